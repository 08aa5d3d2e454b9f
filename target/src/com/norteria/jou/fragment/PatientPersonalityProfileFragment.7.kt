package com.norteria.jou.fragment

import androidx.appcompat.widget.AppCompatEditText
import com.galbeno.datepicker.date.DatePickerDialog
import com.norteria.common.util.ProgressRequestBody
import com.norteria.data.model.DataUpload
import com.norteria.data.request.DoctorSetProfileRequest
import com.norteria.data.request.PatientSetPersonalityProfileRequest
import com.norteria.jou.R
import com.norteria.jou.model.ItemIcon
import com.norteria.jou.viewmodel.DoctorProfileViewModel
import com.norteria.jou.viewmodel.PatientPersonalityProfileViewModel

class PatientPersonalityProfileFragment : ShowFragment(), DatePickerDialog.OnDateSetListener,
    ProgressRequestBody.UploadCallbacks {
    private var personImage: DataUpload? = null
    private var personBirthDate: ItemIcon? = null
    internal var oneFieldChange: Boolean = false
    private var patientProfileRequest: PatientSetPersonalityProfileRequest? = null
    private var doctorProfileRequest: DoctorSetProfileRequest? = null
    private var personSex: ItemIcon? = null
    internal var personProvince: ItemIcon? = null
    internal var personMaritalStatus: ItemIcon? = null

    private lateinit var patientPersonalityProfileViewModel: PatientPersonalityProfileViewModel
    private lateinit var doctorProfileViewModel: DoctorProfileViewModel
    /**
     * Shared by the patient and doctor flows. Only the failure branches reset it to true, so each
     * send starts from true.
     */
    private var allFieldsValid = true
    /** Validates the patient fields and copies them into the request, stopping at the first invalid one. */
    private fun checkPatientfieldsChange() {
        // With no request, nothing is checked and allFieldsValid keeps its current value.
        patientProfileRequest?.let { request ->
            request.image = personImage?.id
            // Each check runs before its value is copied, so fields ahead of the first failure are
            // already on the request. The reads use view!!, so this must run only while the
            // fragment's view exists.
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

            // edtMajorPatient feeds height, edtEducationPatient feeds weight, edtJobPatient feeds
            // sensitivities and edtMembershipPatient feeds backround_illness.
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
            // Marital status is not checked and may stay null.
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

    internal fun sendPaientInfoProfile() {
        // The request is created once and kept, so values copied in an earlier attempt stay on it
        // when a later attempt stops early.
        if (patientProfileRequest == null) {
            patientProfileRequest = PatientSetPersonalityProfileRequest()
        }
        checkPatientfieldsChange()
        if (allFieldsValid) {
            patientPersonalityProfileViewModel.setProfile(patientProfileRequest!!)
        } else {
            // Reset here, or one failed attempt would block every later send.
            allFieldsValid = true
            oneFieldChange = false
        }
    }

    internal fun sendDoctorInfoProfile() {
        if (doctorProfileRequest == null) {
            doctorProfileRequest = DoctorSetProfileRequest()
        }
        checkDoctorfieldsChange()
        if (allFieldsValid) {
            doctorProfileViewModel.setProfile(doctorProfileRequest!!)
        } else {
            allFieldsValid = true
            oneFieldChange = false
        }
    }
}
