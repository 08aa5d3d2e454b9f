package com.norteria.jou.fragment

import android.os.Bundle
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.norteria.common.rxaudio_recorder.AudioRecorder
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.ProgressRequestBody
import com.norteria.common.util.Response
import com.norteria.data.mapper.consultion_detail.ConsultionDetailDataMapper
import com.norteria.data.mapper.transformData
import com.norteria.data.model.AdviseData
import com.norteria.data.model.DependencyData
import com.norteria.data.model.consultion_detail.ConsultionDetailData
import com.norteria.jou.R
import com.norteria.jou.mapper.QuestionMapper
import com.norteria.jou.mapper.consultion_detail_mapper.ConsultionDetailMapper
import com.norteria.jou.model.consultion_final_step.FileItem
import com.norteria.jou.model.convertToAttachFileWithUpdateUrl
import com.norteria.jou.model.convertToMutableDrugList
import com.norteria.jou.viewmodel.ConsultionApplyViewModel
import com.norteria.jou.viewmodel.ConsultionDetailViewModel
import com.norteria.jou.viewmodel.ConsultionDraftViewModel
import com.norteria.jou.viewmodel.ConsultionEditViewModel
import com.norteria.jou.viewmodel.DependencyAndCheckDoctorExistanceViewModel
import java.io.File

