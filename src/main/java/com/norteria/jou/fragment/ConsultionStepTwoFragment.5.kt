package com.norteria.jou.fragment

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.norteria.common.custom.toTomanAndSeperateCamma
import com.norteria.common.rxaudio_recorder.AudioRecorder
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.ProgressRequestBody
import com.norteria.common.util.Response
import com.norteria.data.request.PApplyMedicalAdviceRequest
import com.norteria.domain.model.dependency.CategoryEntity
import com.norteria.domain.model.question.Question
import com.norteria.domain.model.question.QuestionEntity
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.activity.SelectDoctorActivity
import com.norteria.jou.adapters.QuestionListAdapter
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.convertToDrugServerSignutre
import com.norteria.jou.model.convertToQuestionOptionSList
import com.norteria.jou.model.convertToQuestionServerSignutre
import com.norteria.jou.model.toAttachmentString
import com.norteria.jou.model.consultion_detail.ConsultionDetail
import com.norteria.jou.model.consultion_detail.QuestionsAnswersItem
import com.norteria.jou.viewmodel.ConsultionApplyViewModel
import com.norteria.jou.viewmodel.DependencyAndCheckDoctorExistanceViewModel

class ConsultionStepTwoFragment : ShowFragment(), AudioRecorder.OnErrorListener,
    ProgressRequestBody.UploadCallbacks {
    lateinit var consultionApplayViewModel: ConsultionApplyViewModel
    private lateinit var dependencyViewModel: DependencyAndCheckDoctorExistanceViewModel
    private var hasGenerality: Boolean = false
    private var hasSpeciality: Boolean = false
    private var hasNeighberhoodGenerality: Boolean = false
    private var hasNeighberhoodSpeciality: Boolean = false

    /**
     * Loading state and flags come from the same emission. Any outcome other than Empty, Failure
     * or Runing is shown as fully loaded (100).
     */
    private fun initCheckExistanceSwipeToRefresh() {
        dependencyViewModel.checkExistanceRefreshState.observe(viewLifecycleOwner, { it ->
            setLoadingState(
                when (it) {
                    is Outcome.Empty -> Response(message = it.message)
                    is Outcome.Failure -> Response(error = it.e)
                    is Outcome.Runing -> Response(loadingProgress = (it.progress))
                    else -> Response(loadingProgress = 100)
                }, null, requireView().findViewById<LinearLayout>(R.id.wraperEmptyError), dependencyViewModel
            )
            when (it) {
                is Outcome.Failure -> {
                    showError(it.e)
                }

                is Outcome.Success -> {
                    // Flags change only on Success. A failure keeps the previous values, which
                    // start as false.
                    hasGenerality = it.data.general
                    hasSpeciality = it.data.specialty
                    hasNeighberhoodGenerality = it.data.general_neighborhood
                    hasNeighberhoodSpeciality = it.data.specialty_neighborhood

                }

                else -> Unit

            }

        })

    }


    private fun showPriceInButton(
        gradeId: Int,
        categoryId: Int
    ) {
        try {
            Log.d("@@!!@", "hello log")
            val categories = MyApp.dependencyData?.categories
            // first() needs a match. With no category of this id it throws, while a null category
            // list leaves this null.
            val categorySelectedData =
                categories?.first { it.id == categoryId }
            var price = 0
            // Only grades 1 and 4 have a wage. Any other grade, or a categoryId of 0 or below,
            // keeps price at 0 and shows the plain label.
            if (gradeId > 0) {
                when (gradeId) {
                    1 -> {
                        if (categoryId > 0) {
                            price = categorySelectedData!!.general_wage ?: 0
                        }
                    }

                    4 -> {
                        if (categoryId > 0) {
                            price = categorySelectedData!!.professional_wage ?: 0
                        }
                    }


                }
            }
            if (price > 0) {
                requireView().findViewById<AppCompatButton>(R.id.applayQuestion).text =
                    getString(R.string.applay_keep_consultion) + " (" + (price.toTomanAndSeperateCamma()) + " تومان) "
                // The view model price is written only when positive, so a zero price leaves the
                // earlier value in place.
                consultionApplayViewModel.price = price

            } else {
                requireView().findViewById<AppCompatButton>(R.id.applayQuestion).text =
                    getString(R.string.applay_keep)
            }
        } catch (e: Throwable) {
            throw e
        }
    }


    private fun fillAnswersByServerInfo(result: ConsultionDetail?) {
        val rcvQuestion = requireView().findViewById<RecyclerView>(R.id.rcvQuestion)
        val adepter = rcvQuestion.adapter as QuestionListAdapter
        // The label is hidden only for a present but empty list. A null result or null answers
        // leave it as it is.
        if (result?.questionsAnswer?.isEmpty() == true) {
            requireView().findViewById<AppCompatTextView>(R.id.txvExtraQuestion).visibility =
                View.GONE
        }
        // Server answers are added only when the adapter has no items, so a second call does not
        // duplicate questions.
        if (adepter.items.isNullOrEmpty()) {
            result?.questionsAnswer?.forEach<QuestionsAnswersItem> {
                consultionApplayViewModel.questions.add(
                    Question(
                        id = it.id,
                        default = it.convertToQuestionOptionSList(),
                        question = it.questionTitle,
                        answer = it.answer,
                        type = it.type

                    )
                )
            }

            adepter.notifyDataSetChanged()
        }
    }

    fun showItem(items: List<Question>) {
        // An empty list only hides the label. Non-empty items are added only while the view model
        // has no questions, so repeated calls do not append twice.
        if (items.isEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.txvExtraQuestion).visibility =
                View.GONE
        } else if (consultionApplayViewModel.questions.isNullOrEmpty()) {
            consultionApplayViewModel.questions.addAll(items)
            requireView().findViewById<RecyclerView>(R.id.rcvQuestion).adapter?.notifyDataSetChanged()

        }

    }

    override fun showError(error: Throwable) {
        Toast.makeText(context, error.message, Toast.LENGTH_LONG).show()

    }

    override fun showLoading(process: Int) {


    }


    private fun resetTitleMySelectDoctor() {
        requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors).text =
            getString(R.string.specific_doctors)
    }

    private fun selectDoctorFromDoctorListFragment() {

        val mContext = requireActivity()
        val mIntent = Intent(mContext, SelectDoctorActivity::class.java)


        mIntent.putExtra(Constants.ARG_DOCTOR_FORM_IDES, Constants.SELECT_DOCTOR_FRAGMENT_FORM)
        mIntent.putExtra("argCategoryId", consultionApplayViewModel.categoryId)
        mIntent.putExtra("argCategoryName", consultionApplayViewModel.categoryTitle)
        mIntent.putExtra(Constants.ARG_GRADE_ID, consultionApplayViewModel.gradeId)

        // Started from the activity, not the fragment, so the result comes back to the activity's
        // onActivityResult under DOCTOR_REQUST.
        mContext.startActivityForResult(mIntent, Consts.DOCTOR_REQUST)

    }

    private fun getCategoryById(
        id: Int,
        items: List<CategoryEntity>?
    ): List<QuestionEntity>? {
        // Returns the questions of the first category with this id. Returns null when the list is
        // null or no id matches.
        items?.forEach {
            if (it.id == id) {
                return it.questions
            }
        }
        return null
    }
    internal fun sendTemperoryDateToServer() {
        val promitionCode = requireView().findViewById<AppCompatEditText>(R.id.edtMessageQuestion)?.text.toString()
        val requestP = PApplyMedicalAdviceRequest(
            categoryID = consultionApplayViewModel.categoryId.toString(),
            permission = consultionApplayViewModel.docAccess.toString(),
            documnets = consultionApplayViewModel.attachments.toAttachmentString(consultionApplayViewModel.audioRecording),
            description = promitionCode,
            gradeID = consultionApplayViewModel.gradeId.toString(),
            doctorID = if (consultionApplayViewModel.doctorId > 0)  {
                consultionApplayViewModel.doctorId.toString()
            } else ""
            , promotionCode = ""
            , isDraft = "1", drSelectionType = consultionApplayViewModel.drSelectionType, identifier = consultionApplayViewModel.uuid, patientAge = "")


        // Questions and saved drugs go in the server's own formats, next to the request.
        consultionApplayViewModel.applyConsultion(requestP, consultionApplayViewModel.questions.convertToQuestionServerSignutre(),consultionApplayViewModel.drugSaved.convertToDrugServerSignutre())
    }

}
