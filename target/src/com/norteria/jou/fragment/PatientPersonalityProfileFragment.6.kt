package com.norteria.jou.fragment

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import com.galbeno.datepicker.date.DatePickerDialog
import com.norteria.common.util.ProgressRequestBody
import com.norteria.data.model.DataUpload
import com.norteria.data.request.DoctorSetProfileRequest
import com.norteria.jou.R
import com.norteria.jou.model.ItemIcon

class PatientPersonalityProfileFragment : ShowFragment(), DatePickerDialog.OnDateSetListener,
    ProgressRequestBody.UploadCallbacks {

    private var doctorProfileRequest: DoctorSetProfileRequest? = null

    internal var personProvince: ItemIcon? = null

    private var personImage: DataUpload? = null
    private var personBirthDate: ItemIcon? = null
    private var personSex: ItemIcon? = null
    private var doctorCouncilImage: DataUpload? = null
    private var doctorDocumentImage: DataUpload? = null
    private var generalEduDocImage: DataUpload? = null
    private var spealityEduDocImage1: DataUpload? = null

    /**
     * Starts true and is only ever set to false here, so once a check fails it stays false for the
     * life of the fragment.
     */
    private var allFieldsValid: Boolean = true

    /**
     * Length is counted on the raw text, so "ab " (3 characters) passes and is stored trimmed as
     * "ab".
     */
    private fun isEmailValidate(): Boolean {
        val edtNationalPatient = requireView().findViewById<AppCompatEditText>(R.id.edtEmailPatient)
        if (edtNationalPatient.text.toString().length < 3) {
            showErrorBar(getString(R.string.email_length_short))
            return false
        } else {
            return true
        }
    }

    private fun isNationalCodeValidate(): Boolean {
        val edtNationalCodePatient =
            requireView().findViewById<AppCompatEditText>(R.id.edtNationalCodePatient)
        // Only the character count is checked: 9 characters fail and any 10 pass, digits or not.
        if (edtNationalCodePatient.text.toString().length < 10) {
            showErrorBar(getString(R.string.national_code_length_short))
            return false
        } else {
            return true
        }
    }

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
        // With no request object the whole method does nothing and allFieldsValid is left
        // unchanged.
        doctorProfileRequest?.let {
            // The image id is copied before any check, so it is set on the request even when a
            // later field stops the method.
            it.image = personImage?.id
            val edtNamePatient = requireView().findViewById<AppCompatEditText>(R.id.edtNamePatient)
            // A blank name shows its own message and returns without touching allFieldsValid; only
            // a failed isNameValidate sets it false.
            if (edtNamePatient.text.toString().trim().isEmpty()) {
                showErrorBar(getString(R.string.should_name_insert))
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

            // Each check returns at its first failure, so only one error bar is shown per call and
            // later fields keep whatever the request already held.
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

            // This assignment replaces the medical_counsil_code value written from the same field
            // above.
            if (!isMembershipValidate()) {
                allFieldsValid = false
                return
            } else {
                doctorProfileRequest!!.medical_counsil_code = requireView()
                    .findViewById<AppCompatEditText>(R.id.edtMembershipPatient).text.toString().trim()

            }


            // The title is set before the id check, so a selection with a title but no id still
            // leaves that title on the request when the method returns.
            doctorProfileRequest!!.sex = personSex?.title

            if (personSex?.id == null) {
                allFieldsValid = false
                showErrorBar(getString(R.string.select_doctor_image))
                return
            } else {
                doctorProfileRequest!!.sex = personSex?.title
            }

            // The council card image is required, while the three documents below are copied only
            // when uploaded and otherwise keep their previous values.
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

            // Province is the last required field and is reached only after every earlier check
            // has passed.
            if (personProvince?.id == null) {
                allFieldsValid = false
                showErrorBar(getString(R.string.select_province_id))
                return
            } else {
                doctorProfileRequest!!.province_id = personProvince?.id
            }

            // The server fields take the strings "1" and "0" rather than booleans.
            doctorProfileRequest!!.accept_general_consultation =
                if (requireView().findViewById<AppCompatCheckBox>(R.id.chkNewAcceptGeneralConsultation)
                        .isChecked
                ) "1" else "0"

            doctorProfileRequest!!.accept_direct_consultation =
                if (requireView().findViewById<AppCompatCheckBox>(R.id.chkBeConsultant).isChecked) "1" else "0"

        }
    }
}
