/*
 * Lets the signed-in user view and edit their profile as a patient or as a doctor, chosen by
 * MyApp.role, and uploads the profile photo and the doctor's document scans. onActivityCreated
 * builds a doctor and a patient view model, wires the form's listeners and attaches the load and
 * save observers. It then fills the form from the cached MyApp profile or asks a view model to
 * fetch it. Saving validates the form field by field into a request object, flagging failure
 * through allFieldsValid; a successful save sets forceSetRequest, reloads the profile, and then
 * either notifies the host activity or leaves the screen. Picked files come back through
 * onActivityResult, are size-checked and previewed, then uploaded with this fragment as the
 * progress callback, while oneFieldChange tracks unsaved edits for the back-press prompt.
 */
package com.norteria.jou.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.galbeno.datepicker.date.DatePickerDialog
import com.galbeno.datepicker.utils.PersianCalendar
import com.jakewharton.rxbinding2.widget.RxTextView
import com.norteria.common.custom.CenterDrawableTextView
import com.norteria.common.custom.setBoldFirstPart
import com.norteria.common.custom.setToolbar
import com.norteria.common.custom.textIsEnglish
import com.norteria.common.filepicker.models.SelectedFile
import com.norteria.common.permission.askPermissions
import com.norteria.common.util.Constants
import com.norteria.common.util.Constants.ARG_INFORMATION_NEEDED_FORM
import com.norteria.common.util.Constants.MEDIA_FILES
import com.norteria.common.util.Outcome
import com.norteria.common.util.ProgressRequestBody
import com.norteria.common.util.Response
import com.norteria.common.util.getByteSize
import com.norteria.common.util.getMyStatusFile
import com.norteria.common.util.hideKeyboard
import com.norteria.common.util.isDoctor
import com.norteria.common.util.isFilePattern
import com.norteria.common.util.isImagePattern
import com.norteria.common.util.isPatient
import com.norteria.common.util.set
import com.norteria.common.util.showFileIntent
import com.norteria.common.util.showHumanRedable
import com.norteria.data.db.TebcallDatabase
import com.norteria.data.get_doctor_profile.GetDoctorProfileDataRepository
import com.norteria.data.get_doctor_profile.GetDoctorProfileDataStoreFactory
import com.norteria.data.get_patient_profile.GetPatientProfileDataRepository
import com.norteria.data.get_patient_profile.GetPatientProfileDataStoreFactory
import com.norteria.data.mapper.DoctorGetProfileDataMapper
import com.norteria.data.mapper.DoctorSetProfileDataMapper
import com.norteria.data.mapper.PatientGetProfileDataMapper
import com.norteria.data.mapper.PatientSetProfileDataMapper
import com.norteria.data.mapper.transformData
import com.norteria.data.model.DataUpload
import com.norteria.data.model.PatientGetProfileData
import com.norteria.data.model.PatientSetProfileData
import com.norteria.data.request.DoctorSetProfileRequest
import com.norteria.data.request.PatientSetPersonalityProfileRequest
import com.norteria.data.set_doctor_profile.SetDoctorProfileDataRepository
import com.norteria.data.set_doctor_profile.SetDoctorProfileDataStoreFactory
import com.norteria.data.set_patient_profile.SetPatientPersonalityProfileDataRepository
import com.norteria.data.set_patient_profile.SetPatientPersonalityProfileDataStoreFactory
import com.norteria.domain.interactor.GetDoctorProfile
import com.norteria.domain.interactor.GetPatientProfile
import com.norteria.domain.interactor.SetDoctorProfile
import com.norteria.domain.interactor.SetPatientPersonalityProfile
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.activity.BaseActivity
import com.norteria.jou.activity.DetailImageActivity
import com.norteria.jou.custom.Utility
import com.norteria.jou.dialog.YesNoDialogHelper
import com.norteria.jou.factory.DoctorProfileViewModelFactory
import com.norteria.jou.factory.PatientPersonalityProfileViewModelFactory
import com.norteria.jou.helper.Consts
import com.norteria.jou.helper.Consts.DEFAULT_FILE_SIZE
import com.norteria.jou.helper.Consts.MEDICAL_DOCUMENT_UPLOAD_CODE
import com.norteria.jou.helper.Consts.MEDICAL_OTHER_DOCUMENT_UPLOAD_CODE
import com.norteria.jou.helper.Consts.NAME
import com.norteria.jou.helper.Consts.UPLOAD_CERTIFICATE_REQUEST_DOCUMENT
import com.norteria.jou.helper.Consts.UPLOAD_COUNCIL_REQUEST_DOCUMENT
import com.norteria.jou.helper.Consts.UPLOAD_REQUEST_PROFILE
import com.norteria.jou.helper.Consts.USER_PROFILE_UPLOAD_CODE
import com.norteria.jou.mapper.DoctorGetProfileMapper
import com.norteria.jou.mapper.DoctorSetProfileMapper
import com.norteria.jou.mapper.PatientGetProfileMapper
import com.norteria.jou.mapper.PatientSetProfileMapper
import com.norteria.jou.mapper.transform
import com.norteria.jou.model.Dependency
import com.norteria.jou.model.DoctorGetProfile
import com.norteria.jou.model.DoctorSetProfile
import com.norteria.jou.model.Field
import com.norteria.jou.model.ItemIcon
import com.norteria.jou.model.PatientGetProfile
import com.norteria.jou.model.PatientSetProfile
import com.norteria.jou.viewmodel.DoctorProfileViewModel
import com.norteria.jou.viewmodel.PatientPersonalityProfileViewModel
import com.squareup.picasso.Picasso
import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import java.io.File
import kotlin.Triple
import kotlinx.android.synthetic.main.personality_patient_profile_fragment.*

