package com.norteria.jou.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.galbeno.datepicker.date.DatePickerDialog
import com.norteria.common.filepicker.models.SelectedFile
import com.norteria.common.util.Constants.ARG_INFORMATION_NEEDED_FORM
import com.norteria.common.util.Constants.MEDIA_FILES
import com.norteria.common.util.ProgressRequestBody
import com.norteria.common.util.getByteSize
import com.norteria.common.util.showHumanRedable
import com.norteria.data.db.TebcallDatabase
import com.norteria.data.model.DataUpload
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.dialog.YesNoDialogHelper
import com.norteria.jou.helper.Consts.DEFAULT_FILE_SIZE
import com.norteria.jou.helper.Consts.MEDICAL_DOCUMENT_UPLOAD_CODE
import com.norteria.jou.helper.Consts.MEDICAL_OTHER_DOCUMENT_UPLOAD_CODE
import com.norteria.jou.helper.Consts.NAME
import com.norteria.jou.helper.Consts.UPLOAD_CERTIFICATE_REQUEST_DOCUMENT
import com.norteria.jou.helper.Consts.UPLOAD_COUNCIL_REQUEST_DOCUMENT
import com.norteria.jou.helper.Consts.UPLOAD_REQUEST_PROFILE
import com.norteria.jou.helper.Consts.USER_PROFILE_UPLOAD_CODE
import com.norteria.jou.model.Dependency
import com.norteria.jou.viewmodel.PatientPersonalityProfileViewModel
import io.reactivex.disposables.CompositeDisposable
import java.io.File

