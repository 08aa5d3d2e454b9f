package com.norteria.data.request

/**
 * All fields are optional and null by default, so any subset can be set. Only religion_id and
 * province_id are typed as Int.
 */
data class PatientSetPersonalityProfileRequest(
    var name: String? = null,
    var email: String? = null,
    var height: String? = null,
    var weight: String? = null,
    var sensitivities: String? = null,
    var backround_illness: String? = null,
    var birth_date: String? = null,
    var marital_status: String? = null,
    var national_code: String? = null,
    var sex: String? = null,
    var religion_id: Int? = null,
    var province_id: Int? = null,
    var image: String? = null,
)