class PatientPersonalityProfileFragment : ShowFragment<Triple<PatientGetProfile?, PatientSetProfile?, DataUpload?>>(), DatePickerDialog.OnDateSetListener,
        ProgressRequestBody.UploadCallbacks {

    // Created in onAttach and nulled by checkBackPressCallbackAndRemoveBackPressed, so removing it
    // a second time is a no-op.
    private var backPressCallback: OnBackPressedCallback? = null
    // Read from the arguments in onCreate. When true, a finished save calls the host's
    // personalityInformationComplete instead of popping the screen.
    private var fromNeededForm: Boolean = false
    // Set only when fromNeededForm is true. The cast in onCreate throws ClassCastException if the
    // host activity does not implement InformationPatient.
    private var mListener: InformationPatient? = null
    // Assigned in showItem when a loaded patient profile arrives in the first slot of the Triple.
    // Reading it before that throws UninitializedPropertyAccessException.
    private lateinit var patientInfo: PatientGetProfile
    private lateinit var doctorInfo: DoctorGetProfile
    private lateinit var patientPersonalityProfileViewModel: PatientPersonalityProfileViewModel
    private lateinit var doctorProfileViewModel: DoctorProfileViewModel
    // Comes from the loaded profile through setPatientRequestAndView, or is created empty by
    // sendPaientInfoProfile. checkPatientfieldsChange writes the validated form values into it.
    private var patientProfileRequest: PatientSetPersonalityProfileRequest? = null
    private var doctorProfileRequest: DoctorSetProfileRequest? = null
    // Set to true by the save observers just before the save result is shown. The reload that
    // follows then skips refilling the form and finishes the screen. While it is true, handleBack
    // also lets the user leave without the save prompt.
    private var forceSetRequest = false
    var dialog: AlertDialog? = null

    // Guards fileRecived so a new upload is ignored while one is running. onFinish and
    // onErrorUpload clear it again.
    private var inUploading = false
    // Each DataUpload slot holds the current file of one document. Its id is what the save
    // requests send, and showItem and showDoctorItem pick the slot by the upload's reqCode.
    private var personImage: DataUpload? = null
    private var doctorCouncilImage: DataUpload? = null
    private var doctorDocumentImage: DataUpload? = null
    private var generalEduDocImage: DataUpload? = null
    private var spealityEduDocImage1: DataUpload? = null
    private var spealityEduDocImage2: DataUpload? = null
    private var spealityEduDocImage3: DataUpload? = null
    private var otherDocImage1: DataUpload? = null
    private var otherDocImage2: DataUpload? = null
    // Lookup lists converted from MyApp.dependencyData in onActivityCreated. The province, marital
    // status, profession and grade lookups below all search these lists.
    internal var dependencyData: Dependency? = null
    // Internal, so code elsewhere in the module can read and replace the selected province; saving
    // requires its id to be non-null.
    internal var personProvince: ItemIcon? = null
    internal var personMaritalStatus: ItemIcon? = null
    private var personBirthDate: ItemIcon? = null
    private var personSex: ItemIcon? = null
    // True means the form has edits that have not been sent. It is set by name edits, gender
    // clicks, a picked date and a finished upload, and handleBack reads it.
    internal var oneFieldChange: Boolean = false
    // Holds the name text-change subscription. It is created in onActivityCreated and disposed in
    // onDestroyView, so each view instance gets its own container.
    private lateinit var sub: CompositeDisposable
    // Stays true except while a failed check is being handled. Each send method resets it to true
    // after a failed validation, so the next tap starts from a clean state.
    private var allFieldsValid = true
    // The name as loaded from the profile. The text-change stream compares the typed name against
    // it to decide whether the form counts as changed.
    private var personName = ""
    // This field and reqCodeProfileImage both hold Consts.UPLOAD_REQUEST_PROFILE, so doctor and
    // patient photo picks return to the same onActivityResult branch.
    private val reqCodeDoctorProfileImage = Consts.UPLOAD_REQUEST_PROFILE
    private val reqCodeCouncilImage = Consts.UPLOAD_COUNCIL_REQUEST_DOCUMENT
    private val reqCodeDocumentImage = Consts.UPLOAD_CERTIFICATE_REQUEST_DOCUMENT
    private val reqGeneralEduImage = Consts.UPLOAD_GENERAL_EDU_REQUEST_DOCUMENT
    private val reqCodeSpEdu1Image = Consts.UPLOAD_SPECIALTY_EDU1_DOCUMENT
    private val reqCodeSpEdu2Image = Consts.UPLOAD_SPECIALTY_EDU2_DOCUMENT
    private val reqCodeSpEdu3Image = Consts.UPLOAD_SPECIALITY_EDU3_DOCUMENT
    private val reqCodeOtherDoc1Image = Consts.UPLOAD_OTHER_DOCUMENT1
    private val reqCodeOtherDoc2Image = Consts.UPLOAD_OTHER_DOCUMENT2
    private var noFileInDownloadedState = true
    // Education entries built by setDoctorRequestAndView and rendered by graduateInitView. The
    // list is replaced only when the loaded profile yields at least one entry with a known
    // profession.
    private var doctorFields: MutableList<Field> = ArrayList()
    private val reqCodeProfileImage = Consts.UPLOAD_REQUEST_PROFILE

    // RxJava Function used in the name text-change stream to turn each emitted CharSequence into a
    // String before it is compared with personName.
    private val charSequenceToString = Function<CharSequence, String> { t ->
        t.toString()
    }


    // Contract the host activity must fulfil when the fragment is created with fromNeededForm
    // true. It is called once a save and the reload after it have finished.
    interface InformationPatient {
        fun personalityInformationComplete()
    }

    companion object {
        /**
         * Puts the flag into the arguments Bundle so it survives fragment recreation. onCreate
         * reads it back and falls back to false.
         */
        fun newInstance(fromNeededForm: Boolean): PatientPersonalityProfileFragment {
            val args = Bundle()
            val fragment = PatientPersonalityProfileFragment()
            args.putBoolean(Constants.ARG_INFORMATION_NEEDED_FORM, fromNeededForm)
            fragment.arguments = args

            return fragment
        }
    }


    // Registers the back callback with this fragment as LifecycleOwner. The dispatcher then drops
    // it when the fragment is destroyed, in addition to the explicit removal in
    // checkBackPressCallbackAndRemoveBackPressed.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Asks to save before leaving when fields were changed and not yet sent
        backPressCallback = object : OnBackPressedCallback(true) {
            // isEnabled is switched off around requireActivity().onBackPressed() so the dispatcher
            // skips this callback for the re-sent press; without that the call would come straight
            // back here. Re-enabling afterwards keeps the prompt active for the next press.
            override fun handleOnBackPressed() {
                // A false from handleBack lets the press go on to the activity's own back handling.
                if (!handleBack()) { isEnabled = false; requireActivity().onBackPressed(); isEnabled = true }
            }
            // Returns true and opens the save dialog only when oneFieldChange is true and no save
            // is finishing. Example: after editing the name, forceSetRequest is false and
            // oneFieldChange is true, so the dialog shows and the press is consumed.
            fun handleBack(): Boolean {
                if (!forceSetRequest && (oneFieldChange)) {
                    showSaveDialogBeforeExit()
                    return true
                }
                return false
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments Bundle or missing key both yield false, so a fragment created
        // without newInstance behaves as the plain profile screen.
        fromNeededForm = arguments?.getBoolean(Constants.ARG_INFORMATION_NEEDED_FORM, false)?:false
        if (fromNeededForm)
            mListener = activity as InformationPatient
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Opts into the options menu. The layout inflated below is the one the synthetic view
        // properties such as chkBeConsultant and btnSaveProfile refer to.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.personality_patient_profile_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // For doctors the box is disabled, so its state comes only from setDoctorRequestAndView,
        // which ticks it when accept_direct_consultation is "1". That state later decides whether
        // the save button sends the doctor request or the patient request.
        if (MyApp.role.isDoctor())
            chkBeConsultant.isEnabled = false
        // The group starts hidden. The listener below also fires on programmatic setChecked, so
        // ticking the box while loading a doctor profile reveals the group as well.
        grpConsultant.visibility = View.GONE

        chkBeConsultant.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                grpConsultant.visibility = View.VISIBLE
            } else {
                grpConsultant.visibility = View.GONE
            }
        }


        setToolbar(toolbar, getString(R.string.profile), true)

        // A fresh container is made each time the view is created, matching the dispose in
        // onDestroyView.
        sub = CompositeDisposable()
        // MyApp.dependencyData is force-unwrapped, so it must already be loaded before this screen
        // opens, or this line throws NullPointerException.
        dependencyData = transform(MyApp.dependencyData!!.transformData())

        // Builds the doctor view model through a hand-wired factory of get and set use cases, each
        // with its data repository and mapper. ViewModelProviders scopes the instance to this
        // fragment, so it survives configuration changes. The context!! call requires the fragment
        // to be attached.
        this.run {
            val patientProvider = ViewModelProviders.of(
                this@PatientPersonalityProfileFragment,
                DoctorProfileViewModelFactory(
                    GetDoctorProfile(GetDoctorProfileDataRepository(GetDoctorProfileDataStoreFactory(context!!), DoctorGetProfileDataMapper())),
                    DoctorGetProfileMapper(),
                    SetDoctorProfile(SetDoctorProfileDataRepository(SetDoctorProfileDataStoreFactory(), DoctorSetProfileDataMapper())),
                    DoctorSetProfileMapper()
                )
            )
            doctorProfileViewModel = patientProvider.get(DoctorProfileViewModel::class.java)
        }


        // The patient view model also performs all file uploads in fileRecived, including the
        // doctor document uploads.
        this.run {
            val patientProvider = ViewModelProviders.of(
                this@PatientPersonalityProfileFragment,
                PatientPersonalityProfileViewModelFactory(
                    GetPatientProfile(GetPatientProfileDataRepository(GetPatientProfileDataStoreFactory(), PatientGetProfileDataMapper())),
                    PatientGetProfileMapper(),
                    SetPatientPersonalityProfile(SetPatientPersonalityProfileDataRepository(SetPatientPersonalityProfileDataStoreFactory(), PatientSetProfileDataMapper())),
                    PatientSetProfileMapper()
                )
            )
            patientPersonalityProfileViewModel =
                patientProvider.get(PatientPersonalityProfileViewModel::class.java)
        }

        // Only successful outcomes whose third item, the upload result, is non-null are handed to
        // showResponse. Every other outcome is ignored by this observer.
        patientPersonalityProfileViewModel.response().observe(viewLifecycleOwner, Observer {
            when (it) {
                is Outcome.Success -> {
                    if (it.data.third != null)
                        showResponse(it)
                }
            }
        })

         // The init helpers below use requireView, so they must run after onCreateView has
         // returned the inflated layout, which holds by the time onActivityCreated runs.
         maritalStatusInitView()

         birthDateInitView()

         provinceInitView()

        // The Done action hides the keyboard, drops focus and marks the form changed, returning
        // true to consume the action. Any other action returns false so the default editor
        // handling still runs.
        edtNamePatient.setOnEditorActionListener{ v, actionId, event ->
            when(actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    hideKeyboard(edtNamePatient)
                    edtNamePatient.clearFocus()
                    oneFieldChange = true
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener  false
        }

         // Shows the stored profile photo and wires the photo pickers. imageDoctorInitProfileView,
         // called at the end of this method, replaces the txvEditImage listener with one using the
         // same request code.
         imageProfileInitView()

         sexInitView(  )

        // A checked consultant box saves the profile as a doctor profile
        btnSaveProfile.setOnClickListener {
            if (chkBeConsultant.isChecked) {
                sendDoctorInfoProfile()
            }else{
                sendPaientInfoProfile()
            }
        }

        // An empty focus listener replaces any listener set earlier on the name field.
        edtNamePatient.setOnFocusChangeListener(View.OnFocusChangeListener { _, _ -> })

         // The four observers below pair each view model's load and save state with the form. Load
         // results reach showItem or showDoctorItem in the first slot of the Triple, and save
         // results in the second slot.
         initGetProfileSwipeToRefresh()

         initSetProfileSwipeToRefresh()

        initGetDoctorProfileSwipeToRefresh()

        initSetDoctorProfileSwipeToRefresh()

        // The role decides which profile is loaded. A cached profile goes through the data mapper
        // and then the presentation mapper into a Triple with only the first item set, the same
        // shape the fetch observers produce. A role that is neither doctor nor patient loads
        // nothing.
        if (MyApp.role.isDoctor()){
            if(MyApp.doctorInfo!=null)
                showDoctorItem(Triple( DoctorGetProfileMapper().transform(DoctorGetProfileDataMapper().transform(MyApp.doctorInfo!!)), null, null))
            else
                doctorProfileViewModel.getProfile()
        }
        else if(MyApp.role.isPatient()){
            if(MyApp.patientInfo!=null)
                showItem(Triple( PatientGetProfileMapper().transform(PatientGetProfileDataMapper().transform(MyApp.patientInfo!!)), null, null))
            else
                patientPersonalityProfileViewModel.getProfile()
        }
        // The form counts as changed while the typed name differs from the loaded one
        sub.add(
            RxTextView.textChanges(edtNamePatient)
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.DROP)
                .map(charSequenceToString)
                .doOnNext {
                    // skipInitialValue ignores the text present when subscribing, and DROP
                    // discards emissions that pile up. The result is set on every change, so
                    // retyping the loaded name clears the flag. Example: with personName "abc",
                    // typing "ab" sets it to true and typing "abc" again sets it back to false.
                    oneFieldChange = it != personName
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                        },
                    {
                    })
        )

        imageDoctorInitProfileView()
    }

    // Each document tile gets two listeners. A tap on the tile opens the stored file, or picks one
    // when none is stored, while its imageEditView passes selectFile = true to always pick a
    // replacement. Only the council, certificate, general education and first specialty tiles are
    // wired here.
    private fun imageDoctorInitProfileView() {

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

    // The picker opens only inside the callback of askPermissions for storage and camera access.
    // Unlike the council and certificate codes, which call chooseImage(reqCode) directly, this
    // path passes true as a second argument.
    private fun chooseImageOrFile(reqCode: Int) {
        askPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            (activity as BaseActivity).chooseImage(reqCode, true)
        }
    }

    // Acts on the first non-null item of the Triple, checked in order. The first item is a loaded
    // profile, the second a save result and the third a finished upload.
    fun showDoctorItem(t: Triple<DoctorGetProfile?, DoctorSetProfile?, DataUpload?>) {
        if (t.first != null) {
            doctorInfo = t.first!!
            // A loaded doctor profile stores role "4,5" both in MyApp and in prefs. showItem
            // stores "5" for a patient profile.
            MyApp.role = "4,5"
            prefs["role"] = "4,5"
            // When forceSetRequest is true, the form already holds the values just saved, so
            // refilling it from the reloaded profile is skipped.
            if (!forceSetRequest) {
                setDoctorRequestAndView(doctorInfo)
            }
            // After a save, the fromNeededForm path notifies the host and leaves forceSetRequest
            // true. The other path clears it, removes the back callback so the save prompt cannot
            // intercept, and pops the screen.
            if (fromNeededForm && forceSetRequest) {
                mListener!!.personalityInformationComplete()
            } else {
                if (forceSetRequest) {
                    forceSetRequest = false
                    checkBackPressCallbackAndRemoveBackPressed()
                    activity!!.onBackPressed()
                }
            }
        } else if (t.second != null) {
            // A successful save shows a confirmation and fetches the profile again. The fetch
            // returns through initGetDoctorProfileSwipeToRefresh while forceSetRequest is still
            // true, which triggers the finish step above.
            val string = getString(R.string.edit_profile_ok)
            showMessageBar(string)
            doctorProfileViewModel.getProfile()
        } else if (t.third != null) {
            // Stores the uploaded file in the slot that matches its request code. The profile
            // photo path is also written to prefs so imageProfileInitView can show it next time.
            // Unknown codes are ignored.
            when (t.third!!.reqCode) {
                Consts.UPLOAD_REQUEST_PROFILE -> {
                    personImage = t.third
                    prefs[Constants.ImAGE_PROFILE_ADDRESS] = personImage!!.pathFile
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

    // Needs both pathFile and entity. A file that arrives while another upload runs is dropped,
    // not queued. docuName is chosen by the four request codes below, and any other code, the
    // profile photo included, leaves it empty. The upload goes through the patient view model with
    // the database's file DAO and this fragment as the progress callback.
    private fun fileRecived(dataUpload: DataUpload) {
        val address = dataUpload.pathFile
        val entity = dataUpload.entity
        val name = dataUpload?.name
        val reqCode = dataUpload.reqCode
        var docuName = ""
        if (address != null && entity != null) {
            if (!inUploading) {
                if (reqCode == 30001) docuName = "medical_counsil_card_image"
                if (reqCode == 30002) docuName = "certificate_image"
                if (reqCode == 30003) docuName = "general_education_document"
                if (reqCode == 30004) docuName = "specialty_education_document_1"

                // The UI switches to uploading before the flag is set, so the save button is
                // already disabled when the upload starts.
                checkViewingUploading(true)
                inUploading = true
                val uploadViewModel = patientPersonalityProfileViewModel
                val dao = TebcallDatabase.getInstance(context).fileSaveDao()
                uploadViewModel.uploadFiles(dao, File(address), entity, docuName, reqCode, this)

            }
        }
    }



    // With a stored non-empty path and selectFile false, an image opens in DetailImageActivity and
    // a pre-existing non-image file opens through showFileIntent. With an empty path or selectFile
    // true, the tile state changes and a picker opens. With no stored DataUpload, only the picker
    // opens and the tile state is left unchanged.
    private fun showFileImageOrAddFileImage(dataUpload: DataUpload?, reqCode: Int, selectFile: Boolean = false) {
        if (dataUpload != null) {
            if (dataUpload.pathFile != null && dataUpload.pathFile!!.isNotEmpty() && !selectFile) {
                if (dataUpload.pathFile!!.isImagePattern()) {
                    // A FILE_PRE_EXIST file is local, so its path is used as is. Any other status
                    // is treated as a relative path on the server and gets the fixed base prefix.
                    var imageAddress = if (dataUpload.myStatus == Constants.FILE_PRE_EXIST) {
                        dataUpload.pathFile!!
                    } else {
                        "https://203.0.113.15/" + dataUpload.pathFile
                    }
                    val intent = Intent(activity, DetailImageActivity::class.java)
                    intent.putExtra(Constants.ARG_USER_SELECT_IMAGE, imageAddress)
                    startActivity(intent)
                } else {
                    if (dataUpload.myStatus == Constants.FILE_PRE_EXIST) {
                        showFileIntent(dataUpload.pathFile)
                    } else if (dataUpload.myStatus == Constants.FILE_DOWNLOADED) {
                    } else if (dataUpload.myStatus == Constants.FILE_NOT_DOWNLOADED) {
                        if (noFileInDownloadedState) {
                        }
                    }
                }
            } else if (dataUpload.pathFile == null || dataUpload.pathFile!!.isEmpty() || selectFile) {
                // The tile state is changed before the picker opens, whether or not the user then
                // picks a file.
                setChaneStateFile(reqCode)
                when (reqCode) {
                    // Council and certificate images go straight to the image chooser without the
                    // permission step. Every other code goes through chooseImageOrFile.
                    reqCodeCouncilImage, reqCodeDocumentImage -> (activity as BaseActivity).chooseImage(reqCode)
                    else -> chooseImageOrFile(reqCode)
                }
            }
        }else{
            when (reqCode) {
                reqCodeCouncilImage, reqCodeDocumentImage -> (activity as BaseActivity).chooseImage(reqCode)
                else -> chooseImageOrFile(reqCode)
            }
        }
    }


    // Maps four request codes to their tiles. The profile photo, second and third specialty and
    // other-document codes change no tile.
    fun setChaneStateFile(reqCode: Int) {
        if (reqCode == reqCodeCouncilImage) requireView().findViewById<CenterDrawableTextView>(R.id.imvNewMedicalCouncil)!!.changeFileState()
        else if (reqCode == reqCodeDocumentImage) requireView().findViewById<CenterDrawableTextView>(R.id.imvNewMedicalDocument)!!.changeFileState()
        else if (reqCode == reqGeneralEduImage) requireView().findViewById<CenterDrawableTextView>(R.id.imvNewGeneralDocument)!!.changeFileState()
        else if (reqCode == reqCodeSpEdu1Image) requireView().findViewById<CenterDrawableTextView>(R.id.imvNewSpecialtyDoc1)!!.changeFileState()
    }


    // Disables saving and shows the animation and message while uploading, then reverses all
    // three. The ?. calls make missing views a no-op. The upload callbacks use
    // checkViewinUploding, which does the same without null checks.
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

    // Builds doctorProfileRequest through Utility.doctorGetToSet and fills a view for each
    // non-empty request field. The emptiness test reads the request, while the shown text comes
    // from doctorInfo. The EditTexts are shared with the patient form: edtJobPatient shows shaba,
    // edtMajorPatient the study orientation and edtEducationPatient the study field.
    private fun setDoctorRequestAndView(doctorInfo: DoctorGetProfile) {
        doctorProfileRequest = Utility.doctorGetToSet(doctorInfo)
        if (!doctorProfileRequest!!.name.isNullOrEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id.edtNamePatient)
                .setText(Editable.Factory.getInstance().newEditable(doctorInfo.name))
            personName = doctorInfo.name ?: ""
        }
        if (!doctorProfileRequest!!.national_code.isNullOrEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id.edtNationalCodePatient)
                .setText(Editable.Factory.getInstance().newEditable(doctorInfo.nationalCode))
        }
        if (!doctorProfileRequest!!.medical_counsil_code.isNullOrEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id.edtMembershipPatient)
                .setText(Editable.Factory.getInstance().newEditable(doctorInfo.medicalCounsilCode))
        }
        if (!doctorProfileRequest!!.email.isNullOrEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id.edtEmailPatient)
                .setText(Editable.Factory.getInstance().newEditable(doctorInfo.email))
        }
        if (!doctorProfileRequest!!.shaba.isNullOrEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id.edtJobPatient)
                .setText(Editable.Factory.getInstance().newEditable(doctorInfo.shaba))
        }
        if (!doctorProfileRequest!!.study_orientation.isNullOrEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id.edtMajorPatient)
                .setText(Editable.Factory.getInstance().newEditable(doctorInfo.studyOrientation))
        }
        if (!doctorProfileRequest!!.study_field.isNullOrEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id.edtEducationPatient)
                .setText(Editable.Factory.getInstance().newEditable(doctorInfo.studyField))
        }
        // The flag is stored as the toString() of the profile value, and the box is ticked only
        // when that string is exactly "1". Ticking chkBeConsultant also shows grpConsultant
        // through its listener.
        doctorProfileRequest!!.accept_general_consultation =
            doctorInfo.acceptGeneralConsultation.toString()
        requireView().findViewById<AppCompatCheckBox>(R.id.chkNewAcceptGeneralConsultation).isChecked =
            doctorProfileRequest!!.accept_general_consultation == "1"
        doctorProfileRequest!!.accept_direct_consultation =
            doctorInfo.acceptDirectConsultation.toString()
        requireView().findViewById<AppCompatCheckBox>(R.id.chkBeConsultant).isChecked =
            doctorProfileRequest!!.accept_direct_consultation == "1"
        // Only the two sex strings recognised here highlight an icon. Any other value, or null,
        // leaves both icons as they are and personSex unset.
        if (doctorProfileRequest?.sex == "\u0645\u0630\u06a9\u0631") {
            genderSelected(true)
        } else if (doctorProfileRequest?.sex == "\u0645\u0648\u0646\u062b") {
            genderSelected(false)
        }
        // Rebuilds the profile photo slot with status FILE_DOWNLOADED so that a save without a new
        // upload sends the stored image back through personImage?.id. The preview loads the
        // request's image through setImageInView.
        if (!doctorProfileRequest!!.image.isNullOrEmpty()) {
            personImage = DataUpload(
                doctorProfileRequest!!.image!!,
                Consts.USER_PROFILE_UPLOAD_CODE,
                Consts.NAME,
                Consts.UPLOAD_REQUEST_PROFILE,
                doctorInfo.image,
                Constants.FILE_DOWNLOADED
            )
            setImageInView(
                doctorProfileRequest!!.image!!,
                requireView().findViewById<AppCompatImageView>(R.id.imvPatient),
                R.drawable.ic_doctor
            )
        }
        // Each document slot gets its status from getMyStatusFile, computed from the address and
        // the inLocalExist flag. Its preview goes into the tile's imageViewAndChangeView, cast to
        // ImageView, with an empty string when the address is null.
        if (!doctorProfileRequest!!.medical_counsil_card_image.isNullOrEmpty()) {
            doctorCouncilImage = DataUpload(
                doctorProfileRequest!!.medical_counsil_card_image!!,
                Consts.MEDICAL_DOCUMENT_UPLOAD_CODE,
                "medical_counsil_card_image",
                Consts.UPLOAD_COUNCIL_REQUEST_DOCUMENT,
                doctorInfo.medicalCounsilCardImage?.address,
                getMyStatusFile(
                    doctorInfo.medicalCounsilCardImage?.address,
                    doctorInfo.medicalCounsilCardImage?.inLocalExist
                )
            )
            setImageInView(
                doctorInfo.medicalCounsilCardImage?.address ?: "",
                requireView().findViewById<CenterDrawableTextView>(R.id.imvNewMedicalCouncil)
                    .imageViewAndChangeView as ImageView,
                R.drawable.ic_doctor
            )
        }
        if (!doctorProfileRequest!!.certificate_image.isNullOrEmpty()) {
            doctorDocumentImage = DataUpload(
                doctorProfileRequest!!.certificate_image!!,
                Consts.MEDICAL_DOCUMENT_UPLOAD_CODE,
                "certificate_image",
                Consts.UPLOAD_CERTIFICATE_REQUEST_DOCUMENT,
                doctorInfo.certificateImage?.address,
                getMyStatusFile(
                    doctorInfo.certificateImage?.address,
                    doctorInfo.certificateImage?.inLocalExist
                )
            )
            setImageInView(
                doctorInfo.certificateImage?.address ?: "",
                requireView().findViewById<CenterDrawableTextView>(R.id.imvNewMedicalDocument)
                    .imageViewAndChangeView as ImageView,
                R.drawable.ic_doctor
            )
        }
        if (!doctorProfileRequest!!.general_education_document.isNullOrEmpty()) {
            generalEduDocImage = DataUpload(
                doctorProfileRequest!!.general_education_document!!,
                Consts.MEDICAL_OTHER_DOCUMENT_UPLOAD_CODE,
                "general_education_document",
                Consts.UPLOAD_GENERAL_EDU_REQUEST_DOCUMENT,
                doctorInfo.generalEduDocument?.address,
                getMyStatusFile(
                    doctorInfo.generalEduDocument?.address,
                    doctorInfo.generalEduDocument?.inLocalExist
                )
            )
            setImageInView(
                doctorInfo.generalEduDocument?.address ?: "",
                requireView().findViewById<CenterDrawableTextView>(R.id.imvNewGeneralDocument)
                    .imageViewAndChangeView as ImageView,
                R.drawable.ic_doctor
            )
        }
        if (!doctorProfileRequest!!.specialty_education_document_1.isNullOrEmpty()) {
            spealityEduDocImage1 = DataUpload(
                doctorProfileRequest!!.specialty_education_document_1!!,
                Consts.MEDICAL_OTHER_DOCUMENT_UPLOAD_CODE,
                "specialty_education_document_1",
                Consts.UPLOAD_SPECIALTY_EDU1_DOCUMENT,
                doctorInfo.specialtyEduDoc1?.address,
                getMyStatusFile(
                    doctorInfo.specialtyEduDoc1?.address,
                    doctorInfo.specialtyEduDoc1?.inLocalExist
                )
            )
            setImageInView(
                doctorInfo.specialtyEduDoc1?.address ?: "",
                requireView().findViewById<CenterDrawableTextView>(R.id.imvNewSpecialtyDoc1)
                    .imageViewAndChangeView as ImageView,
                R.drawable.ic_doctor
            )
        }
        // The birth date keeps only its text title with id 0. birthDateInitView later splits that
        // title on "/" to seed the date picker.
        if (!doctorProfileRequest!!.birth_date.isNullOrEmpty()) {
            personBirthDate = ItemIcon(doctorProfileRequest!!.birth_date, null, 0, true)
            requireView().findViewById<AppCompatButton>(R.id.txvBirthDatePatient)
                .setBoldFirstPart(getString(R.string.birth_date_person) + ": " + personBirthDate!!.title)
        }
        if (doctorProfileRequest!!.province_id != null) {
            // position counts the provinces before the doctor's one
            var position = 0
            // The test above checks the request's province_id, but the match uses
            // doctorInfo.provinceId. Example: provinces with ids 3, 7 and 9 and provinceId 7 store
            // position 1. If ids repeat, the last match wins.
            val provinces = dependencyData?.base_provinces
            if (provinces != null) {
                for (province in provinces) {
                    if (province.id != doctorInfo.provinceId) {
                        position++
                        continue
                    }
                    personProvince = ItemIcon(province.title, null, province.id, true, position)
                    requireView().findViewById<AppCompatButton>(R.id.txvProvincePatient)
                        .setBoldFirstPart(getString(R.string.province_doctor) + ": " + personProvince!!.title)
                }
            }
        }
        // Keeps only educations whose professionId exists in the profession list. Titles come from
        // the last match, and a grade with no match gets an empty title. A profile with no
        // matching education leaves the previous doctorFields untouched before graduateInitView
        // renders them.
        val fields: MutableList<Field> = ArrayList()
        doctorInfo.educations?.forEach { education ->
            val profession =
                dependencyData?.professions?.firstOrNull { it.id == education.professionId }
            if (profession != null) {
                val professionId = education.professionId
                val professionTitle =
                    dependencyData!!.professions?.last { it.id == education.professionId }?.title ?: ""
                val gradeId = education.gradeId
                val gradeTitle =
                    dependencyData!!.grade?.lastOrNull { it.id == education.gradeId }?.title ?: ""
                fields.add(Field(gradeId, gradeTitle, professionId, professionTitle))
            }
        }
        if (fields.size > 0) {
            doctorFields = fields
        }
        graduateInitView()
    }

    // Previews a just-picked local file for five request codes. The profile photo goes to
    // imvDoctor and the documents to their tiles' imageView, and any other code shows nothing.
    private fun showImageSelected(reqCode: Int, address: String) {
        if (reqCode == Consts.UPLOAD_REQUEST_PROFILE) {
            showImageFile(
                    address,
                    requireView().findViewById(R.id.imvDoctor),
                    R.drawable.ic_doctor
            )
        } else if (reqCode == Consts.UPLOAD_COUNCIL_REQUEST_DOCUMENT) {
            showImageFile(
                    address,
                    requireView().findViewById<CenterDrawableTextView>(R.id.imvNewMedicalCouncil)?.imageView,
                    R.drawable.ic_doctor
            )
        } else if (reqCode == Consts.UPLOAD_CERTIFICATE_REQUEST_DOCUMENT) {
            showImageFile(
                    address,
                    requireView().findViewById<CenterDrawableTextView>(R.id.imvNewMedicalDocument)?.imageView,
                    R.drawable.ic_doctor
            )
        } else if (reqCode == Consts.UPLOAD_GENERAL_EDU_REQUEST_DOCUMENT) {
            showImageFile(
                    address,
                    requireView().findViewById<CenterDrawableTextView>(R.id.imvNewGeneralDocument).imageView,
                    R.drawable.ic_doctor
            )
        } else if (reqCode == Consts.UPLOAD_SPECIALTY_EDU1_DOCUMENT) {
            showImageFile(
                    address,
                    requireView().findViewById<CenterDrawableTextView>(R.id.imvNewSpecialtyDoc1)?.imageView,
                    R.drawable.ic_doctor
            )
        }
    }

    // Images load from the local File with the placeholder on error. Other recognised files show
    // an icon chosen by extension, for example "scan.pdf" shows ic_pdf. A path matching neither
    // pattern, or a null view, leaves the view unchanged.
    private fun showImageFile(address: String, imv: ImageView?, placeHolder: Int) {
        if (imv != null) {
            if (address.isImagePattern()) {
                Picasso.get()
                        .load(File(address))
                        .error(placeHolder)
                        .into(imv)

            } else if (address.isFilePattern()) {
                val draw = if (address.endsWith(".pdf"))
                    R.drawable.ic_pdf
                else if (address.endsWith(".txt"))
                    R.drawable.ic_txt
                else
                    R.drawable.ic_file

                Picasso.get()
                        .load(draw)
                        .error(draw)
                        .into(imv)


            }
        }
    }

    // Writes "label: " followed by "grade profession، " for each field. Example: two fields give
    // "…g1 p1، g2 p2، ". The delete removes only the final separator mark and keeps the trailing
    // space. With no fields, the not-yet text is shown instead.
    private fun graduateInitView() {
        val builder = StringBuilder()
        builder.append(getString(R.string.graduate_person)).append(": ")
        if(doctorFields.size > 0) {
            for(it in doctorFields) {
                builder.append(it.gradeName).append(" ").append(it.profficensName).append("، ")
            }
            if(builder.endsWith("، "))  {
                builder.delete(builder.length -2, builder.length -1)
            }

            requireView().findViewById<AppCompatTextView>(R.id.txvNewGraduateDoctor).setBoldFirstPart(builder.toString())

        } else {
            requireView().findViewById<AppCompatTextView>(R.id.txvNewGraduateDoctor).setBoldFirstPart(getString(R.string.graduate_person) + ": " + getString(R.string.not_yet_field))

        }
    }

    // A null or empty address shows the placeholder. An image path loads from the server base
    // prefix, and another recognised file shows an icon by extension. A null view does nothing.
    private fun setImageInView(address: String?, imv: ImageView?, placeHolder: Int) {

        if ((address == null || address.isEmpty()) && imv != null) {
            Picasso.get().load(placeHolder).error(R.drawable.ic_doctor).into(imv)

        } else if (imv != null) {
            if ( address!!.isImagePattern()) {
                Picasso.get()
                        .load("https://203.0.113.15/$address")
                        .error(R.drawable.ic_doctor)
                        .into(imv)
            } else if ( address.isFilePattern()){
                val draw = if (address.endsWith(".pdf"))
                    R.drawable.ic_pdf
                else if (address.endsWith(".txt"))
                    R.drawable.ic_txt
                else
                    R.drawable.ic_file

                Picasso.get()
                        .load(draw)
                        .error(draw)
                        .into(imv)
            }
        }
    }

    // Maps each Outcome to a Response: Runing gives progress, Failure the error, Empty the
    // message, and anything else progress 100. The Response goes to setLoadingState with the
    // empty/error wrapper. A Success caches the raw data in MyApp.doctorInfo before showing it, so
    // the next visit skips the fetch. The observer is bound to viewLifecycleOwner, so view!! runs
    // only while the view exists.
    private fun initGetDoctorProfileSwipeToRefresh() {
        doctorProfileViewModel
                .getProfileRefreshState()
                .observe(
                        viewLifecycleOwner,
                        androidx.lifecycle.Observer { it ->
                            val respons: Response
                            if (it is Outcome.Runing) {
                                respons = Response(null, null, it.progress)
                            } else if (it is Outcome.Failure) {
                                respons = Response(it.e, null, null)
                            } else if (it is Outcome.Empty) {
                                respons = Response(null, it.message, null)
                            } else {
                                respons = Response(null, null, 100)
                            }

                            setLoadingState(respons, null, view!!.findViewById<LinearLayout>(R.id.wraperEmptyError), doctorProfileViewModel)
                            if (it is Outcome.Success) {
                                Log.d("##", "####")
                                MyApp.doctorInfo = it.data
                                showDoctorItem(Triple(DoctorGetProfileMapper().transform(DoctorGetProfileDataMapper().transform(it.data)), null, null))

                            } else if (it is Outcome.Failure) {
                                showError(it.e)
                            }
                        }
                )


    }

    // Same Outcome mapping as the load observer. On Success, forceSetRequest is set before the
    // save result goes to showDoctorItem, so the reload that showDoctorItem starts finishes the
    // screen instead of refilling the form.
    private fun initSetDoctorProfileSwipeToRefresh() {
        doctorProfileViewModel
                .getProfileSetRefreshState()
                .observe(
                        viewLifecycleOwner,
                        androidx.lifecycle.Observer { it ->
                            val respons: Response
                            if (it is Outcome.Runing) {
                                respons = Response(null, null, it.progress)
                            } else if (it is Outcome.Failure) {
                                respons = Response(it.e, null, null)
                            } else if (it is Outcome.Empty) {
                                respons = Response(null, it.message, null)
                            } else {
                                respons = Response(null, null, 100)
                            }

                            setLoadingState(respons, null, view!!.findViewById<LinearLayout>(R.id.wraperEmptyError), doctorProfileViewModel)
                            if (it is Outcome.Success) {
                                Log.d("##", "####@@@@@@@@@@@")
                                forceSetRequest = true
                                showDoctorItem(Triple(null, DoctorSetProfileMapper().transform(DoctorSetProfileDataMapper().transform(it.data)), null))
                            } else if (it is Outcome.Failure) {
                                showError(it.e)
                            }
                        }
                )


    }

    // An empty address shows ic_person. Otherwise uploadedInServer selects between the server base
    // prefix and a local File, with ic_patient on load error.
    private fun setImageProfile(address: String, uploadedInServer: Boolean) {

        if (address.isEmpty() && requireView().findViewById<ImageView>(R.id.imvPatient) != null) {
            Picasso.get().load(R.drawable.ic_person).error(R.drawable.ic_patient).into(requireView().findViewById<ImageView>(R.id.imvPatient))

        } else if (requireView().findViewById<ImageView>(R.id.imvPatient) != null) {
            if (uploadedInServer) {
                Picasso.get()
                        .load("https://203.0.113.15/$address")
                        .error(R.drawable.ic_patient)
                        .into(requireView().findViewById<ImageView>(R.id.imvPatient))
            } else
                Picasso.get()
                        .load(File(address))
                        .error(R.drawable.ic_patient)
                        .into(requireView().findViewById<ImageView>(R.id.imvPatient))
        }
    }

    // Patient counterpart of showDoctorItem with the same first, second, third order. A loaded
    // profile stores role "5", and refilling is skipped while forceSetRequest is true.
    override fun showItem(item: Triple<PatientGetProfile?, PatientSetProfile?, DataUpload?>) {

        if (item.first != null) {
            patientInfo = item.first!!
            MyApp.role = "5"
            prefs["role"] = "5"
            if (!forceSetRequest)
                setPatientRequestAndView(patientInfo)


            // The fromNeededForm path only notifies the host. The other path clears the flag,
            // drops the back callback so the save prompt cannot fire, and leaves the screen.
            if (fromNeededForm && forceSetRequest) {
                mListener!!.personalityInformationComplete()
            } else if (forceSetRequest) {

                forceSetRequest = false
                checkBackPressCallbackAndRemoveBackPressed()
                activity!!.onBackPressed()
            }


        } else if (item.second != null) {
            // Confirms the save and refetches. initGetProfileSwipeToRefresh then delivers the
            // profile while forceSetRequest is still true, which runs the finish branch above.
            showMessageBar(getString(R.string.edit_profile_ok))
            patientPersonalityProfileViewModel.getProfile()

        } else if (item.third != null) {
            // keep the uploaded file by its request code
            if (item.third!!.reqCode == Consts.UPLOAD_REQUEST_PROFILE) {
                personImage = item.third
                prefs[Constants.ImAGE_PROFILE_ADDRESS] = personImage!!.pathFile

            } else if (item.third!!.reqCode == Consts.UPLOAD_COUNCIL_REQUEST_DOCUMENT) {
                doctorCouncilImage = item.third
            } else if (item.third!!.reqCode == Consts.UPLOAD_CERTIFICATE_REQUEST_DOCUMENT) {
                doctorDocumentImage = item.third
            } else if (item.third!!.reqCode == Consts.UPLOAD_GENERAL_EDU_REQUEST_DOCUMENT) {
                generalEduDocImage = item.third
            } else if (item.third!!.reqCode == Consts.UPLOAD_SPECIALTY_EDU1_DOCUMENT) {
                spealityEduDocImage1 = item.third
            }  else if (item.third!!.reqCode == Consts.UPLOAD_SPECIALTY_EDU2_DOCUMENT) {
                spealityEduDocImage2 = item.third
            } else if (item.third!!.reqCode == Consts.UPLOAD_SPECIALITY_EDU3_DOCUMENT) {
                spealityEduDocImage3 = item.third
            } else if (item.third!!.reqCode == Consts.UPLOAD_OTHER_DOCUMENT1) {
                otherDocImage1 = item.third
            } else if (item.third!!.reqCode == Consts.UPLOAD_OTHER_DOCUMENT2) {
                otherDocImage2 = item.third
            }


        }

    }


    // Errors are only logged, using the message or, when it is null, the Throwable's toString().
    override fun showError(error: Throwable) {
        Log.d("########", error.message ?: error.toString())
    }

    // Left empty; loading is shown by setLoadingState in the observers instead.
    override fun showLoading(process: Int) {

    }

    // Checks the trimmed name in order: empty, shorter than 3 characters, then textIsEnglish. Each
    // failure shows its own message. Example: "ab" fails the length check. In the English case the
    // name is still written to patientProfileRequest before false is returned.
    private fun isNameValidate(): Boolean {
        if (requireView().findViewById<AppCompatEditText>(R.id.edtNamePatient).text.toString().trim().isEmpty()) {
            showErrorBar(getString(R.string.should_name_insert))
            return false
        }
        if (requireView().findViewById<AppCompatEditText>(R.id.edtNamePatient).text.toString().trim().length < 3) {
            showErrorBar(getString(R.string.name_length_short))
            return false
        }


        if (requireView().findViewById<AppCompatEditText>(R.id.edtNamePatient).text.toString().trim().textIsEnglish()) {
            patientProfileRequest?.name = requireView().findViewById<AppCompatEditText>(R.id.edtNamePatient).text.toString().trim()
            showErrorBar(getString(R.string.name_should_persian))
            return false
        }


        return true
    }

    // Checks only the untrimmed length, so any text of 3 or more characters passes.
    private fun isEmailValidate(): Boolean {
        val edtNationalPatient = requireView().findViewById<AppCompatEditText>(R.id.edtEmailPatient)
        if (edtNationalPatient.text.toString().length < 3) {
            showErrorBar(getString(R.string.email_length_short))
            return false
        } else {
            return true
        }
    }

    // Requires at least 10 characters of untrimmed text and does not check the characters.
    // Example: a 9-character entry fails with the short-code message.
    private fun isNationalCodeValidate(): Boolean {
        val edtNationalCodePatient =
            requireView().findViewById<AppCompatEditText>(R.id.edtNationalCodePatient)
        if (edtNationalCodePatient.text.toString().length < 10) {
            showErrorBar(getString(R.string.national_code_length_short))
            return false
        } else {
            return true
        }
    }

    // The validators from here to isMembershipValidate use the same rule: untrimmed text shorter
    // than 3 characters fails. Each field holds a doctor value or a patient value depending on
    // which request is being built.
    private fun isMajorValidate(): Boolean {
        val edtMajorPatient =
            requireView().findViewById<AppCompatEditText>(R.id.edtMajorPatient)

        if (edtMajorPatient.text.toString().length < 3) {
            showErrorBar(getString(R.string.major_length_short))
            return false
        } else {
            return true
        }
    }

    private fun isEducationValidate(): Boolean {
        val edtEducationPatient =
            requireView().findViewById<AppCompatEditText>(R.id.edtEducationPatient)
        if (edtEducationPatient.text.toString().length < 3) {
            showErrorBar(getString(R.string.education_length_short))
            return false
        } else {
            return true
        }
    }

    private fun isJobValidate(): Boolean {
        val edtJobPatient =
            requireView().findViewById<AppCompatEditText>(R.id.edtJobPatient)

        if (edtJobPatient.text.toString().length < 3) {
            showErrorBar(getString(R.string.job_length_short))
            return false
        } else {
            return true
        }
    }

    private fun isMembershipValidate(): Boolean {
        val edtMembershipPatient =
            requireView().findViewById<AppCompatEditText>(R.id.edtMembershipPatient)
        if (edtMembershipPatient.text.toString().length < 3) {
            showErrorBar(getString(R.string.membership_length_short))
            return false
        } else {
            return true
        }
    }


    // Validates the form fields one by one and copies their values into the profile request,
    // stopping at the first invalid field.
    private fun checkDoctorfieldsChange() {
        // Nothing is validated when doctorProfileRequest is null. Because let is inline, each
        // return below leaves checkDoctorfieldsChange itself, with allFieldsValid already false.
        doctorProfileRequest?.let {
            it.image = personImage?.id
            val edtNamePatient = requireView().findViewById<AppCompatEditText>(R.id.edtNamePatient)
            if (edtNamePatient.text.toString().trim().isEmpty()) {
                showErrorBar(getString(R.string.should_name_insert))
                allFieldsValid = false
                return
            } else {
                if (!isNameValidate()) {
                    allFieldsValid = false
                    return
                } else {
                    doctorProfileRequest!!.name = edtNamePatient.text.toString().trim()

                }

            }

            val edtNationalCodePatient =
                requireView().findViewById<AppCompatEditText>(R.id.edtNationalCodePatient)
            if (edtNationalCodePatient.text.toString().trim().isEmpty()) {
                showErrorBar(getString(R.string.national_code_invalid))
                allFieldsValid = false
                return
            } else {
                if (!isNationalCodeValidate()) {
                    allFieldsValid = false
                    return
                } else {
                    doctorProfileRequest!!.national_code =
                        edtNationalCodePatient.text.toString().trim()
                }

            }

            val edtMembershipPatient =
                requireView().findViewById<AppCompatEditText>(R.id.edtMembershipPatient)
            if (edtMembershipPatient.text.toString().trim().isNotEmpty()) {
                if (!isNationalCodeValidate()) {
                    allFieldsValid = false
                    return
                }
            } else {
                doctorProfileRequest!!.medical_counsil_code =
                    edtMembershipPatient.text.toString().trim()
            }

            if (!isEmailValidate()) {
                allFieldsValid = false
                return
            } else {
                doctorProfileRequest!!.email = requireView()
                    .findViewById<AppCompatEditText>(R.id.edtEmailPatient).text.toString().trim()

            }


            if (!isMajorValidate()) {
                allFieldsValid = false
                return
            } else {
                doctorProfileRequest!!.study_orientation = requireView()
                    .findViewById<AppCompatEditText>(R.id.edtMajorPatient).text.toString().trim()

            }



            if (!isEducationValidate()) {
                allFieldsValid = false
                return
            } else {
                doctorProfileRequest!!.study_field = requireView()
                    .findViewById<AppCompatEditText>(R.id.edtEducationPatient).text.toString().trim()

            }


            if (!isJobValidate()) {
                allFieldsValid = false
                return
            } else {
                doctorProfileRequest!!.shaba = requireView()
                    .findViewById<AppCompatEditText>(R.id.edtJobPatient).text.toString().trim()

            }

            if (!isMembershipValidate()) {
                allFieldsValid = false
                return
            } else {
                doctorProfileRequest!!.medical_counsil_code = requireView()
                    .findViewById<AppCompatEditText>(R.id.edtMembershipPatient).text.toString().trim()

            }


            // sex is copied before the check and again after it. A missing personSex id stops the
            // save with the select-sex message.
            doctorProfileRequest!!.sex = personSex?.title

            if (personSex?.id == null) {
                allFieldsValid = false
                showErrorBar(getString(R.string.select_sex))
                return
            } else {
                doctorProfileRequest!!.sex = personSex?.title
            }

            // The council card image is the only required document. The certificate, education
            // documents and birth date below are copied only when present and otherwise keep their
            // loaded values.
            if (doctorCouncilImage?.id == null) {
                allFieldsValid = false
                showErrorBar(getString(R.string.select_doctor_council_image))
                return
            } else {
                doctorProfileRequest!!.medical_counsil_card_image = doctorCouncilImage?.id
            }

            doctorDocumentImage?.id?.let {
                doctorProfileRequest!!.certificate_image = doctorDocumentImage?.id
            }

            generalEduDocImage?.id?.let {
                doctorProfileRequest!!.general_education_document = generalEduDocImage?.id
            }

            spealityEduDocImage1?.id?.let {
                doctorProfileRequest!!.specialty_education_document_1 = spealityEduDocImage1?.id
            }

            personBirthDate?.title?.let {
                doctorProfileRequest!!.birth_date = personBirthDate?.title
            }

            // A province must be selected. The two checkboxes are then stored as "1" or "0" for
            // the consultation flags.
            if (personProvince?.id == null) {
                allFieldsValid = false
                showErrorBar(getString(R.string.select_province_id))
                return
            } else {
                doctorProfileRequest!!.province_id = personProvince?.id
            }

            doctorProfileRequest!!.accept_general_consultation =
                if (requireView().findViewById<AppCompatCheckBox>(R.id.chkNewAcceptGeneralConsultation)
                        .isChecked
                ) "1" else "0"

            doctorProfileRequest!!.accept_direct_consultation =
                if (requireView().findViewById<AppCompatCheckBox>(R.id.chkBeConsultant).isChecked) "1" else "0"

        }
    }

    /** Validates the patient fields and copies them into the request, stopping at the first invalid one. */
    private fun checkPatientfieldsChange() {
        // Validation order is name, email, national code, height, weight, sensitivities,
        // background illness, sex, birth date and province. Each value is stored right after its
        // check, so a failure leaves the earlier values already written. The returns are non-local
        // and exit checkPatientfieldsChange.
        patientProfileRequest?.let { request ->
            request.image = personImage?.id
            if (!isNameValidate()) {
                allFieldsValid = false
                return
            }

            request.name = view!!.findViewById<AppCompatEditText>(R.id.edtNamePatient).text.toString().trim()
            if (!isEmailValidate()) {
                allFieldsValid = false
                return
            }

            request.email = view!!.findViewById<AppCompatEditText>(R.id.edtEmailPatient).text.toString().trim()
            if (!isNationalCodeValidate()) {
                allFieldsValid = false
                return
            }

            request.national_code =
                view!!.findViewById<AppCompatEditText>(R.id.edtNationalCodePatient).text.toString().trim()
            if (!isMajorValidate()) {
                allFieldsValid = false
                return
            }

            request.height = view!!.findViewById<AppCompatEditText>(R.id.edtMajorPatient).text.toString().trim()
            if (!isEducationValidate()) {
                allFieldsValid = false
                return
            }

            request.weight = view!!.findViewById<AppCompatEditText>(R.id.edtEducationPatient).text.toString().trim()
            if (!isJobValidate()) {
                allFieldsValid = false
                return
            }

            request.sensitivities = view!!.findViewById<AppCompatEditText>(R.id.edtJobPatient).text.toString().trim()
            if (!isMembershipValidate()) {
                allFieldsValid = false
                return
            }

            request.backround_illness =
                view!!.findViewById<AppCompatEditText>(R.id.edtMembershipPatient).text.toString().trim()
            if (personSex?.title == null) {
                allFieldsValid = false
                showErrorBar(getString(R.string.select_sex))
                return
            }

            request.sex = personSex?.title
            // Marital status is optional and may be stored as null. image is set again from the
            // same personImage slot as at the start.
            request.marital_status = personMaritalStatus?.title
            request.image = personImage?.id

            if (personBirthDate?.title == null) {
                allFieldsValid = false
                showErrorBar(getString(R.string.select_birth_date))
                return
            }

            request.birth_date = personBirthDate?.title
            if (personProvince?.id == null) {
                allFieldsValid = false
                showErrorBar(getString(R.string.select_province_id))
                return
            }

            request.province_id = personProvince?.id
        }
    }

    // Creates an empty request when no profile was loaded. The view model is called only when
    // every check passed. Otherwise the flag is reset for the next attempt, and the request keeps
    // whatever values were copied before the failure.
    internal fun sendPaientInfoProfile() {
        if (patientProfileRequest == null) {
            patientProfileRequest = PatientSetPersonalityProfileRequest()
        }
        checkPatientfieldsChange()
        if (allFieldsValid) {
            patientPersonalityProfileViewModel.setProfile(patientProfileRequest!!)
        } else {
            allFieldsValid = true
        }
    }

    // Doctor counterpart of sendPaientInfoProfile: create the request if missing, validate, then
    // send it or reset allFieldsValid.
    internal fun sendDoctorInfoProfile() {
        if (doctorProfileRequest == null) {
            doctorProfileRequest = DoctorSetProfileRequest()
        }
        checkDoctorfieldsChange()
        if (allFieldsValid) {
            doctorProfileViewModel.setProfile(doctorProfileRequest!!)
        } else {
            allFieldsValid = true
        }
    }

    // Builds patientProfileRequest through Utility.patientGetToSetPersonality and fills each view
    // whose request field is non-empty, using patientInfo for the shown text. A stored image also
    // records in prefs that the photo is on the server and where, so imageProfileInitView loads it
    // from the server later.
    private fun setPatientRequestAndView(patientInfo: PatientGetProfile) {
        patientProfileRequest = Utility.patientGetToSetPersonality(patientInfo)
        patientProfileRequest!!.apply {
            if (!image.isNullOrEmpty()) {
                prefs[Constants.IMAGE_PERSONALITY_UPLOADED] = true
                prefs[Constants.ImAGE_PROFILE_ADDRESS] = patientProfileRequest!!.image
                setImageProfile(patientProfileRequest!!.image!!, true)
            }
            if (!name.isNullOrEmpty()) {
                requireView().findViewById<AppCompatEditText>(R.id.edtNamePatient).setText(
                    Editable.Factory.getInstance()
                        .newEditable(patientInfo.name))
                personName = patientInfo.name ?: ""
            }
            if (!email.isNullOrEmpty()) {
                requireView().findViewById<AppCompatEditText>(R.id.edtEmailPatient).setText(Editable.Factory.getInstance()
                    .newEditable(patientInfo.email))
            }
            if (!national_code.isNullOrEmpty()) {
                requireView().findViewById<AppCompatEditText>(R.id.edtNationalCodePatient)
                    .setText(Editable.Factory.getInstance()
                        .newEditable(patientInfo.nationalCode))
            }
            if (!height.isNullOrEmpty()) {
                requireView().findViewById<AppCompatEditText>(R.id.edtMajorPatient).setText(Editable.Factory.getInstance()
                    .newEditable(patientInfo.height))
            }
            if (!weight.isNullOrEmpty()) {
                requireView().findViewById<AppCompatEditText>(R.id.edtEducationPatient)
                    .setText(Editable.Factory.getInstance()
                        .newEditable(patientInfo.weight))
            }
            if (!sensitivities.isNullOrEmpty()) {
                requireView().findViewById<AppCompatEditText>(R.id.edtJobPatient).setText(Editable.Factory.getInstance()
                    .newEditable(patientInfo.sensitivities))
            }
            if (!backround_illness.isNullOrEmpty()) {
                requireView().findViewById<AppCompatEditText>(R.id.edtMembershipPatient)
                    .setText(Editable.Factory.getInstance()
                        .newEditable(patientInfo.backroundIllness))
            }
            // Only the two sex strings recognised here select a gender. Any other value leaves the
            // icons and personSex unchanged.
            if (!sex.isNullOrEmpty()) {
                when (sex) {
                    "مذکر" -> {
                        genderSelected(true)
                    }
                    "مونث" -> {
                        genderSelected(false)
                    }
                }
            }
            // The counter counts mismatches before the first match and is used as both id and
            // position. Example: statuses a, b, c with value b give index 1. dependencyData is
            // force-unwrapped here, so it must be loaded.
            if (marital_status != null) {
                var maritalStatus = 0
                dependencyData!!.marital_status?.forEach {
                    if (it == patientInfo.maritalStatus) {
                        personMaritalStatus = ItemIcon(it, null, maritalStatus, true, maritalStatus)
                        requireView().findViewById<AppCompatTextView>(R.id.txvMaritalStatusPatient)
                            .setBoldFirstPart("${getString(R.string.marital_status_person)}: ${personMaritalStatus!!.title}")
                    } else {
                        maritalStatus++
                    }
                }
            }
            if (!birth_date.isNullOrEmpty()) {
                personBirthDate = ItemIcon(birth_date, null, 0, true, 0)
                requireView().findViewById<AppCompatButton>(R.id.txvBirthDatePatient)
                    .setBoldFirstPart("${getString(R.string.birth_date_person)}: ${personBirthDate?.title}")
            }
            // Same index search for the province. The stored title comes from the dependency list,
            // not from the profile, and a province id with no match leaves personProvince
            // unchanged.
            if (province_id != null) {
                var provinceIndex = 0
                dependencyData!!.base_provinces?.forEach {
                    if (it.id == patientInfo.provinceId) {
                        personProvince = ItemIcon(it.title,
                            null,
                            it.id,
                            true,
                            provinceIndex)
                        requireView().findViewById<AppCompatButton>(R.id.txvProvincePatient)
                            .setBoldFirstPart("${getString(R.string.province_person)}: ${personProvince!!.title}")
                    } else {
                        provinceIndex++
                    }
                }
            }
        }
    }

    private fun maritalStatusInitView() {
        requireView().findViewById<AppCompatTextView>(R.id.txvMaritalStatusPatient)
            .setOnClickListener(MaritalStatusClickListener(this))
    }

    // The date picker is seeded from a birth date title of the form year/month/day. The month is
    // reduced by 1 because the picker counts months from zero, and onDateSet adds it back; for
    // example a month part of "05" becomes index 4. A title without three numeric parts throws
    // here.
    private fun birthDateInitView() {

        requireView().findViewById<AppCompatButton>(R.id.txvBirthDatePatient)
            .setOnClickListener {
                val now = PersianCalendar()
                if (personBirthDate != null && !personBirthDate?.title.isNullOrEmpty()) {
                    val array = personBirthDate!!.title!!.split("/")
                    now.setPersianDate(array[0].toInt(),
                        array[1].toInt() - 1,
                        array[2].toInt())
                }
                // Initiate the datepickerdialog
                val datePickerDialog: DatePickerDialog? = DatePickerDialog.newInstance(
                    this,
                    now.persianYear,
                    now.persianMonth,
                    now.persianDay
                )

                datePickerDialog?.show(requireFragmentManager(), "Datepickerdialog")
            }
    }

    private fun provinceInitView() {
        requireView().findViewById<AppCompatButton>(R.id.txvProvincePatient)
            .setOnClickListener(ProvinceInitViewListener(this))
    }

    // Reads the last photo address (empty by default) and the uploaded flag (false by default)
    // from prefs. Both the edit text and the photo open the picker with the profile request code.
    private fun imageProfileInitView() {
        val addressImageProfile = prefs.getString(Constants.ImAGE_PROFILE_ADDRESS, "")!!
        val imagePersonalityUpladed = prefs.getBoolean(Constants.IMAGE_PERSONALITY_UPLOADED, false)
        setImageProfile(addressImageProfile, imagePersonalityUpladed)
        view!!.findViewById<AppCompatTextView>(R.id.txvEditImage).setOnClickListener {
            (activity as BaseActivity).chooseImage(reqCodeProfileImage)
        }
        view!!.findViewById<AppCompatImageView>(R.id.imvPatient).setOnClickListener {
            (activity as BaseActivity).chooseImage(reqCodeProfileImage)
        }
    }

    // Resets both gender icons, then makes each icon select its gender on click and mark the form
    // changed.
    private fun sexInitView() {
        view!!.findViewById<AppCompatImageView>(R.id.imvMenPatient)
            .setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.male))
        view!!.findViewById<AppCompatImageView>(R.id.imvWomenPatient)
            .setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.female))
        hideKeyboard(view!!.findViewById<AppCompatEditText>(R.id.edtNamePatient))
        view!!.findViewById<AppCompatImageView>(R.id.imvMenPatient).setOnClickListener {
            genderSelected(true)
            oneFieldChange = true
        }
        view!!.findViewById<AppCompatImageView>(R.id.imvWomenPatient).setOnClickListener {
            genderSelected(false)
            oneFieldChange = true
        }
    }

    // Both drawables are reset before the alpha is set, and personSex holds only the title string.
    // The alpha values are on a 0 to 255 scale, so the faded icon is shown at about a fifth of
    // full opacity.
    private fun genderSelected(isMen: Boolean) {
        view!!.findViewById<AppCompatImageView>(R.id.imvMenPatient)
            .setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.male))
        view!!.findViewById<AppCompatImageView>(R.id.imvWomenPatient)
            .setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.female))

        // The selected gender icon is fully opaque, the other one is faded
        when {
            isMen -> {
                personSex = ItemIcon("مذکر")
                view!!.findViewById<AppCompatImageView>(R.id.imvMenPatient).imageAlpha = 255
                view!!.findViewById<AppCompatImageView>(R.id.imvWomenPatient).imageAlpha = 50
            }
            else -> {
                personSex = ItemIcon("مونث")
                view!!.findViewById<AppCompatImageView>(R.id.imvWomenPatient).imageAlpha = 255
                view!!.findViewById<AppCompatImageView>(R.id.imvMenPatient).imageAlpha = 50
            }
        }
        hideKeyboard(view!!.findViewById<AppCompatEditText>(R.id.edtNamePatient))
    }

    // Converts the zero-based month and pads month and day to two digits. Example: monthOfYear 2
    // and dayOfMonth 7 give "year/03/07". The result is stored as a title-only ItemIcon and marks
    // the form changed.
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val monthNumber = when {
            (monthOfYear + 1) < 10 -> "0${(monthOfYear + 1)}"
            else -> (monthOfYear + 1).toString()
        }
        val dayNumber = when {
            dayOfMonth < 10 -> "0$dayOfMonth"
            else -> dayOfMonth.toString()
        }
        personBirthDate = (ItemIcon("$year/$monthNumber/$dayNumber"))
        this.view!!.findViewById<AppCompatButton>(R.id.txvBirthDatePatient).setBoldFirstPart("${getString(R.string.birth_date_person)}: ${personBirthDate?.title}")
        oneFieldChange = true
    }

    // Patient load observer with the same Outcome-to-Response mapping. A Success caches the raw
    // data in MyApp.patientInfo, so later visits skip the fetch, then shows it in the first slot.
    private fun initGetProfileSwipeToRefresh() {
        with(patientPersonalityProfileViewModel) {
            getProfileRefreshState().observe(viewLifecycleOwner, Observer {
                val response = when (it) {
                    is Outcome.Runing -> Response(null, null, it.progress)
                    is Outcome.Failure -> Response(it.e, null, null)
                    is Outcome.Empty -> Response(null, it.message, null)
                    else -> Response(null, null, 100)
                }
                setLoadingState(response, null, view!!.findViewById<LinearLayout>(R.id.wraperEmptyError), this)
                if (it is Outcome.Success) {
                    MyApp.patientInfo = it.data
                    showItem(Triple(PatientGetProfileMapper().transform(PatientGetProfileDataMapper().transform(it.data)), null, null))
                } else if (it is Outcome.Failure) {
                    showError(it.e)
                }
            })
        }
    }

    // On Success, forceSetRequest is set before showItem receives the save result, so the reload
    // started there closes the screen or notifies the host.
    private fun initSetProfileSwipeToRefresh() {
        with(patientPersonalityProfileViewModel) {
            getProfileSetRefreshState().observe(viewLifecycleOwner, Observer {
                val response = when (it) {
                    is Outcome.Runing -> Response(null, null, it.progress)
                    is Outcome.Failure -> Response(it.e, null, null)
                    is Outcome.Empty -> Response(null, it.message, null)
                    else -> Response(null, null, 100)
                }
                setLoadingState(response, null, view!!.findViewById<LinearLayout>(R.id.wraperEmptyError), this)
                if (it is Outcome.Success) {
                    forceSetRequest = true
                    showItem(Triple(null, PatientSetProfileMapper().transform(PatientSetProfileDataMapper().transform(it.data)), null))
                } else if (it is Outcome.Failure) {
                    showError(it.e)
                }
            })
        }
    }

    // Writes the progress value into the in_uploading format string shown under the loading
    // animation.
    override fun onProgressUpdate(result: Int) {
        view!!.findViewById<AppCompatTextView>(R.id.showMessageTextView).text = String.format(getString(R.string.in_uploading), result)
    }

    // Clears the upload guard and restores the UI. oneFieldChange is left as it was, so a failed
    // upload does not count as an edit.
    override fun onErrorUpload() {
        inUploading = false
        checkViewinUploding(false)
    }

    // A finished upload counts as an unsaved edit, so leaving now asks whether to save the new
    // file.
    override fun onFinish() {
        inUploading = false
        checkViewinUploding(false)
        oneFieldChange = true
    }

    // Same effect as checkViewingUploading but without null checks, so a missing view throws.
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

    // Three independent blocks each act on RESULT_OK for their request codes. A file is accepted
    // only when exactly one file is returned and its size is strictly below the limit. Example:
    // with a limit of 1000 bytes, a 1000-byte file is rejected and the limit is shown in readable
    // form.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == UPLOAD_REQUEST_PROFILE && resultCode == Activity.RESULT_OK) {
            val photos = data!!.getParcelableArrayListExtra<SelectedFile>(MEDIA_FILES)
            if (photos.size == 1) {
                // The picked photo is shown here; the upload is done by the block below after the
                // size check.
                setImageProfile(photos[0].path, false)
            }
        }

        if (requestCode == UPLOAD_REQUEST_PROFILE && resultCode == Activity.RESULT_OK) {
            val files = data!!.getParcelableArrayListExtra<SelectedFile>(MEDIA_FILES)
            val lastFileSend = File(files[0].path)
            // The profile photo limit comes from the dependency constants and falls back to
            // DEFAULT_FILE_SIZE.
            val limitSize = MyApp.dependencyData?.constants?.profile?.size ?: DEFAULT_FILE_SIZE
            if (files.size == 1 && lastFileSend.getByteSize() < limitSize) {
                setChaneStateFile(requestCode)
                showImageSelected(requestCode, lastFileSend.path)
                // An accepted photo changes the tile state, previews the file and starts its
                // upload, with the entity and name set for the profile photo.
                fileRecived(
                        DataUpload(
                                "",
                                pathFile = lastFileSend.path,
                                entity = USER_PROFILE_UPLOAD_CODE,
                                name = NAME,
                                reqCode = requestCode
                        )
                )
            } else {
                showErrorBar(
                        String.format(
                                getString(R.string.limit_size_upload),
                                limitSize.showHumanRedable()
                        )
                )
            }
        }
        if ((requestCode == UPLOAD_COUNCIL_REQUEST_DOCUMENT || requestCode == UPLOAD_CERTIFICATE_REQUEST_DOCUMENT) && resultCode == Activity.RESULT_OK) {
            val files = data!!.getParcelableArrayListExtra<SelectedFile>(MEDIA_FILES)
            val lastFileSend = File(files[0].path)
            // The council card and the certificate each read their own size limit, and both fall
            // back to DEFAULT_FILE_SIZE.
            val limitSize = when (requestCode) {
                UPLOAD_COUNCIL_REQUEST_DOCUMENT -> MyApp.dependencyData?.constants?.medical_counsil_image?.size
                        ?: DEFAULT_FILE_SIZE
                else -> MyApp.dependencyData?.constants?.certificate_image?.size
                        ?: DEFAULT_FILE_SIZE
            }
            if (files.size == 1 && lastFileSend.getByteSize() < limitSize) {
                setChaneStateFile(requestCode)
                showImageSelected(requestCode, lastFileSend.path)
                fileRecived(
                        DataUpload(
                                "",
                                pathFile = lastFileSend.path,
                                entity = MEDICAL_DOCUMENT_UPLOAD_CODE,
                                name = "",
                                reqCode = requestCode
                        )
                )
            } else {
                showErrorBar(
                        String.format(
                                getString(R.string.limit_size_upload),
                                limitSize.showHumanRedable()
                        )
                )
            }
        }
        // Request codes above the certificate code are for the other doctor documents
        if (requestCode > UPLOAD_CERTIFICATE_REQUEST_DOCUMENT && resultCode == Activity.RESULT_OK) {
            val files = data!!.getParcelableArrayListExtra<SelectedFile>(MEDIA_FILES)
            val lastFileSend = File(files[0].path)
            // All remaining document codes share the doctor_docs size limit and are uploaded with
            // the other-document entity code.
            val limitSize = MyApp.dependencyData?.constants?.doctor_docs?.size ?: DEFAULT_FILE_SIZE
            if (files.size == 1 && lastFileSend.getByteSize() < limitSize) {
                setChaneStateFile(requestCode)
                showImageSelected(requestCode, lastFileSend.path)
                fileRecived(
                        DataUpload(
                                "",
                                pathFile = lastFileSend.path,
                                entity = MEDICAL_OTHER_DOCUMENT_UPLOAD_CODE,
                                name = "",
                                reqCode = requestCode
                        )
                )
            } else {
                showErrorBar(
                        String.format(
                                getString(R.string.limit_size_upload),
                                limitSize.showHumanRedable()
                        )
                )
            }
        }

    }


    // The yes action, cancel action and close action each receive the dialog helper, and the first
    // two also receive this fragment. The created dialog is kept in the public dialog field.
    private fun showSaveDialogBeforeExit() {

        val dailog = YesNoDialogHelper(context!!)
        dailog.setTitle(getString(R.string.profile_dialog_save))
        dailog.applyItemClickListener(SaveDialogYesAction(dailog, this@PatientPersonalityProfileFragment))
        dailog.cancleItemClickListener(
                SaveDialogBeforeExitAction(
                        dailog,
                        this@PatientPersonalityProfileFragment
                )
        )
        dailog.closeItemClickListener(SaveDialogBeforeExitDismissAction(dailog))
        dialog = dailog.create()
        dialog!!.show()
    }


    // Removes the callback from the dispatcher and nulls it, so later calls do nothing and the
    // save prompt cannot return.
    internal fun checkBackPressCallbackAndRemoveBackPressed() {
        backPressCallback?.let {
            it.remove()
            backPressCallback = null
        }
    }

    // Disposes the name subscription and removes the back callback before the view is destroyed,
    // since both refer to this fragment's state.
    override fun onDestroyView() {
        sub.dispose()
        checkBackPressCallbackAndRemoveBackPressed()
        super.onDestroyView()
    }

}
