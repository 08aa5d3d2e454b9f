package com.norteria.jou.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import com.norteria.common.rxaudio_recorder.AudioRecorder
import com.norteria.common.util.Constants
import com.norteria.common.util.ProgressRequestBody
import com.norteria.data.request.PDraftMedicalAdviceRequest
import com.norteria.data.request.PEditMedicalAdviceRequest
import com.norteria.domain.model.doctor.DoctorEntity
import com.norteria.jou.R
import com.norteria.jou.dialog.YesNoDialogHelper
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.convertToDrugServerSignutre
import com.norteria.jou.model.convertToQuestionServerSignutre
import com.norteria.jou.model.toAttachmentString
import com.norteria.jou.viewmodel.ConsultionApplyViewModel
import com.norteria.jou.viewmodel.ConsultionDraftViewModel
import com.norteria.jou.viewmodel.ConsultionEditViewModel

class ConsultionStepTwoFragment : ShowFragment(), AudioRecorder.OnErrorListener,
    ProgressRequestBody.UploadCallbacks {

    lateinit var consultionApplayViewModel: ConsultionApplyViewModel
    private lateinit var consultionDraftViewModel: ConsultionDraftViewModel
    private var dialog: AlertDialog? = null
    lateinit var consultionEditviewModel: ConsultionEditViewModel

    fun sendUpdateDraftToServer() {
        val consultionId = consultionApplayViewModel.consultionId.toString()
        val describtion = requireView().findViewById<AppCompatEditText>(R.id.edtMessageQuestion)
        val text = describtion.text.toString()

        val pathAttachment =
            toAttachmentString(
                consultionApplayViewModel.attachments,
                consultionApplayViewModel.audioRecording
            )

        // A doctorId of zero or less means no doctor is chosen, and the server is then sent an
        // empty string instead of the number.
        val doctorId = if (consultionApplayViewModel.doctorId > 0)
            consultionApplayViewModel.doctorId.toString()
        else {
            ""
        }
        val drSelectionType = consultionApplayViewModel.drSelectionType
        val catId = consultionApplayViewModel.categoryId.toString()
        val gradeId = consultionApplayViewModel.gradeId.toString()
        val docAccess = consultionApplayViewModel.docAccess.toString()
        // Arguments are positional. The third is "1" here, while the edit request in
        // sendEditUpdateToServer sends "0" in its third position.
        val requestP = PDraftMedicalAdviceRequest(
            consultionId,
            "",
            "1",
            catId,
            gradeId,
            doctorId,
            drSelectionType,
            text,
            docAccess,
            pathAttachment

        )

        // Questions and drugs are converted only when present. A null list is passed on as null
        // rather than as an empty conversion.
        consultionDraftViewModel.editDraftConsultion(
            requestP,
            consultionApplayViewModel.questions?.let { convertToQuestionServerSignutre(it) },
            consultionApplayViewModel.drugSaved?.let { convertToDrugServerSignutre(it) }
        )

    }

    fun sendEditUpdateToServer() {
        val consultionId = consultionApplayViewModel.consultionId.toString()
        val describtion = requireView().findViewById<AppCompatEditText>(R.id.edtMessageQuestion)
        val text = describtion.text.toString()
        val pathAttachment =
            toAttachmentString(
                consultionApplayViewModel.attachments,
                consultionApplayViewModel.audioRecording
            )
        val docAccess = consultionApplayViewModel.docAccess.toString()

        val requestP = PEditMedicalAdviceRequest(
            consultionId,
            "",
            "0",
            text,
            docAccess,
            pathAttachment
        )

        // Unlike the draft path, questions and drugs go to the converters as they are, without a
        // null check.
        val questionServer = convertToQuestionServerSignutre(consultionApplayViewModel.questions)
        val drugServer = convertToDrugServerSignutre(consultionApplayViewModel.drugSaved)
        consultionEditviewModel.editConsultion(requestP, questionServer, drugServer)
    }

    override fun onProgressUpdate(percentage: Int) {
        val pbYourAudio = requireView().findViewById<ProgressBar>(R.id.pbYourAudio)
        pbYourAudio.progress=percentage
        val txvPercentYourAudio = requireView().findViewById<AppCompatTextView>(R.id.txvPercentYourAudio)
        // Shown as a plain percentage, e.g. 42 becomes "42%".
        txvPercentYourAudio.text="$percentage%"

    }

    /**
     * A failed upload hides the progress bar and re-enables the submit button so the user can try
     * again.
     */
    override fun onErrorUpload() {
        val pbYourAudio = requireView().findViewById<ProgressBar>(R.id.pbYourAudio)
        pbYourAudio.visibility= View.GONE
        val applayQuestion = requireView().findViewById<AppCompatButton>(R.id.applayQuestion)
        applayQuestion.isEnabled=true
    }

    /**
     * When the upload ends, the percent label is reused as the playback time and starts at 00:00.
     * The play icon and seek bar only appear at this point.
     */
    override fun onFinish() {
        val pbYourAudio = requireView().findViewById<ProgressBar>(R.id.pbYourAudio)
        pbYourAudio.visibility= View.GONE
        val imvPlayConsultation = requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation)
        imvPlayConsultation.visibility=View.VISIBLE
        val seekbarYourAudio = requireView().findViewById<SeekBar>(R.id.seekbarYourAudio)
        seekbarYourAudio.visibility=View.VISIBLE
        val txvPercentYourAudio = requireView().findViewById<AppCompatTextView>(R.id.txvPercentYourAudio)
        txvPercentYourAudio.text="00:00"
        val applayQuestion = requireView().findViewById<AppCompatButton>(R.id.applayQuestion)
        applayQuestion.isEnabled=true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Consts.DOCTOR_REQUST && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK without the doctor extra leaves the current selection untouched.
            if (data != null && data.hasExtra(Consts.DOCTOR_SELECTED_DATA_REQUST)) {
                val doctor = data.getParcelableExtra<DoctorEntity>(Consts.DOCTOR_SELECTED_DATA_REQUST)
                consultionApplayViewModel.doctorId=doctor.id
                consultionApplayViewModel.doctorName=doctor.name
                // Picking a specific doctor also switches the selection type, so the draft request
                // carries both the id and MY_CHOISE_DOCTORS.
                consultionApplayViewModel.drSelectionType=Constants.MY_CHOISE_DOCTORS
                val rdbMySelectDoctors = requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors)
                rdbMySelectDoctors.text=doctor.name
            }
        }else if (requestCode == Consts.DOCTOR_REQUST && resultCode == Activity.RESULT_CANCELED){
            resetTitleMySelectDoctor()
            val rdbMySelectDoctors = requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors)
            rdbMySelectDoctors.isChecked=false
            val rdbAllDoctors = requireView().findViewById<AppCompatRadioButton>(R.id.rdbAllDoctors)
            rdbAllDoctors.isChecked=true
            consultionApplayViewModel.doctorId=0
            consultionApplayViewModel.drSelectionType=Constants.ALL_DOCTORS
        }
    }

    /**
     * Returns true only when the description is non-empty, a level radio is checked, categoryId is
     * above zero and an area radio is checked. Any one missing gives false.
     */
    private fun readySaveDraft(): Boolean {

        val describtion = requireView().findViewById<AppCompatEditText>(R.id.edtMessageQuestion)
        if (describtion!=null){

            val text = describtion.text
            if (text!=null) {
                val textIs = text.toString()
                if (textIs.isNotEmpty()) {
                    val wraperDoctorLevel = requireView().findViewById<RadioGroup>(R.id.wraperDoctorLevel)
                    // -1 is what RadioGroup reports when no button is checked.
                    if (wraperDoctorLevel.checkedRadioButtonId != -1) {
                        if (consultionApplayViewModel.categoryId > 0) {
                            val wraperDoctorArea = requireView().findViewById<RadioGroup>(R.id.wraperDoctorArea)
                            if (wraperDoctorArea.checkedRadioButtonId != -1)
                                return true
                        }
                    }
                }
            }
        }
        return false
    }

    private fun showSaveDraftDialogBeforeExit() {
        val yesNoDialogHelper = YesNoDialogHelper(requireContext())
        yesNoDialogHelper.setTitle(getString(R.string.want_save_consultion))
        yesNoDialogHelper.applyItemClickListener(
            SaveDraftYesClick(
                yesNoDialogHelper,
                this
            )
        )
        yesNoDialogHelper.cancleItemClickListener(
            SaveDraftCancelClick(
                yesNoDialogHelper,
                this
            )
        )
        yesNoDialogHelper.closeItemClickListener(SaveDraftCloseClick(yesNoDialogHelper))
        // Kept in a field so the shown dialog can be reached after this method returns.
        dialog = yesNoDialogHelper.create()
        dialog!!.show()
    }

}
