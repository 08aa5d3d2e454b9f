package com.norteria.domain.model.doctor_profile

/**
 * Every field has a default except educations, which callers must always pass, even if only null.
 * The two consultation flags default to 1, while hasAccess, activate and licenseAgreement default
 * to 0. Several nullable strings default to "" rather than null, so an omitted value is not null.
 */
data class DoctorGetProfileEntity(
    val id : Int = 0,
    val loginName : String? = "",
    val name : String? = null,
    val email : String? = null,
    val cellNumber : String? = "",
    val hasAccess : Int? = 0,
    val description : String? = null,
    val birthDate : String = "",
    val nationalCode : String? = null,
    val maritalStatus : String? = null,
    val sex : String? = null,
    val activate : Int = 0,
    val rememberToken : String? = null,
    val createdAt : String = "",
    val updatedAt : String? = null,
    val deletedAt : String? = null,
    val graduationId : Int? = null,
    val religionId : Int? = null,
    val provinceId : Int? = null,
    val cityId : Int? = null,
    val image : String? = "",
    val licenseAgreement : Int = 0,
    val userId : Int = 0,
    val medicalCounsilCode : String? = null,
    val medicalCounsilCardImage : TebcalFileEntity? = null,
    val certificateImage : TebcalFileEntity? = null,
    val generalEduDocument : TebcalFileEntity? = null,
    val specialtyEduDoc1 : TebcalFileEntity? = null,
    val specialtyEduDoc2 : TebcalFileEntity? = null,
    val specialtyEduDoc3 : TebcalFileEntity? = null,
    val otherDoc1 : TebcalFileEntity? = null,
    val otherDoc2 : TebcalFileEntity? = null,
    val graduateYear : String? = null,
    val studyField : String? = null,
    val studyOrientation : String? = null,
    val shaba : String? = null,
    val officeAddress : String? = null,
    val officePhone : String? = null,
    val jobContractId : String? = null,
    val categoryId : String? = null,
    val setDoctorRoleAt : String? = "",
    val acceptGeneralConsultation : Int = 1,
    val acceptDirectConsultation : Int = 1,
    val educations : List<EducationEntity>?
)