class PatientPersonalityProfileFragment : ShowFragment(), DatePickerDialog.OnDateSetListener,
    ProgressRequestBody.UploadCallbacks {

    private lateinit var sub: CompositeDisposable
    private var backPressCallback: OnBackPressedCallback? = null


    private lateinit var patientPersonalityProfileViewModel: PatientPersonalityProfileViewModel
    private var fromNeededForm: Boolean = false

    /**
     * While an upload runs, the save button is disabled and the loading animation and message are
     * shown. Passing false restores all three.
     */
    private fun checkViewinUploding(isUploading: Boolean) {
        if (isUploading) {
            requireView().findViewById<AppCompatButton>(R.id.btnSaveProfile).isEnabled = false
            requireView().findViewById<LottieAnimationView>(R.id.loadingProgressBar).visibility =
                    View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.showMessageTextView).visibility =
                    View.VISIBLE

        } else {
            requireView().findViewById<AppCompatButton>(R.id.btnSaveProfile).isEnabled = true
            requireView().findViewById<AppCompatTextView>(R.id.showMessageTextView).visibility =
                    View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.loadingProgressBar).visibility =
                    View.GONE
        }
    }

    interface InformationPatient {
        fun personalityInformationComplete()
    }

    companion object {
        @JvmStatic
        fun newInstance(fromNeededForm: Boolean) =
                PatientPersonalityProfileFragment().apply {
                    arguments = Bundle().apply {
                        // The flag is kept in the fragment arguments, which the framework restores
                        // when the fragment is recreated.
                        putBoolean(ARG_INFORMATION_NEEDED_FORM, fromNeededForm)
                    }
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == UPLOAD_REQUEST_PROFILE && resultCode == Activity.RESULT_OK) {
            val photos = data!!.getParcelableArrayListExtra<SelectedFile>(MEDIA_FILES)
            // Only a single selection is uploaded here; any other count skips this block without a
            // message.
            if (photos.size == 1) {
                // The picked photo is uploaded right away. This fragment is passed as the upload
                // progress callback.
                patientPersonalityProfileViewModel.uploadFiles(
                        TebcallDatabase.getInstance(
                                context
                        ).fileSaveDao(),
                        File(photos[0].path),
                        USER_PROFILE_UPLOAD_CODE,
                        NAME,
                        requestCode,
                        this
                )
                setImageProfile(photos[0].path, false)
            }
        }

        // This block also runs for the same profile result as the block above, so one pick reaches
        // both.
        if (requestCode == UPLOAD_REQUEST_PROFILE && resultCode == Activity.RESULT_OK) {
            val files = data!!.getParcelableArrayListExtra<SelectedFile>(MEDIA_FILES)
            val lastFileSend = File(files[0].path)
            // The limit comes from the app's dependency constants and falls back to
            // DEFAULT_FILE_SIZE when they are not loaded.
            val limitSize = MyApp.dependencyData?.constants?.profile?.size ?: DEFAULT_FILE_SIZE
            // The file must be strictly below the limit, so a file of exactly limitSize bytes is
            // rejected.
            if (files.size == 1 && getByteSize(lastFileSend) < limitSize) {
                setChaneStateFile(requestCode)
                showImageSelected(requestCode, lastFileSend.path)
                fileRecived(
                        DataUpload(
                                "",
                                filePath = lastFileSend.path,
                                flail_id = USER_PROFILE_UPLOAD_CODE,
                                name = NAME,
                                typeProcess = requestCode
                        )
                )
            } else {
                // This error is shown both for an oversized file and for a selection of more than
                // one file.
                showErrorBar(
                        String.format(
                                getString(R.string.limit_size_upload),
                                showHumanRedable(limitSize)
                        )
                )
            }
        }
        if ((requestCode == UPLOAD_COUNCIL_REQUEST_DOCUMENT || requestCode == UPLOAD_CERTIFICATE_REQUEST_DOCUMENT) && resultCode == Activity.RESULT_OK) {
            val files = data!!.getParcelableArrayListExtra<SelectedFile>(MEDIA_FILES)
            val lastFileSend = File(files[0].path)
            // Council documents use the council image limit; every other code reaching this block
            // is the certificate and uses the certificate limit.
            val limitSize = when (requestCode) {
                UPLOAD_COUNCIL_REQUEST_DOCUMENT -> MyApp.dependencyData?.constants?.medical_counsil_image?.size
                        ?: DEFAULT_FILE_SIZE
                else -> MyApp.dependencyData?.constants?.certificate_image?.size
                        ?: DEFAULT_FILE_SIZE
            }
            if (files.size == 1 && getByteSize(lastFileSend) < limitSize) {
                setChaneStateFile(requestCode)
                showImageSelected(requestCode, lastFileSend.path)
                fileRecived(
                        DataUpload(
                                "",
                                filePath = lastFileSend.path,
                                flail_id = MEDICAL_DOCUMENT_UPLOAD_CODE,
                                name = "",
                                typeProcess = requestCode
                        )
                )
            } else {
                showErrorBar(
                        String.format(
                                getString(R.string.limit_size_upload),
                                showHumanRedable(limitSize)
                        )
                )
            }
        }
        // Request codes above the certificate code are for the other doctor documents
        if (requestCode > UPLOAD_CERTIFICATE_REQUEST_DOCUMENT && resultCode == Activity.RESULT_OK) {
            val files = data!!.getParcelableArrayListExtra<SelectedFile>(MEDIA_FILES)
            val lastFileSend = File(files[0].path)
            val limitSize = MyApp.dependencyData?.constants?.doctor_docs?.size ?: DEFAULT_FILE_SIZE
            if (files.size == 1 && getByteSize(lastFileSend) < limitSize) {
                setChaneStateFile(requestCode)
                showImageSelected(requestCode, lastFileSend.path)
                fileRecived(
                        DataUpload(
                                "",
                                filePath = lastFileSend.path,
                                flail_id = MEDICAL_OTHER_DOCUMENT_UPLOAD_CODE,
                                name = "",
                                typeProcess = requestCode
                        )
                )
            } else {
                showErrorBar(
                        String.format(
                                getString(R.string.limit_size_upload),
                                showHumanRedable(limitSize)
                        )
                )
            }
        }

    }


    private var dialog: AlertDialog? = null
    private fun showSaveDialogBeforeExit() {

        // This throws if the fragment is not attached to a context.
        val dailog = YesNoDialogHelper(context!!)
        dailog.setTitle(getString(R.string.profile_dialog_save))
        dailog.applyItemClickListener(SaveDialogYesAction(dailog, this@PatientPersonalityProfileFragment))
        dailog.cancleItemClickListener(
                SaveDialogNoAction(
                        dailog,
                        this@PatientPersonalityProfileFragment
                )
        )
        dailog.closeItemClickListener(SaveDialogCloseAction(dailog))
        // The created dialog is kept in a field so it can be reached after it is shown.
        dialog = dailog.create()
        dialog!!.show()
    }


    /**
     * Nulling the field after removal means a second call does nothing.
     */
    internal fun checkBackPressCallbackAndRemoveBackPressed() {
        backPressCallback?.let {
            requireActivity().removeOnBackPressedCallback(it)
            backPressCallback = null
        }
    }

    override fun onDestroyView() {
        // Subscriptions are disposed before the view is torn down, so no stream delivers into a
        // view that is going away.
        sub.dispose()
        // The back-press callback is removed here so it does not outlive this view.
        checkBackPressCallbackAndRemoveBackPressed()
        super.onDestroyView()
    }


    internal var dependencyData: Dependency? = null
}
