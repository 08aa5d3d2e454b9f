package com.norteria.data.model

/**
 * Every property has a default except educations, so callers must always pass educations, even if
 * only null. Some nullable strings default to an empty string and others to null, so a missing
 * value is not the same everywhere. Both accept_ flags default to 1, while activate and
 * license_agreement default to 0.
 */
data class DoctorGetProfileData(
    val id: Int = 0,
    val login_name: String? = "",
    val name: String? = null,
    val cell_number: String? = "",
    val activate: Int = 0,
    val email: String? = null,
    val has_access: Int? = 0,
    val description: String? = null,
    val birth_date: String = "",
    val national_code: String? = null,
    val marital_status: String? = null,
    val sex: String? = null,
    val remember_token: String? = null,
    val created_at: String = "",
    val updated_at: String? = "",
    val deleted_at: String? = null,
    val graduation_id: Int? = null,
    val religion_id: Int? = null,
    val province_id: Int? = null,
    val city_id: Int? = null,
    val image: String? = "",
    val license_agreement: Int = 0,
    val user_id: Int = 0,
    val medical_counsil_code: String? = null,
    val medical_counsil_card_image: TebcalFileData? = null,
    val certificate_image: TebcalFileData? = null,
    val general_education_document: TebcalFileData? = null,
    val specialty_education_document_1: TebcalFileData? = null,
    val specialty_education_document_2: TebcalFileData? = null,
    val specialty_education_document_3: TebcalFileData? = null,
    val other_documents_1: TebcalFileData? = null,
    val other_documents_2: TebcalFileData? = null,
    val graduate_year: String? = null,
    val study_field: String? = null,
    val study_orientation: String? = null,
    val shaba: String? = null,
    val office_address: String? = null,
    val office_phone: String? = null,
    val jobContract_id: String? = null,
    val category_id: String? = null,
    val set_doctorRole_at: String? = "",
    val accept_general_consultation: Int = 1,
    val accept_direct_consultation: Int = 1,
    val educations: List<EducationData>?
)
