// Stand-in for the app's own server (which cannot be had): patient and doctor profiles.
package com.norteria.backend

import com.norteria.data.model.DoctorCategoryData
import com.norteria.data.model.DoctorDetailData
import com.norteria.data.model.DoctorGetProfileData
import com.norteria.data.model.DoctorPromoteData
import com.norteria.data.model.PatientGetProfileData
import com.norteria.data.model.PatientPromoteData
import com.norteria.data.model.TebcalFileData
import com.norteria.data.response.ConvertDoctorIdToUserIdResponse
import com.norteria.data.response.DoctorDetailResponse
import com.norteria.data.response.DoctorGetProfileResponse
import com.norteria.data.response.DoctorSetProfileResponse
import com.norteria.data.response.PatientGetProfileResponse
import com.norteria.data.response.PatientSetProfileResponse
import kotlin.math.roundToInt

/** Fields patientPersonalitySet and patientMedicalSet may set (PatientSet*ProfileRequest). */
private val PATIENT_FIELDS = setOf(
    "name", "email", "height", "weight", "sensitivities", "backround_illness", "birth_date", "marital_status",
    "national_code", "sex", "religion_id", "province_id", "image", "drugs_history", "pharmaceutical_sensitivities",
    "familial_disease", "medical_history", "blood_type"
)

/** Fields of DoctorSetProfileRequest that hold an uploaded file's id. */
private val DOCTOR_FILE_FIELDS = setOf(
    "image", "medical_counsil_card_image", "certificate_image", "general_education_document",
    "specialty_education_document_1", "specialty_education_document_2", "specialty_education_document_3",
    "other_documents_1", "other_documents_2"
)

/** The other fields of DoctorSetProfileRequest. */
private val DOCTOR_FIELDS = setOf(
    "name", "email", "birth_date", "marital_status", "national_code", "sex", "graduation_id", "province_id",
    "religion_id", "medical_counsil_code", "graduate_year", "study_field", "shaba", "description", "office_address",
    "office_phone", "jobContract_id", "study_orientation", "accept_general_consultation", "accept_direct_consultation"
) + DOCTOR_FILE_FIELDS

/**
 * Profiles: the patient's (`patientProfileGet`, `patientPersonalitySet`, `patientMedicalSet`), the
 * doctor's own (`doctorProfileGet`, `doctorProfileSet`; setting it makes the user a doctor), a doctor's
 * public page (`profile`) and `convertUserIdToDoctorId`. A set request changes only the fields it
 * carries (non-null); file fields carry the id `upload` answered and are served back as addresses.
 */
class Profiles(private val state: State) {

    fun endpoints(): Map<String, (Call) -> Any> = mapOf(
        "patientProfileGet" to { c: Call -> PatientGetProfileResponse(OK, patientData(state, c.user)) },
        "patientPersonalitySet" to ::setPatient,
        "patientMedicalSet" to ::setPatient,
        "doctorProfileGet" to ::doctorProfileGet,
        "doctorProfileSet" to ::doctorProfileSet,
        "profile" to ::profile,
        "convertUserIdToDoctorId" to ::convertUserIdToDoctorId
    )

    private fun setPatient(c: Call): Any {
        val user = c.user
        merge(c, user.patient, PATIENT_FIELDS, setOf("image"))
        return PatientSetProfileResponse(OK, "اطلاعات شما ذخیره شد")
    }

    private fun doctorProfileGet(c: Call): Any {
        val doctor = c.user.doctor ?: throw BackendError(404, "پروفایل پزشک ثبت نشده است")
        return DoctorGetProfileResponse(OK, doctorData(doctor))
    }

    private fun doctorProfileSet(c: Call): Any {
        val doctor = becomeDoctor(state, c.user)
        merge(c, doctor.profile, DOCTOR_FIELDS, DOCTOR_FILE_FIELDS)
        return DoctorSetProfileResponse(OK, "اطلاعات شما ذخیره شد")
    }

    private fun profile(c: Call): Any {
        val doctor = state.doctors[c.i("doctor_id")] ?: throw BackendError(404, "پزشک یافت نشد")
        val p = doctor.profile
        return DoctorDetailResponse(
            OK, DoctorDetailData(
                name = doctor.name,
                rate = doctorRate(state, doctor),
                accept_direct_consultation = if (doctor.accepts("accept_direct_consultation")) 1 else 0,
                description = p.textOrNull("description"),
                office_address = p.textOrNull("office_address"),
                office_phone = p.textOrNull("office_phone"),
                province_id = state.reference.provinceTitle(doctor.provinceId),
                image = state.fileAddress(p.text("image")),
                categories = doctor.categories.map { DoctorCategoryData(it, state.reference.categoryTitle(it), doctor.gradeId.toString()) },
                educations = listOf(p.text("study_field"), p.text("study_orientation")).filter { it.isNotEmpty() }
            )
        )
    }

    private fun convertUserIdToDoctorId(c: Call): Any {
        val user = state.users.values.firstOrNull { it.id == c.i("user_id") }
        val doctor = user?.doctor ?: throw BackendError(404, "پزشک یافت نشد")
        return ConvertDoctorIdToUserIdResponse(OK, doctor.id)
    }

    /** Copies the allowed non-null fields of `p` into [target]; [fileFields] must name a stored file. */
    private fun merge(c: Call, target: com.google.gson.JsonObject, allowed: Set<String>, fileFields: Set<String>) {
        for ((key, value) in c.p.entrySet()) {
            if (key !in allowed || value.isJsonNull) continue
            if (key in fileFields) {
                val text = c.s(key)
                if (text.isEmpty()) continue
                val id = state.fileRef(text) ?: throw BackendError(400, "فایل ارسال شده یافت نشد")
                target.addProperty(key, id.toString())
            } else {
                target.add(key, value)
            }
        }
    }

