package com.norteria.jou.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import com.galbeno.datepicker.date.DatePickerDialog
import com.norteria.common.util.Constants
import com.norteria.common.util.ProgressRequestBody
import com.norteria.data.model.DataUpload
import com.norteria.data.request.DoctorSetProfileRequest
import com.norteria.data.request.PatientSetPersonalityProfileRequest
import com.norteria.jou.R
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.Dependency
import com.norteria.jou.model.DoctorGetProfile
import com.norteria.jou.model.Field
import com.norteria.jou.model.ItemIcon
import com.norteria.jou.model.PatientGetProfile
import com.norteria.jou.viewmodel.DoctorProfileViewModel
import com.norteria.jou.viewmodel.PatientPersonalityProfileViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Patient profile form; receives picked dates and upload progress through the implemented listener
 * interfaces.
 */
class PatientPersonalityProfileFragment : ShowFragment(), DatePickerDialog.OnDateSetListener,
        ProgressRequestBody.UploadCallbacks {

    private var backPressCallback: OnBackPressedCallback? = null
    private var fromNeededForm: Boolean = false
    private var mListener: InformationPatient? = null
    private var patientInfo: PatientGetProfile? = null
    private var doctorInfo: DoctorGetProfile? = null
    private lateinit var patientPersonalityProfileViewModel: PatientPersonalityProfileViewModel
    private var doctorProfileViewModel: DoctorProfileViewModel? = null
    private var patientProfileRequest: PatientSetPersonalityProfileRequest? = null
    private var doctorProfileRequest: DoctorSetProfileRequest? = null
    private var forceSetRequest = false
    var dialog: AlertDialog? = null

    private var inUploading = false
    private var personImage: DataUpload? = null
    private var doctorCouncilImage: DataUpload? = null
    private var doctorDocumentImage: DataUpload? = null
    private var generalEduDocImage: DataUpload? = null
    private var spealityEduDocImage1: DataUpload? = null
    private var spealityEduDocImage2: DataUpload? = null
    private var spealityEduDocImage3: DataUpload? = null
    private var otherDocImage1: DataUpload? = null
    private var otherDocImage2: DataUpload? = null
    internal var dependencyData: Dependency? = null
    internal var personProvince: ItemIcon? = null
    internal var personMaritalStatus: ItemIcon? = null
    private var personBirthDate: ItemIcon? = null
    private var personSex: ItemIcon? = null
    internal var oneFieldChange: Boolean = false
    private var sub: CompositeDisposable? = null
    private var allFieldsValid = true
    private var personName = ""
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
    private var doctorFields: MutableList<Field> = ArrayList()
    /**
     * Same code as reqCodeDoctorProfileImage.
     */
    private val reqCodeProfileImage = Consts.UPLOAD_REQUEST_PROFILE


    /**
     * Implemented by the host activity to be told when the personal information is complete; only
     * looked up when the form is opened from the needed-information flow.
     */
    interface InformationPatient {
        fun personalityInformationComplete()
    }

    companion object {
        /**
         * The flag goes in the arguments Bundle so it is read back in onCreate, also when the
         * framework re-creates the fragment.
         */
        fun newInstance(fromNeededForm: Boolean): PatientPersonalityProfileFragment {
            val args = Bundle()
            val fragment = PatientPersonalityProfileFragment()
            args.putBoolean(Constants.ARG_INFORMATION_NEEDED_FORM, fromNeededForm)
            fragment.arguments = args

            return fragment
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Asks to save before leaving when fields were changed and not yet sent
        backPressCallback = object : OnBackPressedCallback {
            override fun handleOnBackPressed(): Boolean {
                // Leaving is held back only when a field changed and no forced send is pending;
                // returning false lets the activity handle back as usual.
                if (!forceSetRequest && (oneFieldChange)) {
                    showSaveDialogBeforeExit()
                    return true
                }
                return false
            }
        }
        // Passing the fragment as owner ties the callback to this fragment's lifecycle rather than
        // the activity's.
        requireActivity().addOnBackPressedCallback(this, backPressCallback!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key both give false.
        fromNeededForm = arguments?.getBoolean(Constants.ARG_INFORMATION_NEEDED_FORM, false)?:false
        // The host activity must implement InformationPatient when fromNeededForm is true, or this
        // cast throws ClassCastException; otherwise no listener is set.
        if (fromNeededForm)
            mListener = activity as InformationPatient
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Without this call the fragment's options menu callbacks are not invoked.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.personality_patient_profile_fragment, container, false)
    }

}
