package com.norteria.jou.model

/**
 * Every property has a default except educations, which must always be passed, even as null. Some
 * nullable fields default to an empty string and others to null, so empty and absent values
 * compare unequal in the generated equals.
 */
data class DoctorPromote(
    val id: Int = 0,
    val loginName: String? = "",
    val name: String = "",
    val email: String? = null,
    val cellNumber: String? = "",
    val hasAccess: Int? = 0,
    val description: String? = null,
    val birthDate: String = "",
    val nationalCode: String? = null,
    val maritalStatus: String? = null,
    val sex: String? = null,
    val activate: Int = 0,
    val rememberToken: String? = null,
    val createdAt: String = "",
    val updatedAt: String? = "",
    val deletedAt: String? = null,
    val graduationId: String? = null,
    val religionId: String? = null,
    val provinceId: String? = null,
    val cityId: String? = null,
    val image: String? = "",
    val userId: Int = 0,
    val medicalCounsilCode: String? = null,
    val medicalCounsilCardImage: String? = null,
    val certificateImage: String? = null,
    val graduateYear: String? = null,
    val studyField: String? = null,
    val studyOrientation: String? = null,
    val shaba: String? = null,
    val officeAddress: String? = null,
    val officePhone: String? = null,
    val jobContractId: String? = null,
    val categoryId: String? = null,
    val setDoctorRoleAt: String? = "",
    val educations: List<String>?
)
