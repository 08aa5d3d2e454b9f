package com.norteria.jou.fragment

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.galbeno.datepicker.date.DatePickerDialog
import com.norteria.common.custom.CenterDrawableTextView
import com.norteria.common.permission.askPermissions
import com.norteria.common.util.Constants
import com.norteria.common.util.ProgressRequestBody
import com.norteria.common.util.isImagePattern
import com.norteria.common.util.set
import com.norteria.common.util.showFileIntent
import com.norteria.data.db.TebcallDatabase
import com.norteria.data.model.DataUpload
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.activity.BaseActivity
import com.norteria.jou.activity.DetailImageActivity
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.DoctorGetProfile
import com.norteria.jou.model.DoctorSetProfile
import com.norteria.jou.viewmodel.DoctorProfileViewModel
import com.norteria.jou.viewmodel.PatientPersonalityProfileViewModel
import java.io.File
import kotlin.Triple

class PatientPersonalityProfileFragment : ShowFragment(), DatePickerDialog.OnDateSetListener, ProgressRequestBody.UploadCallbacks {


    private var mListener: InformationPatient? = null
    private var forceSetRequest: Boolean = false
    private var fromNeededForm: Boolean = false
    private val reqCodeDoctorProfileImage = Consts.UPLOAD_REQUEST_PROFILE
    private val reqCodeCouncilImage = Consts.UPLOAD_COUNCIL_REQUEST_DOCUMENT
    private val reqCodeDocumentImage = Consts.UPLOAD_CERTIFICATE_REQUEST_DOCUMENT
    private val reqGeneralEduImage = Consts.UPLOAD_GENERAL_EDU_REQUEST_DOCUMENT
    private val reqCodeSpEdu1Image = Consts.UPLOAD_SPECIALTY_EDU1_DOCUMENT

    private var personImage: DataUpload? = null


    interface InformationPatient {
        fun personalityInformationComplete()
    }

    private fun imageDoctorInitProfileView() {

        // The profile image always goes straight to the chooser and never shows an existing file.
        requireView().findViewById<AppCompatTextView>(R.id.txvEditImage)!!.setOnClickListener {
            (activity as BaseActivity).chooseImage(reqCodeDoctorProfileImage)
        }

        requireView().findViewById<CenterDrawableTextView>(R.id.imvNewMedicalCouncil)!!.setOnClickListener {
            showFileImageOrAddFileImage(doctorCouncilImage, reqCodeCouncilImage)
        }
        requireView().findViewById<CenterDrawableTextView>(R.id.imvNewMedicalDocument)!!.setOnClickListener {
            showFileImageOrAddFileImage(doctorDocumentImage, reqCodeDocumentImage)
        }
        requireView().findViewById<CenterDrawableTextView>(R.id.imvNewGeneralDocument)!!.setOnClickListener {
            showFileImageOrAddFileImage(generalEduDocImage, reqGeneralEduImage)
        }
        requireView().findViewById<CenterDrawableTextView>(R.id.imvNewSpecialtyDoc1)!!.setOnClickListener {
            showFileImageOrAddFileImage(spealityEduDocImage1, reqCodeSpEdu1Image)
        }

        // edit
        requireView().findViewById<CenterDrawableTextView>(R.id.imvNewMedicalCouncil)!!.imageEditView!!.setOnClickListener {
            // Edit icons pass true so that an existing file is replaced instead of shown.
            showFileImageOrAddFileImage(doctorCouncilImage, reqCodeCouncilImage, true)
        }
        requireView().findViewById<CenterDrawableTextView>(R.id.imvNewMedicalDocument)!!.imageEditView!!.setOnClickListener {
            showFileImageOrAddFileImage(doctorDocumentImage, reqCodeDocumentImage, true)
        }
        requireView().findViewById<CenterDrawableTextView>(R.id.imvNewGeneralDocument)!!.imageEditView!!.setOnClickListener {
            showFileImageOrAddFileImage(generalEduDocImage, reqGeneralEduImage, true)
        }
        requireView().findViewById<CenterDrawableTextView>(R.id.imvNewSpecialtyDoc1)!!.imageEditView!!.setOnClickListener {
            showFileImageOrAddFileImage(spealityEduDocImage1, reqCodeSpEdu1Image, true)
        }


    }

