/*
 * Shows a doctor's profile form and lets the doctor edit it, save it and upload photos and
 * documents. The profile comes either from the app-wide cache in MyApp or from
 * DoctorProfileViewModel. Every kind of result reaches showItem as a Triple, and showItem acts on
 * the first non-null slot: a loaded profile, a save result or a finished upload. Edits set
 * oneFieldChange, which the back-press callback uses to offer saving before leaving. After a save
 * succeeds, forceSetRequest makes the next profile that arrives either notify the host activity or
 * close the screen. onActivityCreated has to create sub and dependencyData before anything is
 * rendered or subscribed.
 */
package com.norteria.jou.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.jakewharton.rxbinding2.widget.RxTextView
import com.galbeno.datepicker.date.DatePickerDialog
import com.galbeno.datepicker.utils.PersianCalendar
import com.norteria.common.custom.setToolbar
import com.norteria.common.custom.setBoldFirstPart
import com.norteria.common.custom.textIsEnglish
import com.norteria.common.filepicker.models.SelectedFile
import com.norteria.common.permission.askPermissions
import com.norteria.common.util.Constants
import com.norteria.common.util.getByteSize
import com.norteria.common.util.getMyStatusFile
import com.norteria.common.util.hideKeyboard
import com.norteria.common.util.isFilePattern
import com.norteria.common.util.isImagePattern
import com.norteria.common.util.showFileIntent
import com.norteria.common.util.showHumanRedable
import com.norteria.common.util.Outcome
import com.norteria.common.util.set
import com.norteria.common.util.ProgressRequestBody
import com.norteria.common.util.Response
import com.norteria.data.db.TebcallDatabase
import com.norteria.data.get_doctor_profile.GetDoctorProfileDataRepository
import com.norteria.data.get_doctor_profile.GetDoctorProfileDataStoreFactory
import com.norteria.data.mapper.transformData
import com.norteria.data.mapper.DoctorGetProfileDataMapper
import com.norteria.data.mapper.DoctorSetProfileDataMapper
import com.norteria.data.model.DataUpload
import com.norteria.data.model.DoctorGetProfileData
import com.norteria.data.model.DoctorSetProfileData
import com.norteria.data.request.DoctorSetProfileRequest
import com.norteria.data.set_doctor_profile.SetDoctorProfileDataRepository
import com.norteria.data.set_doctor_profile.SetDoctorProfileDataStoreFactory
import com.norteria.domain.interactor.GetDoctorProfile
import com.norteria.domain.interactor.SetDoctorProfile
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.activity.BaseActivity
import com.norteria.jou.activity.DetailImageActivity
import com.norteria.jou.custom.Utility
import com.norteria.jou.dialog.YesNoDialogHelper
import com.norteria.jou.factory.DoctorProfileViewModelFactory
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.transform
import com.norteria.jou.mapper.DoctorGetProfileMapper
import com.norteria.jou.mapper.DoctorSetProfileMapper
import com.norteria.jou.model.Dependency
import com.norteria.jou.model.DoctorGetProfile
import com.norteria.jou.model.DoctorSetProfile
import com.norteria.jou.model.Field
import com.norteria.jou.model.ItemIcon
import com.norteria.jou.viewmodel.DoctorProfileViewModel
import com.squareup.picasso.Picasso

import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.io.File

import kotlinx.android.synthetic.main.doctor_profile_fragment.*

