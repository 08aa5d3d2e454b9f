package com.norteria.data.model

/**
 * Every property except educations has a default, so callers must pass educations, though null is
 * allowed. Non-null fields fall back to 0 or an empty string, while nullable ones default to
 * either null or an empty string.
 */
data class DoctorPromoteData(
    val id: Int = 0,
    val login_name: String? = "",
    val name: String = "",
    val email: String? = null,
    val cell_number: String? = "",
    val has_access: Int? = 0,
    val description: String? = null,
    val birth_date: String = "",
    val national_code: String? = null,
    val marital_status: String? = null,
    val sex: String? = null,
    val activate: Int = 0,
    val remember_token: String? = null,
    val created_at: String = "",
    val updated_at: String? = "",
    val deleted_at: String? = null,
    val graduation_id: String? = null,
    val religion_id: String? = null,
    val province_id: String? = null,
    val city_id: String? = null,
    val image: String? = "",
    val user_id: Int = 0,
    val medical_counsil_code: String? = null,
    val medical_counsil_card_image: String? = null,
    val certificate_image: String? = null,
    val graduate_year: String? = null,
    val study_field: String? = null,
    val study_orientation: String? = null,
    val shaba: String? = null,
    val office_address: String? = null,
    val office_phone: String? = null,
    val job_contract_id: String? = null,
    val category_id: String? = null,
    val setDoctorRole_at: String? = "",
    val educations: List<String>?
)
