package com.norteria.data.request

/**
 * Every field defaults to null, so a caller can fill only the fields it has. Height and weight are
 * kept as strings.
 */
data class PatientSetMedicalProfileRequest(
    var height: String? = null,
    var weight: String? = null,
    var sensitivities: String? = null,
    var drugs_history: String? = null,
    var pharmaceutical_sensitivities: String? = null,
    var familial_disease: String? = null,
    var medical_history: String? = null,
    var blood_type: String? = null,
    var backround_illness: String? = null,
    var email: String? = null,
)