class DoctorProfileFragment : ShowFragment<Triple<DoctorGetProfile?, DoctorSetProfile?, DataUpload?>>(),
    DatePickerDialog.OnDateSetListener, ProgressRequestBody.UploadCallbacks {
    // Read from the arguments in onCreate. When it is true, the host activity is cast to
    // InformationDoctor, and a successful save notifies that activity instead of closing the
    // screen.
    private var fromNeededForm: Boolean = false
    private var mListener: InformationDoctor? = null

    // One upload slot per document kind. Each slot keeps the server id once it is known, plus the
    // path used to preview or open the file. showItem fills a slot when its upload finishes, and
    // checkDoctorfieldsChange copies the ids into the save request.
    private var generalEduDocImage: DataUpload? = null
    private var spealityEduDocImage1: DataUpload? = null
    private var spealityEduDocImage2: DataUpload? = null
    private var spealityEduDocImage3: DataUpload? = null
    private var doctorCouncilImage: DataUpload? = null
    private var doctorDocumentImage: DataUpload? = null
    private var doctorImage: DataUpload? = null
    private var otherDocImage1: DataUpload? = null
    private var otherDocImage2: DataUpload? = null
    // The most recently loaded profile. The text watchers compare each field's current text with
    // this value to decide whether the form has changed.
    private var doctorInfo: DoctorGetProfile? = null
    // Set to true only when a save succeeds. While it is true, a newly loaded profile does not
    // refill the form, and showItem treats that profile as the signal to finish. It also keeps the
    // back callback from asking to save again.
    private var forceSetRequest: Boolean = false
    // Holds the gender chosen through genderSelected. Its title goes into the request as it is, so
    // if no gender was ever picked, the request's sex becomes null.
    private var doctorSex: ItemIcon? = null
    private var doctorBirthDate: ItemIcon? = null
    // Found by matching the profile's province id against the dependency list.
    // checkDoctorfieldsChange will not send the request while this is null.
    var doctorProvince: ItemIcon? = null
    // Assigned in onActivityCreated before the first profile is rendered. setRequestAndView reads
    // it for provinces, professions and grades, so rendering any earlier would throw because the
    // property is not yet initialized.
    lateinit var dependencyData: Dependency
    // fileRecived ignores newly picked files while this is true. onFinish and onErrorUpload set it
    // back to false.
    private var inUploading = false
    private var backPressCallback: OnBackPressedCallback? = null
    var dialog: AlertDialog? = null
    // Tells the back handler whether there are unsaved edits. Taps on gender, date picks, finished
    // uploads and text that differs from the loaded profile set it to true. Only the name watcher
    // can set it back to false.
    var oneFieldChange = false
    private lateinit var sub: CompositeDisposable
    // Built from the loaded profile by Utility.doctorGetToSet and then overwritten by the form on
    // each save attempt. It stays null until a profile has been shown, and while it is null,
    // saving does nothing.
    private var doctorProfilerequest: DoctorSetProfileRequest? = null
    // Request codes passed to the file choosers. onActivityResult, showImageSelected and
    // setChaneStateFile use them to tell which document slot a result belongs to.
    private val reqCodeProfileImage = Consts.UPLOAD_REQUEST_PROFILE
    private val reqCodeCouncilImage = Consts.UPLOAD_COUNCIL_REQUEST_DOCUMENT
    private val reqCodeDocumentImage = Consts.UPLOAD_CERTIFICATE_REQUEST_DOCUMENT
    private val reqGeneralEduImage = Consts.UPLOAD_GENERAL_EDU_REQUEST_DOCUMENT
    private val reqCodeSpEdu1Image = Consts.UPLOAD_SPECIALTY_EDU1_DOCUMENT
    private val reqCodeSpEdu2Image = Consts.UPLOAD_SPECIALTY_EDU2_DOCUMENT
    private val reqCodeSpEdu3Image = Consts.UPLOAD_SPECIALITY_EDU3_DOCUMENT
    private val reqCodeOtherDoc1Image = Consts.UPLOAD_OTHER_DOCUMENT1
    private val reqCodeOtherDoc2Image = Consts.UPLOAD_OTHER_DOCUMENT2
    private var noFileInDownloadedState = true
    private lateinit var doctorProfileViewModel: DoctorProfileViewModel
    // Education entries shown as the graduate summary. It is replaced only when the loaded profile
    // yields at least one known profession.
    private var doctorFields: MutableList<Field> = mutableListOf()
    // Cleared by checkDoctorfieldsChange at the first failed check. sendDoctorInfoProfile resets
    // it to true after a rejected attempt, so the next attempt starts fresh.
    private var allFieldsValid = true
    // The name as loaded. The name watcher compares the field's text with it, so typing the
    // original name back clears oneFieldChange.
    private var nameDoctor: String = ""
    // Handles a result of one of three kinds, depending on which Triple slot is filled. A profile
    // refreshes the form. A save result shows a message and reloads the profile. An upload result
    // is stored in the slot chosen by its reqCode.
    override fun showItem(t: Triple<DoctorGetProfile?, DoctorSetProfile?, DataUpload?>) {
        if (t.first != null) {
            doctorInfo = t.first
            // After a successful save, the form is not refilled. The reloaded profile is only used
            // as the signal to finish.
            if (!forceSetRequest) {
                setRequestAndView(doctorInfo!!)
            }
            // From the needed-information flow, the host is told the data is complete, and
            // forceSetRequest stays true. Otherwise the flag is cleared and the screen leaves.
            if (fromNeededForm && forceSetRequest) {
                mListener!!.doctorInformationComplete()
            } else if (forceSetRequest) {
                forceSetRequest = false
                // The callback is removed before onBackPressed. If it were still registered, the
                // press would return to handleBack instead of leaving.
                checkBackPressCallbackAndRemoveBackPressed()
                activity!!.onBackPressed()
            }
        } else if (t.second != null) {
            // The save succeeded, so the profile is fetched again. When it arrives,
            // forceSetRequest is already set and the branch above finishes the flow.
            showMessageBar(getString(R.string.edit_profile_ok))
            doctorProfileViewModel.getProfile()
        } else if (t.third != null) {
            with(t.third!!) {
                // An upload result whose reqCode matches none of these codes is dropped.
                when (t.third!!.reqCode) {
                    Consts.UPLOAD_REQUEST_PROFILE -> {
                        doctorImage = t.third
                        // The profile image path is also written to preferences, so other code
                        // reading that key sees the new picture.
                        prefs.set(Constants.ImAGE_PROFILE_ADDRESS, doctorImage!!.pathFile)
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
    }

    override fun showError(error: Throwable) {
        Log.d("####", error.toString())
    }

    override fun showLoading(process: Int) {
    }

    // Loads a server-side address into imv. An empty or null address shows placeholder. An address
    // matching isImagePattern is loaded from a fixed https host. A document address shows a type
    // icon instead, for example "cv.pdf" shows ic_pdf. A null view does nothing.
    private fun setImageInView(address: String?, imv: ImageView?, placeHolder: Int) {
        if (address.isNullOrEmpty() && imv != null) {
            Picasso.get().load(placeHolder)
                .error(R.drawable.ic_doctor).into(imv)
        } else {
            if (imv != null) {
                // An address that matches neither the image pattern nor the file pattern leaves
                // the view as it was.
                if (address!!.isImagePattern()) {
                    Picasso.get()
                        .load("https://203.0.113.15/$address")
                        .error(R.drawable.ic_doctor)

                        .into(imv)
                } else if (address.isFilePattern()) {
                    // The icon is chosen from the file extension alone. Any extension other than
                    // .pdf or .txt gets the generic file icon.
                    val image = when {
                        address.endsWith(".pdf") -> R.drawable.ic_pdf
                        address.endsWith(".txt") -> R.drawable.ic_txt
                        else -> R.drawable.ic_file
                    }
                    Picasso.get().load(image)
                        .error(image)
                        .into(imv)
                }
            }
        }
    }

    // The local-file version of setImageInView. It previews a file the user just picked, from its
    // path on the device, and uses placeHolder only as the error image.
    private fun showImageFile(address: String, imv: ImageView?, placeHolder: Int) {
        if (imv != null) {
            if (address.isImagePattern()) {
                Picasso.get().load(File(address))
                    .error(placeHolder)
                    .into(imv)
            } else if (address.isFilePattern()) {
                val image = when {
                    address.endsWith(".pdf") -> R.drawable.ic_pdf
                    address.endsWith(".txt") -> R.drawable.ic_txt
                    else -> R.drawable.ic_file
                }
                Picasso.get().load(image)
                    .error(image)
                    .into(imv)
            }
        }
    }

    // Turns a loaded profile into a fresh save request and fills every view from it. Text fields
    // are set only when the matching request field is non-empty, so empty values leave whatever
    // the views already showed. It ends by rebuilding the graduate summary.
    private fun setRequestAndView(doctorInfo: DoctorGetProfile) {
        doctorProfilerequest = Utility.doctorGetToSet(doctorInfo)
        with(doctorProfilerequest!!) {
            if (!name.isNullOrEmpty()) {
                // The emptiness check uses the request copy, but the text comes from doctorInfo.
                // Both are derived from the same profile.
                edtNameDoctor.text = Editable.Factory.getInstance().newEditable(doctorInfo.name)
                nameDoctor = doctorInfo.name ?: ""
            }
            if (!national_code.isNullOrEmpty()) {
                edtNationalCodeDoctor.text =
                    Editable.Factory.getInstance().newEditable(doctorInfo.nationalCode)
            }
            if (!medical_counsil_code.isNullOrEmpty()) {
                edtMedicalCode.text =
                    Editable.Factory.getInstance().newEditable(doctorInfo.medicalCounsilCode)
            }
            if (!office_phone.isNullOrEmpty()) {
                edtOfficePhoneDoctor.text =
                    Editable.Factory.getInstance().newEditable(doctorInfo.officePhone)
            }
            if (!office_address.isNullOrEmpty()) {
                edtOfficeAddressDoctor.text =
                    Editable.Factory.getInstance().newEditable(doctorInfo.officeAddress)
            }
            if (!shaba.isNullOrEmpty()) {
                edtSheba.text =
                    Editable.Factory.getInstance().newEditable(doctorInfo.shaba)
            }
            // Consultation flags are kept as strings. Only the exact value "1" checks the box; any
            // other value, such as "0", leaves it unchecked.
            accept_general_consultation = doctorInfo.acceptGeneralConsultation.toString()
            chkAcceptGeneralConsultation.isChecked = accept_general_consultation == "1"
            accept_direct_consultation = doctorInfo.acceptDirectConsultation.toString()
            swAcceptDirectConsultation.isChecked = accept_direct_consultation == "1"
            if (!description.isNullOrEmpty()) {
                edtDescription.text =
                    Editable.Factory.getInstance().newEditable(doctorInfo.description)
            }
            // The same two titles that genderSelected writes are matched here. Any other stored
            // value leaves both gender icons at their default look.
            if (sex != null && sex == "مذکر") {
                genderSelected(true)
            } else if (doctorProfilerequest?.sex != null && doctorProfilerequest?.sex == "مونث") {
                genderSelected(false)
            }

            if (!image.isNullOrEmpty()) {
                // The profile image is always marked FILE_DOWNLOADED. The council and certificate
                // files get their status from getMyStatusFile, which uses their address and
                // local-existence flag.
                doctorImage = DataUpload(
                    image!!,
                    Consts.USER_PROFILE_UPLOAD_CODE,
                    Consts.NAME,
                    Consts.UPLOAD_REQUEST_PROFILE,
                    doctorInfo.image,
                    Constants.FILE_DOWNLOADED
                )
                setImageInView(image, imvDoctor, R.drawable.ic_doctor)
            }
            if (!medical_counsil_card_image.isNullOrEmpty()) {
                val medicaCounsilFile = doctorInfo.medicalCounsilCardImage
                val medicaCounsilInfo = medicaCounsilFile?.address
                // The status decides later whether tapping the thumbnail opens the file locally or
                // through the server address.
                val downloaded =
                    getMyStatusFile(medicaCounsilInfo, medicaCounsilFile?.inLocalExist)
                doctorCouncilImage = DataUpload(
                    medical_counsil_card_image!!,
                    Consts.MEDICAL_DOCUMENT_UPLOAD_CODE,
                    "medical_counsil_card_image",
                    Consts.UPLOAD_COUNCIL_REQUEST_DOCUMENT,
                    doctorInfo.medicalCounsilCardImage?.address,
                    downloaded
                )
                setImageInView(
                    doctorInfo.medicalCounsilCardImage?.address ?: "",
                    imvMedicalCouncil.imageViewAndChangeView,
                    R.drawable.ic_doctor
                )
            }
            if (!certificate_image.isNullOrEmpty()) {
                val descriptionFile = doctorInfo.certificateImage
                val medicaCounsilInfo = descriptionFile?.address
                val downloaded =
                    getMyStatusFile(medicaCounsilInfo, descriptionFile?.inLocalExist)
                doctorDocumentImage = DataUpload(
                    certificate_image!!,
                    Consts.MEDICAL_DOCUMENT_UPLOAD_CODE,
                    "certificate_image",
                    Consts.UPLOAD_CERTIFICATE_REQUEST_DOCUMENT,
                    doctorInfo.certificateImage?.address,
                    downloaded
                )
                setImageInView(
                    doctorInfo.certificateImage?.address ?: "",
                    imvMedicalDocument.imageViewAndChangeView,
                    R.drawable.ic_doctor
                )
            }
            if (!birth_date.isNullOrEmpty()) {
                // The stored text becomes the title of the birth date. birthDateInitView later
                // splits this title on "/" to open the picker at the same date.
                doctorBirthDate = ItemIcon(birth_date, null, 0, true, 0, 0)
                txvBirthDateDoctor.setBoldFirstPart("${getString(R.string.birth_date_person)}: ${doctorBirthDate!!.title}")
            }
            if (this.province_id != null) {
                // position counts the provinces that come before the match. For example, a match
                // on the third list entry stores position 2.
                var position = 0
                dependencyData.base_provinces?.forEach {
                    if (it.id == doctorInfo.provinceId) {
                        doctorProvince = ItemIcon(it.title, null, it.id, true, position, 0)
                        txvProvinceDoctor.setBoldFirstPart("${getString(R.string.province_doctor)}: ${doctorProvince!!.title}")
                    } else position++
                }
            }
        }
        // Each education whose profession id is unknown to dependencyData is skipped. A grade id
        // that is not found gives an empty grade name, not a skipped entry.
        doctorInfo.educations?.let { educations ->
            val reqProfessions: MutableList<Field> = mutableListOf()
            educations.forEach {
                val foundPro =
                    dependencyData.professions?.firstOrNull { pro -> pro.id == it.professionId }
                if (foundPro != null) {
                    // If several entries share an id, lastOrNull picks the last one.
                    val field = Field(
                        it.gradeId,
                        dependencyData.grade?.lastOrNull { grade -> grade.id == it.gradeId }?.title
                            ?: "",
                        it.professionId,
                        dependencyData.professions?.lastOrNull { pro -> pro.id == it.professionId }?.title
                            ?: ""
                    )
                    reqProfessions.add(field)
                }
            }
            // If nothing matched, the previous doctorFields are kept instead of being cleared.
            if (reqProfessions.size > 0) {
                doctorFields = reqProfessions
            }
        }
        // graduateInitView always runs, so the summary line shows either the fields or the not-yet
        // text.
        graduateInitView()
    }

    // Registers the back-press callback once the fragment is attached. The callback is tied to
    // this fragment's lifecycle through addCallback(this, ...).
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is created enabled. With unsaved edits and no successful save, a back press
        // opens the save dialog instead of leaving.
        backPressCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // A false from handleBack lets the press go on to the activity's own back handling.
                if (!handleBack()) { isEnabled = false; requireActivity().onBackPressed(); isEnabled = true }
            }
            fun handleBack(): Boolean {
                return if (!forceSetRequest && oneFieldChange) {
                    showSaveDialogBeforeExit()
                    true
                } else false
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            backPressCallback!!
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no argument was passed, the default is false, which is the normal standalone profile
        // screen.
        fromNeededForm = arguments?.getBoolean(Constants.ARG_INFORMATION_NEEDED_FORM, false) ?: false
        if (fromNeededForm) {
            // Throws ClassCastException if the host activity does not implement InformationDoctor
            // while fromNeededForm is true.
            mListener = activity as InformationDoctor
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Lets the fragment's toolbar take part in the options menu.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.doctor_profile_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this@DoctorProfileFragment.setToolbar(toolbar, getString(R.string.profile), true)

        // sub is created before any subscription below is added to it. onDestroyView disposes all
        // of them together.
        sub = CompositeDisposable()
        // The app-wide dependency data is mapped into the view-layer model. A null
        // MyApp.dependencyData throws here.
        dependencyData = transform(MyApp.dependencyData!!.transformData())

        imageInitProfileView()

        // The view model is built with get/set interactors and their data and view mappers.
        // ViewModelProviders keeps one instance per fragment scope.
        doctorProfileViewModel =
            ViewModelProviders.of(
                this,
                DoctorProfileViewModelFactory(
                    GetDoctorProfile(GetDoctorProfileDataRepository(
                        GetDoctorProfileDataStoreFactory(context!!),
                        DoctorGetProfileDataMapper()
                    )),
                    DoctorGetProfileMapper(),
                    SetDoctorProfile(SetDoctorProfileDataRepository(
                        SetDoctorProfileDataStoreFactory(),
                        DoctorSetProfileDataMapper()
                    )),
                    DoctorSetProfileMapper()
                )
            ).get(DoctorProfileViewModel::class.java)
        doctorProfileViewModel.response().observe(viewLifecycleOwner, Observer {
            // Only upload results, where the third slot is set, pass through this observer.
            // Profile and save results arrive through the two refresh-state observers.
            if (it is Outcome.Success && it.data.third != null) {
                showResponse(it)
            }
        })
        // A cached profile is rendered at once without a request. getProfile is called only when
        // nothing is cached.
        if (MyApp.doctorInfo != null) {
            showItem(
                Triple<DoctorGetProfile?, DoctorSetProfile?, DataUpload?>(
                    DoctorGetProfileMapper().transform(
                        DoctorGetProfileDataMapper().transform(MyApp.doctorInfo!!)
                    ), null, null
                )
            )
        } else
            doctorProfileViewModel.getProfile()

        // These listeners are wired after the first render. The first render only sets view
        // contents and does not depend on them.
        birthDateInitView()
        provinceInitView()
        imageInitProfileView()
        sexInitView()
        btnSaveProfile.setOnClickListener { sendDoctorInfoProfile() }
        initGetProfileSwipeToRefresh()
        initSetProfileSwipeToRefresh()
        // Name edits are tracked both ways: oneFieldChange becomes true when the text differs from
        // nameDoctor and false when it matches again. The initial value is skipped, so the first
        // binding does not count as an edit.
        sub.add(
            RxTextView.textChanges(edtNameDoctor)
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.DROP)
                .map { it.toString() }
                .doOnNext {
                    // This assignment can also clear the flag set by other fields when the name
                    // returns to its loaded value.
                    oneFieldChange = it != nameDoctor
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {})
        )
        // The other text fields count as a change once they differ from the loaded profile.
        mapOf(
            edtNationalCodeDoctor to { doctorInfo?.nationalCode }, edtMedicalCode to { doctorInfo?.medicalCounsilCode },
            edtOfficePhoneDoctor to { doctorInfo?.officePhone }, edtOfficeAddressDoctor to { doctorInfo?.officeAddress },
            edtDescription to { doctorInfo?.description }, edtSheba to { doctorInfo?.shaba }
        ).forEach { (field, loaded) ->
            sub.add(RxTextView.textChanges(field).skipInitialValue()
                .subscribe({ if (it.toString() != loaded().orEmpty()) oneFieldChange = true }, {}))
        }
    }

    // Tapping the profile picture or its edit label always starts a new image pick. The council
    // and certificate thumbnails first try to show an existing file.
    private fun imageInitProfileView() {
        imvDoctor.setOnClickListener { (activity as BaseActivity).chooseImage(reqCodeProfileImage) }
        txvEditImage.setOnClickListener { (activity as BaseActivity).chooseImage(reqCodeProfileImage) }
        imvMedicalCouncil.setOnClickListener {
            showFileImageOrAddFileImage(
                doctorCouncilImage,
                reqCodeCouncilImage,
                false
            )
        }
        imvMedicalDocument.setOnClickListener {
            showFileImageOrAddFileImage(
                doctorDocumentImage,
                reqCodeDocumentImage,
                false
            )
        }
        // The edit icons pass selectFile true, which always starts a new pick even when a file
        // already exists.
        imvMedicalCouncil.imageEditView!!.setOnClickListener {
            showFileImageOrAddFileImage(
                doctorCouncilImage,
                reqCodeCouncilImage,
                true
            )
        }
        imvMedicalDocument.imageEditView!!.setOnClickListener {
            showFileImageOrAddFileImage(
                doctorDocumentImage,
                reqCodeDocumentImage,
                true
            )
        }
    }

    // Asks for storage and camera permissions, and opens the general file chooser only after they
    // are granted. If they are refused, nothing happens.
    private fun chooseImageOrFile(reqCode: Int) {
        askPermissions(
            this,
            arrayOf(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA
            )
        ) {
            // The chooser's result comes back to onActivityResult with the same reqCode.
            onGranted {
                (activity as BaseActivity).chooseFile(reqCode)
            }
        }
    }

    // Checks the trimmed name in order: not empty, at least 3 characters, and not English text.
    // For example, "Al" fails with the too-short message. Each failure shows its own error bar.
    private fun isNameValidate(): Boolean {
        if (edtNameDoctor.text.toString().trim().isEmpty()) {
            showErrorBar(getString(R.string.should_name_insert))
            return false
        }
        if (edtNameDoctor.text.toString().trim().length < 3) {
            showErrorBar(getString(R.string.name_length_short))
            return false
        }
        // An English name is still copied into the request before being rejected. The copy is not
        // sent, because the caller stops on this failure.
        if (edtNameDoctor.text.toString().trim().textIsEnglish()) {
            doctorProfilerequest!!.name = edtNameDoctor.text.toString().trim()
            showErrorBar(getString(R.string.name_should_persian))
            return false
        }
        return true
    }

    // The trimmed national code must be exactly 10 characters long. Its content is not checked, so
    // any 10 characters pass.
    private fun isNationalCodeValidate(): Boolean {
        if (edtNationalCodeDoctor.text.toString().trim().length != 10) {
            showErrorBar(getString(R.string.national_code_invalid))
            return false
        }
        return true
    }

    // Any non-empty trimmed council code passes.
    private fun isCouncilCodeValidate(): Boolean {
        if (edtMedicalCode.text.toString().trim().isEmpty()) {
            showErrorBar(getString(R.string.council_code_invalid))
            return false
        }
        return true
    }

    // Copies the form into doctorProfilerequest in a fixed order and stops at the first failed
    // rule, setting allFieldsValid to false. Fields checked before the failure have already been
    // written into the request. If there is no request yet, it does nothing and the flag stays
    // true.
    private fun checkDoctorfieldsChange() {
        if (doctorProfilerequest != null) {
            if (edtNameDoctor.text.toString().trim().isEmpty()) {
                showErrorBar(getString(R.string.should_name_insert))
                allFieldsValid = false
                return
            }

            // The empty checks come before each validator, so an empty field shows its message
            // only once.
            if (!isNameValidate()) {
                allFieldsValid = false
                return
            }
            // Only values that pass validation reach the request.
            doctorProfilerequest!!.name = edtNameDoctor.text.toString().trim()

            if (edtNationalCodeDoctor.text.toString().trim().isEmpty()) {
                showErrorBar(getString(R.string.national_code_invalid))
                allFieldsValid = false
                return
            }
            if (!isNationalCodeValidate()) {
                allFieldsValid = false
                return
            }
            doctorProfilerequest!!.national_code = edtNationalCodeDoctor.text.toString().trim()

            if (edtMedicalCode.text.toString().trim().isEmpty()) {
                showErrorBar(getString(R.string.council_code_invalid))
                allFieldsValid = false
                return
            }
            if (!isCouncilCodeValidate()) {
                allFieldsValid = false
                return
            }
            doctorProfilerequest!!.medical_counsil_code = edtMedicalCode.text.toString().trim()

            // The optional text fields are copied even when empty. Clearing one in the form clears
            // it in the request.
            if (doctorProfilerequest!!.office_phone != edtOfficePhoneDoctor.text.toString().trim()) {
                doctorProfilerequest!!.office_phone = edtOfficePhoneDoctor.text.toString().trim()
            }
            if (doctorProfilerequest!!.office_address != edtOfficeAddressDoctor.text.toString().trim()
            ) {
                doctorProfilerequest!!.office_address = edtOfficeAddressDoctor.text.toString().trim()
            }
            if (doctorProfilerequest!!.description != edtDescription.text.toString().trim()
            ) {
                doctorProfilerequest!!.description = edtDescription.text.toString().trim()
            }
            if (doctorProfilerequest!!.shaba != edtSheba.text.toString().trim()
            ) {
                doctorProfilerequest!!.shaba = edtSheba.text.toString().trim()
            }
            // Required files come next. The profile image and the council card must have server
            // ids, meaning an upload finished or they came with the loaded profile.
            doctorProfilerequest!!.sex = doctorSex?.title
            if (doctorImage?.id == null) {
                allFieldsValid = false
                showErrorBar(getString(R.string.select_doctor_image))
                return
            }
            doctorProfilerequest!!.image = doctorImage?.id
            if (doctorCouncilImage?.id == null) {
                allFieldsValid = false
                showErrorBar(getString(R.string.select_doctor_council_image))
                return
            }
            doctorProfilerequest!!.medical_counsil_card_image = doctorCouncilImage?.id
            // Optional documents are copied only when they have an id. Otherwise the value from
            // the loaded profile stays in the request.
            if (doctorDocumentImage?.id != null) {
                doctorProfilerequest!!.certificate_image = doctorDocumentImage?.id
            }

            if (generalEduDocImage?.id != null) {
                doctorProfilerequest!!.general_education_document = generalEduDocImage?.id
            }
            if (spealityEduDocImage1?.id != null) {
                doctorProfilerequest!!.specialty_education_document_1 = spealityEduDocImage1?.id
            }
            if (spealityEduDocImage2?.id != null) {
                doctorProfilerequest!!.specialty_education_document_2 = spealityEduDocImage2?.id
            }
            if (spealityEduDocImage3?.id != null) {
                doctorProfilerequest!!.specialty_education_document_3 = spealityEduDocImage3?.id
            }
            if (otherDocImage1?.id != null) {
                doctorProfilerequest!!.other_documents_1 = otherDocImage1?.id
            }
            if (otherDocImage2?.id != null) {
                doctorProfilerequest!!.other_documents_2 = otherDocImage2?.id
            }

            if (doctorBirthDate?.title != null) {
                doctorProfilerequest!!.birth_date = doctorBirthDate?.title
            }
            // Province is required. A null doctorProvince ends validation with an error after
            // everything above has already been copied.
            doctorProvince?.let {
                doctorProfilerequest!!.province_id = it.id
            } ?: run {
                allFieldsValid = false
                showErrorBar(getString(R.string.select_province_id))
                return
            }
            // The check states are written back as "1" or "0", the same encoding that
            // setRequestAndView reads.
            doctorProfilerequest!!.accept_general_consultation =
                if (chkAcceptGeneralConsultation.isChecked) "1" else "0"
            doctorProfilerequest!!.accept_direct_consultation =
                if (swAcceptDirectConsultation.isChecked) "1" else "0"
        }
    }

    // Entry point for the save button and the save dialog. It validates, then sends the request
    // through the view model. The result arrives in initSetProfileSwipeToRefresh.
    fun sendDoctorInfoProfile() {
        checkDoctorfieldsChange()
        Log.d("#####@@###", doctorProfilerequest?.birth_date ?: "Wow")
        // The request is also skipped when doctorProfilerequest is null, for example when no
        // profile has loaded yet.
        if (allFieldsValid && doctorProfilerequest != null) {
            doctorProfileViewModel.setProfile(doctorProfilerequest!!)
        } else {
            // The flag is reset so that a later tap validates again from scratch instead of
            // staying blocked.
            allFieldsValid = true
        }
    }

    // Sets both gender icons to their default drawables and makes each tap select its gender and
    // mark the form as changed.
    private fun sexInitView() {
        imvMenDoctor.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.male))
        imvWomenDoctor.setImageDrawable(
            ContextCompat.getDrawable(
                context!!,
                R.drawable.female
            )
        )
        hideKeyboard(edtMedicalCode)
        imvMenDoctor.setOnClickListener {
            oneFieldChange = true
            genderSelected(true)
        }
        imvWomenDoctor.setOnClickListener {
            oneFieldChange = true
            genderSelected(false)
        }
    }

    // Marks the chosen gender by opacity: 255 for the selected icon and 50 for the other. It also
    // stores the matching title in doctorSex, which checkDoctorfieldsChange copies into the
    // request.
    private fun genderSelected(isMen: Boolean) {
        imvMenDoctor.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.male))
        imvWomenDoctor.setImageDrawable(
            ContextCompat.getDrawable(
                context!!,
                R.drawable.female
            )
        )
        if (isMen) {
            doctorSex = ItemIcon("مذکر", null, 0, false, 0, 0)
            imvMenDoctor.imageAlpha = 255
            imvWomenDoctor.imageAlpha = 50
        } else {
            doctorSex = ItemIcon("مونث", null, 0, false, 0, 0)
            imvWomenDoctor.imageAlpha = 255
            imvMenDoctor.imageAlpha = 50
        }
    }

    // Opens the Persian date picker. It starts on today's date, or on the stored birth date when
    // one exists. The chosen date comes back through onDateSet.
    private fun birthDateInitView() {
        txvBirthDateDoctor.setOnClickListener {
            val persianCalendar = PersianCalendar()
            var year = persianCalendar.persianYear
            var month = persianCalendar.persianMonth
            var day = persianCalendar.persianDay
            // The stored title must have three numeric parts separated by "/", otherwise parseInt
            // or the index throws.
            if (doctorBirthDate != null && !doctorBirthDate?.title.isNullOrEmpty()) {
                val birthDateRerieved =
                    doctorBirthDate!!.title!!.split("/").toTypedArray()
                year = Integer.parseInt(birthDateRerieved[0])
                // Titles store 1-based months and the calendar uses 0-based months, so a stored
                // "05" becomes 4.
                month = Integer.parseInt(birthDateRerieved[1]) - 1
                day = Integer.parseInt(birthDateRerieved[2])
                persianCalendar.setPersianDate(year, month, day)
            }
            // The fragment is the listener, so onDateSet receives the picked date.
            val datePickerDialog = DatePickerDialog.newInstance(
                this@DoctorProfileFragment,
                persianCalendar.persianYear,
                persianCalendar.persianMonth,
                persianCalendar.persianDay
            )
            datePickerDialog?.show(requireFragmentManager(), "Datepickerdialog")
        }
    }

    // Province selection is handled by ProvinceClickListener, which receives this fragment.
    private fun provinceInitView() {
        txvProvinceDoctor.setOnClickListener(ProvinceClickListener(this))
    }

    // Builds the summary label followed by each entry's grade name and profession name, separated
    // by "، ". With no entries, it shows the not-yet text.
    private fun graduateInitView() {
        var stringFields = StringBuilder()
        stringFields.append(getString(R.string.graduate_person)).append(": ")
        if (doctorFields.size > 0) {
            doctorFields.forEach {
                with(stringFields) {
                    append(it.gradeName).append(" ")
                    append(it.profficensName).append("، ")
                }
            }
            // Trims the separator added after the last entry.
            if (stringFields.endsWith("، "))
                stringFields = stringFields.delete(stringFields.length - 2, stringFields.length - 1)

            txvGraduateDoctor.setBoldFirstPart(stringFields.toString())
        } else
            txvGraduateDoctor.setBoldFirstPart("${getString(R.string.graduate_person)}: ${getString(R.string.not_yet_field)}")
    }

    // Watches the load state of the profile. Each success updates the app-wide cache and is
    // rendered through showItem as a loaded profile.
    private fun initGetProfileSwipeToRefresh() {
        doctorProfileViewModel.getProfileRefreshState()
            .observe(viewLifecycleOwner, Observer<Outcome<DoctorGetProfileData>> {
                it.let {
                    when (it) {
                        is Outcome.Failure -> Response(it.e, null, null)
                        is Outcome.Empty -> Response(null, it.message, null)
                        is Outcome.Runing -> Response(null, null, it.progress)
                        else -> Response(null, null, 100)
                    }
                }
                if (it is Outcome.Success) {
                    Log.d("##", "####")
                    // Caching the raw data lets the next instance of this screen render at once,
                    // through the cached branch in onActivityCreated.
                    MyApp.doctorInfo = it.data
                    showItem(
                        t = Triple<DoctorGetProfile?, DoctorSetProfile?, DataUpload?>(
                            DoctorGetProfileMapper().transform(
                                DoctorGetProfileDataMapper().transform(
                                    it.data
                                )
                            ), null, null
                        )
                    )
                }
            })
    }

    // Watches the state of the save request. A success starts the reload-and-finish sequence in
    // showItem, and a failure is shown in the view.
    private fun initSetProfileSwipeToRefresh() {
        doctorProfileViewModel.getProfileSetRefreshState()
            .observe(viewLifecycleOwner, Observer<Outcome<DoctorSetProfileData>> {
                it.let {
                    when (it) {
                        is Outcome.Failure -> Response(it.e, null, null)
                        is Outcome.Empty -> Response(null, it.message, null)
                        is Outcome.Runing -> Response(null, null, it.progress)
                        else -> Response(null, null, 100)
                    }
                }
                if (it is Outcome.Success) {
                    Log.d("##", "####@@@@@@@@@@@")
                    // The flag must be set before showItem runs. The profile that arrives after
                    // the reload then finishes the screen instead of refilling the form.
                    forceSetRequest = true
                    showItem(
                        t = Triple<DoctorGetProfile?, DoctorSetProfile?, DataUpload?>(
                            null,
                            DoctorSetProfileMapper().transform(DoctorSetProfileDataMapper().transform(it.data)),
                            null
                        )
                    )
                } else if (it is Outcome.Failure) {
                    showErrorInView(it.e, null, true)
                }
            })
    }

    // Upload progress is a value formatted into the in_uploading text. The ?. call skips the
    // update when the view is gone.
    override fun onProgressUpdate(result: Int) {
        showMessageTextView?.apply {
            text = String.format(getString(R.string.in_uploading), result)
        }
    }

    // A failed upload unlocks the save button and hides the progress views. The slot keeps its
    // previous value.
    override fun onErrorUpload() {
        inUploading = false
        checkViewingUploading(false)
    }

    // A finished upload counts as an unsaved change, because the new file id reaches the server
    // only when the profile is saved.
    override fun onFinish() {
        inUploading = false
        oneFieldChange = true
        checkViewingUploading(false)
    }

    // Toggles the upload state in the UI: the save button is disabled while a file uploads. The ?.
    // calls skip the update when the synthetic view lookup returns null, such as after the view is
    // destroyed.
    private fun checkViewingUploading(isUploading: Boolean) {
        if (isUploading) {
            btnSaveProfile?.isEnabled = false
            loadingProgressBar?.visibility = VISIBLE
            showMessageTextView?.visibility = VISIBLE
        } else {
            btnSaveProfile?.isEnabled = true
            showMessageTextView?.visibility = GONE
            loadingProgressBar?.visibility = GONE
        }
    }

    // The reverse of the parsing in birthDateInitView. For example, monthOfYear 3 and day 7 give
    // "04" and "07", and the title is stored as year/04/07.
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The picker reports 0-based months, so 1 is added before zero-padding to two digits.
        val month: String = if ((monthOfYear + 1) < 10) {
            "0${(monthOfYear + 1)}"
        } else (monthOfYear + 1).toString()
        val day: String = if (dayOfMonth < 10) {
            "0$dayOfMonth"
        } else dayOfMonth.toString()
        // Only the title is used later: it is parsed by the picker and copied into the request's
        // birth_date.
        doctorBirthDate = ItemIcon("$year/$month/$day", null, 0, false, 0, 0)
        txvBirthDateDoctor.setBoldFirstPart("${getString(R.string.birth_date_person)}: ${doctorBirthDate?.title}")
        oneFieldChange = true
    }

    // Handles chooser results. Each branch takes the first selected path and checks it against its
    // own size limit from the dependency constants, or against DEFAULT_FILE_SIZE. If the file
    // fits, the branch flips the thumbnail state, previews the file and starts the upload.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == Consts.UPLOAD_REQUEST_PROFILE && Activity.RESULT_OK == resultCode) {
            // data is required on RESULT_OK. A null Intent throws here.
            val files = data!!.getParcelableArrayListExtra<SelectedFile>(Constants.MEDIA_FILES)
            val sendFile = File(files[0].path)
            val limitFileSize =
                MyApp.dependencyData?.constants?.profile?.size ?: Consts.DEFAULT_FILE_SIZE

            // Exactly one file must be chosen, and it must be strictly smaller than the limit. A
            // file exactly at the limit is rejected with the human-readable limit in the error.
            if (files.size == 1 && sendFile.getByteSize() < limitFileSize) {
                setChaneStateFile(requestCode)
                showImageSelected(requestCode, sendFile.path)
                fileRecived(
                    DataUpload(
                        "",
                        Consts.USER_PROFILE_UPLOAD_CODE,
                        Consts.NAME,
                        requestCode,
                        sendFile.path
                    )
                )
            } else {
                showErrorBar(
                    String.format(
                        getString(R.string.limit_size_upload),
                        limitFileSize.showHumanRedable()
                    )
                )
            }
        }

        // Council and certificate images share this branch but use different size-limit constants.
        if ((requestCode == Consts.UPLOAD_COUNCIL_REQUEST_DOCUMENT ||
                    requestCode == Consts.UPLOAD_CERTIFICATE_REQUEST_DOCUMENT) &&
            Activity.RESULT_OK == resultCode
        ) {
            val files = data!!.getParcelableArrayListExtra<SelectedFile>(Constants.MEDIA_FILES)
            val sendFile = File(files[0].path)
            // For example, if medical_counsil_image has no size, the council card falls back to
            // Consts.DEFAULT_FILE_SIZE.
            val limitFileSize =
                if (requestCode == Consts.UPLOAD_COUNCIL_REQUEST_DOCUMENT)
                    MyApp.dependencyData?.constants?.medical_counsil_image?.size
                        ?: Consts.DEFAULT_FILE_SIZE
                else
                    MyApp.dependencyData?.constants?.certificate_image?.size
                        ?: Consts.DEFAULT_FILE_SIZE

            if (files.size == 1 && sendFile.getByteSize() < limitFileSize) {
                setChaneStateFile(requestCode)
                showImageSelected(requestCode, sendFile.path)
                fileRecived(
                    DataUpload(
                        "",
                        Consts.MEDICAL_DOCUMENT_UPLOAD_CODE,
                        "",
                        requestCode,
                        sendFile.path
                    )
                )
            } else {
                showErrorBar(
                    String.format(
                        getString(R.string.limit_size_upload),
                        limitFileSize.showHumanRedable()
                    )
                )
            }
        }

        // Any request code greater than the certificate code is treated as an extra document, uses
        // the doctor_docs limit and the other-document upload code.
        if (requestCode > Consts.UPLOAD_CERTIFICATE_REQUEST_DOCUMENT &&
            Activity.RESULT_OK == resultCode
        ) {
            val files = data!!.getParcelableArrayListExtra<SelectedFile>(Constants.MEDIA_FILES)
            val sendFile = File(files[0].path)
            val limitFileSize = MyApp.dependencyData?.constants?.doctor_docs?.size
                ?: Consts.DEFAULT_FILE_SIZE

            // Extra documents are not previewed, because showImageSelected has no branch for their
            // codes.
            if (files.size == 1 && sendFile.getByteSize() < limitFileSize) {
                setChaneStateFile(requestCode)
                showImageSelected(requestCode, sendFile.path)
                fileRecived(
                    DataUpload(
                        "",
                        Consts.MEDICAL_OTHER_DOCUMENT_UPLOAD_CODE,
                        "",
                        requestCode,
                        sendFile.path
                    )
                )
            } else {
                showErrorBar(
                    String.format(
                        getString(R.string.limit_size_upload),
                        limitFileSize.showHumanRedable()
                    )
                )
            }
        }
    }


    // Shows the picked local file in the matching thumbnail. Only the profile, council and
    // certificate codes have a view here.
    private fun showImageSelected(reqCode: Int, address: String) {
        when (reqCode) {
            Consts.UPLOAD_REQUEST_PROFILE -> {
                showImageFile(address, imvDoctor, R.drawable.ic_doctor)
            }
            Consts.UPLOAD_COUNCIL_REQUEST_DOCUMENT -> {
                showImageFile(
                    address,
                    imvMedicalCouncil?.imageView,
                    R.drawable.ic_doctor
                )
            }
            Consts.UPLOAD_CERTIFICATE_REQUEST_DOCUMENT -> {
                showImageFile(
                    address,
                    imvMedicalDocument?.imageView,
                    R.drawable.ic_doctor
                )
            }
        }
    }

    // Starts uploading one picked file. It requires a path and a non-null entity, and does nothing
    // while inUploading is true. Progress and the outcome come back through the UploadCallbacks
    // methods on this fragment.
    private fun fileRecived(it: DataUpload) {
        val address = it.pathFile
        val inLocal = it.entity
        val reqCode = it.reqCode

        // The server field name comes from the request code. Any code not in the list, including
        // the profile picture's, gets an empty name.
        if (address != null && inLocal != null && !inUploading) {
            // Server-side field name for the document being uploaded
            val fieldStr =
                when (reqCode) {
                    30001 -> {
                        "medical_counsil_card_image"
                    }
                    30002 -> {
                        "certificate_image"
                    }
                    30003 -> {
                        "general_education_document"
                    }
                    30004 -> {
                        "specialty_education_document_1"
                    }
                    30005 -> {
                        "specialty_education_document_2"
                    }
                    30006 -> {
                        "specialty_education_document_3"
                    }
                    30007 -> {
                        "other_documents_1"
                    }
                    30008 -> {
                        "other_documents_2"
                    }
                    else -> ""
                }
            // The save button is disabled before the upload starts, so the request cannot be sent
            // while a file id is still pending.
            checkViewingUploading(true)
            // The upload call receives the file-record DAO from the local database.
            val dao = TebcallDatabase.getInstance(context).fileSaveDao()
            doctorProfileViewModel.uploadFiles(
                dao,
                File(address),
                inLocal,
                fieldStr,
                reqCode,
                this
            )
        }
    }

    // A tap on a document thumbnail either opens the existing file or starts picking a new one.
    // selectFile true always picks. Council and certificate slots use the image chooser directly,
    // and all other slots go through the permission request and the file chooser.
    private fun showFileImageOrAddFileImage(
        dataUpload: DataUpload?, reqCode: Int,
        selectFile: Boolean = false
    ) {
        // Viewing needs an existing slot with a path, and the tap must not come from the edit
        // icon.
        if (dataUpload != null && !dataUpload.pathFile.isNullOrEmpty() && !selectFile) {
            if (dataUpload.pathFile!!.isImagePattern()) {
                // Files marked FILE_PRE_EXIST are opened from their local path. Any other status
                // opens the server address under the fixed https host.
                val address = if (dataUpload.myStatus == Constants.FILE_PRE_EXIST)
                    (dataUpload.pathFile!!)
                else
                    "https://203.0.113.15/${dataUpload.pathFile}"
                val imageIntent =
                    Intent(activity!! as Context, DetailImageActivity::class.java).apply {
                        putExtra(Constants.ARG_USER_SELECT_IMAGE, address)
                    }
                startActivity(imageIntent)
            } else if (dataUpload.myStatus == Constants.FILE_PRE_EXIST) {
                // A local non-image file is opened with an external viewer through showFileIntent.
                showFileIntent(dataUpload.pathFile)
            } else if (dataUpload.myStatus == Constants.FILE_DOWNLOADED) {
            } else if (dataUpload.myStatus == Constants.FILE_NOT_DOWNLOADED &&
                noFileInDownloadedState
            ) {
            }
        } else if (dataUpload != null) {
            // An existing slot first has its thumbnail state flipped, then a new pick starts.
            setChaneStateFile(reqCode)
            if (reqCode == reqCodeCouncilImage || reqCode == reqCodeDocumentImage)
                (activity as BaseActivity).chooseImage(reqCode)
            else
                chooseImageOrFile(reqCode)
        } else if (reqCode == reqCodeCouncilImage || reqCode == reqCodeDocumentImage)
            (activity as BaseActivity).chooseImage(reqCode)
        else
            chooseImageOrFile(reqCode)
    }

    // Only the council and certificate thumbnails have a file-state view to switch. Other request
    // codes are ignored.
    fun setChaneStateFile(reqCode: Int) {
        if (reqCode == reqCodeCouncilImage) {
            imvMedicalCouncil.changeFileState()
        } else if (reqCode == reqCodeDocumentImage) {
            imvMedicalDocument.changeFileState()
        }
    }

    // Implemented by the host activity when the fragment is opened with fromNeededForm. It is
    // called after a save succeeds and the profile has been reloaded.
    interface InformationDoctor {
        fun doctorInformationComplete()
    }

    // Detaches the back callback from the dispatcher and drops the reference. Calling it again
    // does nothing.
    fun checkBackPressCallbackAndRemoveBackPressed() {
        if (backPressCallback != null) {
            backPressCallback!!.remove()
            backPressCallback = null
        }
    }

    // Disposes the text-change subscriptions before the views they watch go away, and removes the
    // back callback.
    override fun onDestroyView() {
        sub.dispose()
        checkBackPressCallbackAndRemoveBackPressed()
        super.onDestroyView()
    }

    // Asks whether to save before leaving. Yes runs a normal save. No pops the back stack through
    // the entry named after this class. Close only dismisses the dialog.
    private fun showSaveDialogBeforeExit() {
        with(YesNoDialogHelper(context!!)) {
            setTitle(getString(R.string.profile_dialog_save))
            // Saving does not leave directly. The screen closes only after the save succeeds and
            // the profile reloads.
            applyItemClickListener {
                sendDoctorInfoProfile()
                dialog!!.dismiss()
            }
            // The pop only works when the fragment was added to the back stack under its simple
            // class name.
            cancleItemClickListener {
                activity?.supportFragmentManager?.popBackStack(
                    DoctorProfileFragment::class.java.simpleName,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
                dialog!!.dismiss()
            }
            closeItemClickListener { dialog!!.dismiss() }
            // The dialog is stored in the field because the button listeners above dismiss it
            // through that field.
            this@DoctorProfileFragment.dialog = create()
            this@DoctorProfileFragment.dialog!!.show()
        }
    }

    companion object {
        /**
         * Puts the flag in the arguments, where onCreate reads it back.
         */
        fun newInstance(fromNeededForm: Boolean): DoctorProfileFragment {
            val args = Bundle()
            val fragment = DoctorProfileFragment()
            args.putBoolean(Constants.ARG_INFORMATION_NEEDED_FORM, fromNeededForm)
            fragment.arguments = args
            return fragment
        }
    }
}