    private fun chooseImageOrFile(reqCode: Int) {
        // The chooser opens only from inside the askPermissions callback, and it is passed true,
        // unlike the direct image choice.
        askPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            (activity as BaseActivity).chooseImage(reqCode, true)
        }
    }

    /**
     * Only one slot of the Triple is handled, checked in the order first, second, third. If all
     * three are null, nothing happens.
     */
    fun showDoctorItem(t: Triple<DoctorGetProfile?, DoctorSetProfile?, DataUpload?>) {
        if (t.first != null) {
            doctorInfo = t.first!!
            // The role is written both to MyApp and to prefs with the same value.
            MyApp.setRole("4,5")
            set(prefs, "role", "4,5")
            // A profile load that follows a forced set request does not redraw the view, because
            // the fragment is about to be left.
            if (!forceSetRequest) {
                setDoctorRequestAndView(doctorInfo)
            }
            // When forceSetRequest is set, a form that required this data is told it is complete;
            // otherwise the flag is cleared and the fragment leaves.
            if (fromNeededForm && forceSetRequest) {
                mListener!!.personalityInformationComplete()
            } else {
                if (forceSetRequest) {
                    // The flag is cleared first so that a later profile load redraws the view as
                    // normal.
                    forceSetRequest = false
                    // This runs before onBackPressed so that the back press is not caught by this
                    // fragment's own callback.
                    checkBackPressCallbackAndRemoveBackPressed()
                    activity!!.onBackPressed()
                }
            }
        } else if (t.second != null) {
            val string = getString(R.string.edit_profile_ok)
            showMessageBar(string)
            // After a successful save the profile is fetched again, and that result comes back
            // here with first set.
            doctorProfileViewModel.getProfile()
        } else if (t.third != null) {
            // A finished upload is routed to its document field by request code. Unknown codes are
            // ignored. The profile image path is also kept in prefs.
            when (t.third!!.reqCode) {
                Consts.UPLOAD_REQUEST_PROFILE -> {
                    personImage = t.third
                    set(prefs, Constants.imAGE_PROFILE_ADDRESS, personImage!!.pathFile)
                }
                Consts.UPLOAD_COUNCIL_REQUEST_DOCUMENT -> {
                    doctorCouncilImage = t.third
                }
                Consts.UPLOAD_CERTIFICATE_REQUEST_DOCUMENT -> {
                    doctorDocumentImage = t.third
                }
                Consts.UPLOAD_GENERAL_EDU_REQUEST_DOCUMENT -> {
                    generalEduDocImage = t.third
                }
                Consts.UPLOAD_SPECIALTY_EDU1_DOCUMENT -> {
                    spealityEduDocImage1 = t.third
                }
                Consts.UPLOAD_SPECIALTY_EDU2_DOCUMENT -> {
                    spealityEduDocImage2 = t.third
                }
                Consts.UPLOAD_SPECIALITY_EDU3_DOCUMENT -> {
                    spealityEduDocImage3 = t.third
                }
                Consts.UPLOAD_OTHER_DOCUMENT1 -> {
                    otherDocImage1 = t.third
                }
                Consts.UPLOAD_OTHER_DOCUMENT2 -> {
                    otherDocImage2 = t.third
                }
            }
        }
    }

    private var doctorCouncilImage: DataUpload? = null
    private var doctorDocumentImage: DataUpload? = null
    private var generalEduDocImage: DataUpload? = null
    private var spealityEduDocImage1: DataUpload? = null
    private var spealityEduDocImage2: DataUpload? = null
    private var spealityEduDocImage3: DataUpload? = null
    private var otherDocImage1: DataUpload? = null
    private var otherDocImage2: DataUpload? = null

    private fun fileRecived(dataUpload: DataUpload) {
        val address = dataUpload.pathFile
        val entity = dataUpload.entity
        val name = dataUpload?.name
        val reqCode = dataUpload.reqCode
        var docuName = ""
        // An upload starts only when both a path and an entity are present and no upload is
        // running. Otherwise the selected file is dropped without notice.
        if (address != null && entity != null) {
            if (!inUploading) {
                if (reqCode == 30001) docuName = "medical_counsil_card_image"
                if (reqCode == 30002) docuName = "certificate_image"
                if (reqCode == 30003) docuName = "general_education_document"
                if (reqCode == 30004) docuName = "specialty_education_document_1"

                // The save button is disabled before the upload starts, so the profile cannot be
                // saved while a document is still uploading.
                checkViewingUploading(true)
                val uploadViewModel = patientPersonalityProfileViewModel
                val dao = TebcallDatabase.getInstance(context).fileSaveDao()
                // The fragment passes itself as the upload progress callback.
                uploadViewModel.uploadFiles(dao, File(address), entity, docuName, reqCode, this)

            }
        }
    }

    private var noFileInDownloadedState = true


    /**
     * A present path with selectFile false shows the existing file. An empty or null path, or
     * selectFile true from an edit icon, picks a replacement.
     */
    private fun showFileImageOrAddFileImage(dataUpload: DataUpload?, reqCode: Int, selectFile: Boolean = false) {
        if (dataUpload != null) {
            if (dataUpload.pathFile != null && dataUpload.pathFile!!.isNotEmpty() && !selectFile) {
                if (isImagePattern(dataUpload.pathFile!!)) {
                    // Pre-existing files are used by their own path. Other paths are relative to
                    // the server and get the server base prefixed.
                    var imageAddress = if (dataUpload.myStatus == Constants.FILE_PRE_EXIST) {
                        dataUpload.pathFile!!
                    } else {
                        "http://203.0.113.15/" + dataUpload.pathFile
                    }
                    val intent = Intent(activity, DetailImageActivity::class.java)
                    intent.putExtra(Constants.ARG_USER_SELECT_IMAGE, imageAddress)
                    startActivity(intent)
                } else {
                    if (dataUpload.myStatus == Constants.FILE_PRE_EXIST) {
                        showFileIntent(this, dataUpload.pathFile)
                    } else if (dataUpload.myStatus == Constants.FILE_DOWNLOADED) {
                    } else if (dataUpload.myStatus == Constants.FILE_NOT_DOWNLOADED) {
                        if (noFileInDownloadedState) {
                        }
                    }
                }
            } else if (dataUpload.pathFile == null || dataUpload.pathFile!!.isEmpty() || selectFile) {
                // The row's file state is switched only when an existing entry is being replaced.
                // The null branch below skips this step.
                setChaneStateFile(reqCode)
                when (reqCode) {
                    // Council and certificate documents open the image chooser directly. Other
                    // documents first ask for storage and camera permissions.
                    reqCodeCouncilImage, reqCodeDocumentImage -> (activity as BaseActivity).chooseImage(reqCode)
                    else -> chooseImageOrFile(reqCode)
                }
            }
        }else{
            // With no upload record yet, the same routing applies as for a replacement.
            when (reqCode) {
                reqCodeCouncilImage, reqCodeDocumentImage -> (activity as BaseActivity).chooseImage(reqCode)
                else -> chooseImageOrFile(reqCode)
            }
        }
    }


    /**
     * Only four request codes map to rows. Any other code changes nothing.
     */
    fun setChaneStateFile(reqCode: Int) {
        if (reqCode == reqCodeCouncilImage) requireView().findViewById<CenterDrawableTextView>(R.id.imvNewMedicalCouncil)!!.changeFileState()
        else if (reqCode == reqCodeDocumentImage) requireView().findViewById<CenterDrawableTextView>(R.id.imvNewMedicalDocument)!!.changeFileState()
        else if (reqCode == reqGeneralEduImage) requireView().findViewById<CenterDrawableTextView>(R.id.imvNewGeneralDocument)!!.changeFileState()
        else if (reqCode == reqCodeSpEdu1Image) requireView().findViewById<CenterDrawableTextView>(R.id.imvNewSpecialtyDoc1)!!.changeFileState()
    }


    /**
     * The save button stays disabled until this is called with false.
     */
    private fun checkViewingUploading(isUploading: Boolean) {
        if (isUploading) {

            //disable profile save button
            requireView().findViewById<AppCompatButton>(R.id.btnSaveProfile)?.isEnabled = false

            //UI upload show
            requireView().findViewById<LottieAnimationView>(R.id.loadingProgressBar)?.visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.showMessageTextView)?.visibility = View.VISIBLE

        } else {

            //enable Personality save button
            requireView().findViewById<AppCompatButton>(R.id.btnSaveProfile)?.isEnabled = true

            //Hide uploading view
            requireView().findViewById<AppCompatTextView>(R.id.showMessageTextView)?.visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.loadingProgressBar)?.visibility = View.GONE

        }
    }

    private var inUploading = false
    private lateinit var doctorInfo: DoctorGetProfile
    private lateinit var doctorProfileViewModel: DoctorProfileViewModel
    private lateinit var patientPersonalityProfileViewModel: PatientPersonalityProfileViewModel

}
