/*
 * Shows a consultation's questions, each with the answer options already chosen, in a list whose
 * item click callback does nothing. The parent fragment's reply view model holds the refresh
 * state, which this fragment observes. Each Outcome sets the swipe spinner and the loading, empty
 * and error wrapper. A Success goes through the data mapper, then the view mapper, and is then
 * built into list items by showItem. A pull to refresh asks the same model to load the detail
 * again with the ids stored by newInstance, and the result comes back through the same observer.
 */
package com.norteria.jou.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.data.mapper.consultion_detail.ConsultionDetailDataMapper
import com.norteria.domain.model.question.Question
import com.norteria.domain.model.question.QuestionOption
import com.norteria.jou.R
import com.norteria.jou.adapters.QuestionListAdapter
import com.norteria.jou.mapper.consultion_detail_mapper.ConsultionDetailMapper
import com.norteria.jou.model.consultion_detail.ConsultionDetail
import com.norteria.jou.viewmodel.ConsultionDetailReplyViewModel

import kotlinx.android.synthetic.main.question_answer_fragment.*

class QuestionAnswerFragment : ShowFragment<ConsultionDetail>() {

    companion object {
        var ARG_CATEGORY_ID = "argCategoryId"
            private set

        fun newInstance(idCounsultion: Int, goalIdConsultion: Int) =
            QuestionAnswerFragment().apply {
                arguments = Bundle().apply {
                    putInt("consultionId", idCounsultion)
                    putInt(Constants.GOAL_CONSULTION_ID, goalIdConsultion)

                }
            }
    }

    // Stays -1 only when the fragment has no arguments bundle at all.
    private var goalIdConsultion: Int = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)

        return inflater.inflate(R.layout.question_answer_fragment, container, false)
    }


    private lateinit var consultionDetailReplyViewModel: ConsultionDetailReplyViewModel


    var noQuestion = false
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // getInt returns 0, not -1, when the bundle exists but lacks the key, so the -1 fallback
        // covers only a null bundle.
        goalIdConsultion = arguments?.getInt(Constants.GOAL_CONSULTION_ID) ?: -1
        rcvQuestion.layoutManager = LinearLayoutManager(activity!!)
        rcvQuestion.adapter = QuestionListAdapter { _: List<Question>, _: Int, _: View -> }

        // The model is scoped to the parent fragment, so this fragment shares that instance and
        // its refresh state with the parent; a missing parent throws here.
        consultionDetailReplyViewModel =
            ViewModelProviders.of(this.parentFragment!!).get(ConsultionDetailReplyViewModel::class.java)


        initSwipeToRefresh()
    }

    private fun initSwipeToRefresh() {
        consultionDetailReplyViewModel.consultionDetailRefreshState.observe(viewLifecycleOwner, Observer {
            val adapterItemCount = rcvQuestion?.adapter?.itemCount ?: 0
            // The pull-to-refresh spinner is only started when the list already has rows; with an
            // empty list, progress is shown only through setLoadingState. It is always cleared
            // when loading is not running.
            if (adapterItemCount > 0 || it !is Outcome.Runing) usersSwipeRefreshLayout.isRefreshing = it is Outcome.Runing
            // Each outcome becomes a Response: progress while running, the error on failure, the
            // message when empty, and 100 for any other outcome.
            setLoadingState(
                when (it) {
                    is Outcome.Runing -> Response(null, null, it.progress)
                    is Outcome.Failure -> Response(it.e, null, null)
                    is Outcome.Empty -> Response(null, it.message, null)
                    else -> Response(null, null, 100)
                },
                null, wraperEmptyError as LinearLayout, consultionDetailReplyViewModel
            )
            if (it is Outcome.Success) showItem(ConsultionDetailMapper().transform(ConsultionDetailDataMapper().transform(it.data)))
            else if (it is Outcome.Failure) showError(it.e)
        })
        usersSwipeRefreshLayout.setOnRefreshListener {
            // Only triggers the reload; the new data reaches showItem through the observer
            // registered above.
            consultionDetailReplyViewModel.getAdviceDetail(
                arguments!!.getInt(
                    "consultionId"
                ),goalIdConsultion
            )
        }
    }

    override fun showItem(t: ConsultionDetail) {
        val adepter =
            rcvQuestion.adapter as QuestionListAdapter
        val questions = mutableListOf<Question>()
        // A null questionsAnswer leaves the list empty, which clears the adapter's items.
        t.questionsAnswer?.forEach { questionsAnswersItem ->
            val options = mutableListOf<QuestionOption>()
            // the given answers are stored as one '#'-separated string
            val myAnswer=questionsAnswersItem.answer.split("#")
            questionsAnswersItem.default?.forEach {
                options.add(QuestionOption(it,questionsAnswersItem.type,myAnswer.contains(it),false))
            }
            // Both ids are set to 0, and the raw answer string is kept alongside the options.
            questions.add(Question(0,0,options,questionsAnswersItem.questionTitle,questionsAnswersItem.answer,questionsAnswersItem.type))
        }
        // The whole item list is replaced, so a full data-set change notification follows rather
        // than per-row updates.
        adepter.items = questions
        adepter.notifyDataSetChanged()
    }

    override fun showLoading(process: Int) {
    }

    override fun showError(error: Throwable) {
    }

}
