package com.norteria.jou.fragment

import android.text.Editable
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.galbeno.datepicker.date.DatePickerDialog
import com.norteria.common.custom.CenterDrawableTextView
import com.norteria.common.custom.setBoldFirstPart
import com.norteria.common.util.Constants
import com.norteria.common.util.getMyStatusFile
import com.norteria.common.util.ProgressRequestBody
import com.norteria.data.model.DataUpload
import com.norteria.data.request.DoctorSetProfileRequest
import com.norteria.jou.R
import com.norteria.jou.custom.Utility
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.Dependency
import com.norteria.jou.model.DoctorGetProfile
import com.norteria.jou.model.Field
import com.norteria.jou.model.ItemIcon

/**
 * Screen that fills a doctor's profile form from server data and keeps the pending uploads and
 * picked values used to build a DoctorSetProfileRequest.
 */
class PatientPersonalityProfileFragment : ShowFragment(), DatePickerDialog.OnDateSetListener,
    ProgressRequestBody.UploadCallbacks {
    var dependencyData: Dependency? = null
    private var doctorCouncilImage: DataUpload? = null
    private var doctorDocumentImage: DataUpload? = null
    private var doctorProfileRequest: DoctorSetProfileRequest? = null
    private var generalEduDocImage: DataUpload? = null
    private var personBirthDate: ItemIcon? = null
    private var personImage: DataUpload? = null
    var personProvince: ItemIcon? = null
    private var spealityEduDocImage1: DataUpload? = null
    private var personName = ""
    private var doctorFields: MutableList<Field> = ArrayList()

    /**
     * Must run while the fragment has a view, since requireView() throws otherwise. Set
     * dependencyData first, or the province and education lookups find nothing.
     */
    private fun setDoctorRequestAndView(doctorInfo: DoctorGetProfile) {
        // Each field below is tested on this converted request but shown from doctorInfo. A null
        // or empty value leaves that input as it was instead of clearing it.
        doctorProfileRequest = Utility.doctorGetToSet(doctorInfo)
        if (!doctorProfileRequest!!.name.isNullOrEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id_2.edtNamePatient)
                .setText(Editable.Factory.getInstance().newEditable(doctorInfo.name))
            personName = doctorInfo.name ?: ""
        }
        if (!doctorProfileRequest!!.national_code.isNullOrEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id_2.edtNationalCodePatient)
                .setText(Editable.Factory.getInstance().newEditable(doctorInfo.nationalCode))
        }
        if (!doctorProfileRequest!!.medical_counsil_code.isNullOrEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id_2.edtMembershipPatient)
                .setText(Editable.Factory.getInstance().newEditable(doctorInfo.medicalCounsilCode))
        }
        if (!doctorProfileRequest!!.email.isNullOrEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id_2.edtEmailPatient)
                .setText(Editable.Factory.getInstance().newEditable(doctorInfo.email))
        }
        if (!doctorProfileRequest!!.shaba.isNullOrEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id_2.edtJobPatient)
                .setText(Editable.Factory.getInstance().newEditable(doctorInfo.shaba))
        }
        if (!doctorProfileRequest!!.study_orientation.isNullOrEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id_2.edtMajorPatient)
                .setText(Editable.Factory.getInstance().newEditable(doctorInfo.studyOrientation))
        }
        if (!doctorProfileRequest!!.study_field.isNullOrEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id_2.edtEducationPatient)
                .setText(Editable.Factory.getInstance().newEditable(doctorInfo.studyField))
        }
        // The flag is stored in its string form, and the box is checked only when that string is
        // exactly "1".
        doctorProfileRequest!!.accept_general_consultation =
            doctorInfo.acceptGeneralConsultation.toString()
        requireView().findViewById<AppCompatCheckBox>(R.id_2.chkNewAcceptGeneralConsultation).isChecked =
            doctorProfileRequest!!.accept_general_consultation == "1"
        doctorProfileRequest!!.accept_direct_consultation =
            doctorInfo.acceptDirectConsultation.toString()
        requireView().findViewById<AppCompatCheckBox>(R.id_2.chkBeConsultant).isChecked =
            doctorProfileRequest!!.accept_direct_consultation == "1"
        // Only these two exact values choose a gender. Any other value, including null, leaves the
        // current selection alone.
        if (doctorProfileRequest?.sex == "\u0645\u0630\u06a9\u0631") {
            genderSelected(true)
        } else if (doctorProfileRequest?.sex == "\u0645\u0648\u0646\u062b") {
            genderSelected(false)
        }
        if (!doctorProfileRequest!!.image.isNullOrEmpty()) {
            // The profile image is always marked as downloaded. The document images below take
            // their status from getMyStatusFile instead.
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
                requireView().findViewById<AppCompatImageView>(R.id_2.imvPatient),
                R.drawable.ic_doctor
            )
        }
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
            // A null address becomes "", so the view gets an empty path and can fall back to
            // ic_doctor.
            setImageInView(
                doctorInfo.medicalCounsilCardImage?.address ?: "",
                requireView().findViewById<CenterDrawableTextView>(R.id_2.imvNewMedicalCouncil)
                    .getImageViewAndChangeView() as ImageView,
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
                requireView().findViewById<CenterDrawableTextView>(R.id_2.imvNewMedicalDocument)
                    .getImageViewAndChangeView() as ImageView,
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
                requireView().findViewById<CenterDrawableTextView>(R.id_2.imvNewGeneralDocument)
                    .getImageViewAndChangeView() as ImageView,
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
                requireView().findViewById<CenterDrawableTextView>(R.id_2.imvNewSpecialtyDoc1)
                    .getImageViewAndChangeView() as ImageView,
                R.drawable.ic_doctor
            )
        }
        if (!doctorProfileRequest!!.birth_date.isNullOrEmpty()) {
            personBirthDate = ItemIcon(doctorProfileRequest!!.birth_date, null, 0, true)
            requireView().findViewById<AppCompatButton>(R.id_2.txvBirthDatePatient)
                .setBoldFirstPart(getString(R.string.birth_date_person) + ": " + personBirthDate!!.title)
        }
        // The flag is checked on the request, but the match uses doctorInfo.provinceId. When no
        // province id matches, personProvince keeps its earlier value.
        if (doctorProfileRequest!!.province_id != null) {
            // position counts the provinces before the doctor's one
            var position = 0
            val provinces = dependencyData?.base_provinces
            if (provinces != null) {
                for (province in provinces) {
                    if (province.id != doctorInfo.provinceId) {
                        position++
                        continue
                    }
                    // With unique ids, position is the index of the match in base_provinces. For
                    // example, a match third in the list gives position 2.
                    personProvince = ItemIcon(province.title, null, province.id, true, position)
                    requireView().findViewById<AppCompatButton>(R.id_2.txvProvincePatient)
                        .setBoldFirstPart(getString(R.string.province_doctor) + ": " + personProvince!!.title)
                }
            }
        }
        val fields: MutableList<Field> = ArrayList()
        // An education whose professionId is not in dependencyData.professions is dropped. A
        // missing grade only leaves its title empty.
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
        // An empty result keeps the previous doctorFields, so a profile with no matching
        // educations does not clear the list.
        if (fields.size > 0) {
            doctorFields = fields
        }
        // Runs after doctorFields is set, so the graduate view sees the list built here.
        graduateInitView()
    }
}