class ConsultionStepTwoFragment : ShowFragment(),
    ProgressRequestBody.UploadCallbacks, AudioRecorder.OnErrorListener {


    private lateinit var consultionApplayViewModel: ConsultionApplyViewModel
    private lateinit var consultionEditviewModel: ConsultionEditViewModel
    private lateinit var consultionDetailViewModel: ConsultionDetailViewModel

    private lateinit var dependencyViewModel: DependencyAndCheckDoctorExistanceViewModel
    private lateinit var consultionDraftViewModel: ConsultionDraftViewModel

    var mAudioFile: File? = null

    private fun initConsultationDetailSwipeToRefresh() {


        consultionDetailViewModel.refreshState.observe(viewLifecycleOwner, Observer<Outcome<ConsultionDetailData>> {

            // Maps each outcome onto the loading UI: Runing passes its progress, Success and
            // anything else count as 100, Failure carries the error and Empty carries the message.
            var response: Response = when (it) {
                is Outcome.Runing -> Response(null, null, it!!.progress)
                is Outcome.Success -> Response(null, null, 100)
                is Outcome.Failure -> Response(it!!.e, null, null)
                is Outcome.Empty -> Response(null, it!!.message, null)
                else -> Response(null, null, 100)
            }
            setLoadingState(response, null, requireView().findViewById(R.id.wraperEmptyError), consultionDetailViewModel)

            if (it is Outcome.Success) {


                val result = ConsultionDetailMapper().transform(
                    ConsultionDetailDataMapper().transform(
                        it!!.data
                    )
                )
                if (consultionApplayViewModel.newDraftEditConsultion == Constants.DRAFT_CONSULTION) {

                    consultionApplayViewModel.attachments =
                        convertToAttachFileWithUpdateUrl(result?.medicDetails?.attachments)
                    result?.medicDetails?.attachments?.let { it ->
                        // the first "aac" attachment is the recorded voice message
                        val aacAttachment = it.firstOrNull { predicate -> predicate.extentions.contains("aac") }
                        aacAttachment?.let {

                            // With no local path, the file points at FILE_URL_TEBCAL plus the id
                            // (id 42 gives FILE_URL_TEBCAL + "42") and is marked
                            // FILE_NOT_DOWNLOADED; with a path, it is marked FILE_PRE_EXIST.
                            consultionApplayViewModel.audioRecording = FileItem(
                                it.id,
                                0,
                                it.extentions,
                                it.originalName,
                                if (it.path.isNullOrEmpty()) Constants.FILE_URL_TEBCAL + it.id else it.path,
                                -1,
                                if (it.path.isNullOrEmpty()) Constants.FILE_NOT_DOWNLOADED else Constants.FILE_PRE_EXIST
                            )
                           // mAudioFile is set only for a local path, so a server-only recording
                           // never shows the audio indicator in
                           // checkAudioRecordingStateAndChangeVisiblityAudio.
                           if(it.path.isNotEmpty()){
                               mAudioFile= File(it.path)
                           }
                        }
                    }


                    consultionApplayViewModel.docAccess=result?.medicDetails?.docAccess
                    consultionApplayViewModel.drugSaved=convertToMutableDrugList(result?.medicDetails?.drugsDescription)
                    consultionApplayViewModel.doctorId = result?.medicDetails?.doctorId
                    consultionApplayViewModel.doctorName = result?.medicDetails?.doctorName

                    // Must follow the doctorId and doctorName assignments; a doctorId of zero or
                    // less shows the generic label instead of a name.
                    requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors).text =
                        if (consultionApplayViewModel.doctorId > 0) consultionApplayViewModel.doctorName else getString(
                            R.string.specific_doctors
                        )

                    // Its Success result reaches initSwipeToRefresh, which builds the question
                    // list for this category.
                    dependencyViewModel.getCheckExistance(consultionApplayViewModel.categoryId)





                    // Must stay inside the draft branch, or the server data would be applied again
                    // on every refresh.
                    consultionApplayViewModel.newDraftEditConsultion = Constants.DRAFT_CONSULTION_CALLED

                    fillAnswersByServerInfo(result)


                }

                // Runs on every Success, not just for drafts, so the indicator also follows a
                // recording made earlier in this screen.
                checkAudioRecordingStateAndChangeVisiblityAudio()



            }
        })



    }

    private fun initApplySwipeToRefresh() {


        consultionApplayViewModel.applyRefreshState.observe(viewLifecycleOwner, Observer<Outcome<AdviseData>> {

            var response: Response = when (it) {
                is Outcome.Runing -> Response(null, null, it!!.progress)
                is Outcome.Success -> Response(null, null, 100)
                is Outcome.Failure -> Response(it!!.e, null, null)
                is Outcome.Empty -> Response(null, it!!.message, null)
                else -> Response(null, null, 100)
            }
            setLoadingState(response, null, requireView().findViewById(R.id.wraperEmptyError), consultionApplayViewModel)

            if (it is Outcome.Success) {
                consultionApplayViewModel.restGuid()

                val bundle = Bundle().apply {
                    // The done screen gets true only when a doctor with an id above zero was
                    // chosen.
                    putBoolean(Constants.ARG_USER_SELECT_SPECIFIC_DOCTOR, consultionApplayViewModel.doctorId>0)
                    putInt(Constants.ARG_CONSULTION_DONE_FORM_IDES, Constants.CONSULTION_DONE_FROM_NEW_DRAFT_CONSULTION)
                }
                // Any view inside this fragment finds the same nav controller; the question list
                // is used here.
                Navigation.findNavController(requireView().findViewById<RecyclerView>(R.id.rcvQuestion))
                    .navigate(R.id.action_consultionStepTwoFragment_to_consultionDoneFragment, bundle)
            }
        })




    }


    private fun initConsultationDraftEditSwipeToRefresh() {


        consultionDraftViewModel.refreshState.observe(viewLifecycleOwner, Observer<Outcome<AdviseData>> {

            var response: Response = when (it) {
                is Outcome.Runing -> Response(null, null, it!!.progress)
                is Outcome.Success -> Response(null, null, 100)
                is Outcome.Failure -> Response(it!!.e, null, null)
                is Outcome.Empty -> Response(null, it!!.message, null)
                else -> Response(null, null, 100)
            }
            setLoadingState(response, null, requireView().findViewById(R.id.wraperEmptyError), consultionDraftViewModel)

            if (it is Outcome.Success) {



                val bundle = Bundle().apply {
                    // The doctor choice is read from the apply view model even though the draft
                    // view model did the saving.
                    putBoolean(Constants.ARG_USER_SELECT_SPECIFIC_DOCTOR, consultionApplayViewModel.doctorId>0)
                    putInt(Constants.ARG_CONSULTION_DONE_FORM_IDES, Constants.CONSULTION_DONE_FROM_EDIT_DRAFT_CONSULTION)
                }
                Navigation.findNavController(requireView().findViewById<RecyclerView>(R.id.rcvQuestion))
                    .navigate(R.id.action_consultionStepTwoFragment_to_consultionDoneFragment, bundle)
            }
        })




    }


    private fun initConsultationEditSwipeToRefresh() {

        consultionEditviewModel.refreshState.observe(viewLifecycleOwner, ConsultionEditRefreshObserver(this))
    }

    override fun onStartUploadAttachment() {
    }

    /**
     * Upload progress and errors go to statePartOne, which owns the attachment UI.
     */
    override fun onProgressUpdateAttachment(percentage: Int) {
       consultionApplayViewModel.statePartOne.onProgressUpdateAttachment(percentage)
    }

    override fun onErrorAttachment() {
       consultionApplayViewModel.statePartOne.onErrorAttachment()
    }




    private fun initSwipeToRefresh() {


        dependencyViewModel.dependencyRefreshState.observe(viewLifecycleOwner, Observer<Outcome<DependencyData>> {

            var response: Response = when (it) {
                is Outcome.Runing -> Response(null, null, it!!.progress)
                is Outcome.Success -> Response(null, null, 100)
                is Outcome.Failure -> Response(it!!.e, null, null)
                is Outcome.Empty -> Response(null, it!!.message, null)
                else -> Response(null, null, 100)
            }
            setLoadingState(response, null, requireView().findViewById(R.id.wraperEmptyError), dependencyViewModel)

            if (it is Outcome.Success) {

                val result = it.data
                val list= QuestionMapper().transformList(getCategoryById(consultionApplayViewModel.categoryId,transformData(result).categoryEntity))
                // Throws if no question list comes back for the category.
                showItem(list!!)
            }
        })



    }

    /**
     * Shows the audio indicator first, then hands the recorded file path to the view model.
     */
    override fun onComplete(audioFile: String?) {
        consultionApplayViewModel.notifyAudioAttachedVisiblitiy(true)
        consultionApplayViewModel.setupAudioAttachRecording(audioFile)
    }

    override fun onError(errorMessage: String?) {
    }

    private fun checkAudioRecordingStateAndChangeVisiblityAudio() {
        // A null or deleted file leaves the audio indicator as it is.
        mAudioFile?.let {
            if (it != null && it.exists()) {
                consultionApplayViewModel.notifyAudioAttachedVisiblitiy(true)
            }
        }
    }

}