    private fun doctorData(doctor: Doctor): DoctorGetProfileData {
        val user = doctor.user
        val p = doctor.profile
        fun personal(key: String) = p.textOrNull(key) ?: user.patient.textOrNull(key)
        // The app reads every document as an object: one not sent is an object without address and id.
        fun document(key: String) = state.fileData(p.text(key)) ?: TebcalFileData()
        return DoctorGetProfileData(
            id = doctor.id,
            login_name = user.number,
            name = personal("name"),
            cell_number = user.number,
            activate = if (doctor.approved) 1 else 0,
            email = personal("email"),
            has_access = if (doctor.approved) 1 else 0,
            description = p.textOrNull("description"),
            birth_date = personal("birth_date") ?: "",
            national_code = personal("national_code"),
            marital_status = personal("marital_status"),
            sex = personal("sex"),
            created_at = doctor.createdAt,
            graduation_id = p.textOrNull("graduation_id")?.toIntOrNull(),
            religion_id = personal("religion_id")?.toIntOrNull(),
            province_id = personal("province_id")?.toIntOrNull(),
            image = state.fileAddress(personal("image") ?: ""),
            license_agreement = user.licenseAgreement,
            user_id = user.id,
            medical_counsil_code = p.textOrNull("medical_counsil_code"),
            medical_counsil_card_image = document("medical_counsil_card_image"),
            certificate_image = document("certificate_image"),
            general_education_document = document("general_education_document"),
            specialty_education_document_1 = document("specialty_education_document_1"),
            specialty_education_document_2 = document("specialty_education_document_2"),
            specialty_education_document_3 = document("specialty_education_document_3"),
            other_documents_1 = document("other_documents_1"),
            other_documents_2 = document("other_documents_2"),
            graduate_year = p.textOrNull("graduate_year"),
            study_field = p.textOrNull("study_field"),
            study_orientation = p.textOrNull("study_orientation"),
            shaba = p.textOrNull("shaba"),
            office_address = p.textOrNull("office_address"),
            office_phone = p.textOrNull("office_phone"),
            jobContract_id = p.textOrNull("jobContract_id"),
            category_id = doctor.categories.joinToString(",").ifEmpty { null },
            set_doctorRole_at = doctor.createdAt,
            accept_general_consultation = if (doctor.accepts("accept_general_consultation")) 1 else 0,
            accept_direct_consultation = if (doctor.accepts("accept_direct_consultation")) 1 else 0,
            educations = emptyList()
        )
    }
}

/** The patient profile of [user] as patientProfileGet answers it, with his credit and licence state. */
internal fun patientData(state: State, user: User): PatientGetProfileData {
    val p = user.patient
    return PatientGetProfileData(
        name = p.textOrNull("name"),
        email = p.textOrNull("email"),
        cell_number = user.number,
        description = p.textOrNull("description"),
        birth_date = p.text("birth_date"),
        national_code = p.textOrNull("national_code"),
        marital_status = p.textOrNull("marital_status"),
        sex = p.textOrNull("sex"),
        created_at = user.createdAt,
        graduation_id = null,
        religion_id = p.text("religion_id").toIntOrNull(),
        province_id = p.text("province_id").toIntOrNull(),
        image = state.fileAddress(p.text("image")),
        license_agreement = user.licenseAgreement,
        height = p.text("height"),
        weight = p.text("weight"),
        user_id = user.id,
        sensitivities = p.textOrNull("sensitivities"),
        drugs_history = p.textOrNull("drugs_history"),
        pharmaceutical_sensitivities = p.textOrNull("pharmaceutical_sensitivities"),
        familial_disease = p.textOrNull("familial_disease"),
        medical_history = p.textOrNull("medical_history"),
        blood_type = p.textOrNull("blood_type"),
        backround_illness = p.textOrNull("backround_illness"),
        credit = user.credit
    )
}

internal fun patientPromoteData(state: State, user: User): PatientPromoteData {
    val p = patientData(state, user)
    return PatientPromoteData(
        name = p.name ?: "", email = p.email, cell_number = p.cell_number, description = p.description,
        birth_date = p.birth_date, national_code = p.national_code, marital_status = p.marital_status, sex = p.sex,
        religion_id = p.religion_id?.toString(), province_id = p.province_id?.toString(), image = p.image,
        height = p.height, weight = p.weight, sensitivities = p.sensitivities, drugs_history = p.drugs_history,
        pharmaceutical_sensitivities = p.pharmaceutical_sensitivities, familial_disease = p.familial_disease,
        medical_history = p.medical_history, blood_type = p.blood_type, backround_illness = p.backround_illness
    )
}

internal fun doctorPromoteData(state: State, doctor: Doctor): DoctorPromoteData {
    val user = doctor.user
    val p = doctor.profile
    return DoctorPromoteData(
        id = doctor.id, login_name = user.number, name = doctor.name, email = p.textOrNull("email"),
        cell_number = user.number, activate = if (doctor.approved) 1 else 0, created_at = doctor.createdAt,
        province_id = p.textOrNull("province_id"), image = state.fileAddress(p.text("image")), user_id = user.id,
        medical_counsil_code = p.textOrNull("medical_counsil_code"), setDoctorRole_at = doctor.createdAt,
        educations = emptyList()
    )
}

/** The mean of the doctor's consultation ratings (declined ratings, -1, left out), 0 without any. */
internal fun doctorRate(state: State, doctor: Doctor): Int {
    val rates = state.consultations.values.filter { it.doctorId == doctor.id }.flatMap { it.ratings }.filter { it.rate >= 0 }
    return if (rates.isEmpty()) 0 else rates.map { it.rate }.average().roundToInt()
}
