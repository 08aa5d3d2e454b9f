package com.norteria.jou.model

/**
 * Every property has a default except educations, so a caller must always pass it, even as null.
 * Some nullable strings default to "" and others to null, so an empty value and an absent one can
 * both occur and code reading them should treat the two alike where that matters. Dates stay as
 * plain strings, with birthDate and createdAt never null. Flags are Ints:
 * acceptGeneralConsultation and acceptDirectConsultation default to 1, the others to 0. Equality
 * and copy cover every field, educations included.
 */
data class DoctorGetProfile(
    val id                        : Int                     = 0,
    val loginName                 : String?                 = "",
    val name                      : String?                 = null,
    val email                     : String?                 = null,
    val cellNumber                : String?                 = "",
    val hasAccess                 : Int?                    = 0,
    val description               : String?                 = null,
    val birthDate                 : String                  = "",
    val nationalCode              : String?                 = null,
    val maritalStatus             : String?                 = null,
    val sex                       : String?                 = null,
    val activate                  : Int                     = 0,
    val rememberToken             : String?                 = null,
    val createdAt                 : String                  = "",
    val updatedAt                 : String?                 = "",
    val deletedAt                 : String?                 = null,
    val graduationId              : Int?                    = null,
    val religionId                : Int?                    = null,
    val provinceId                : Int?                    = null,
    val cityId                    : Int?                    = null,
    val image                     : String?                 = "",
    val licenseAgreement          : Int                     = 0,
    val userId                    : Int                     = 0,
    val medicalCounsilCode        : String?                 = null,
    val medicalCounsilCardImage   : TebcalFile?             = null,
    val certificateImage          : TebcalFile?             = null,
    val generalEduDocument        : TebcalFile?             = null,
    val specialtyEduDoc1          : TebcalFile?             = null,
    val specialtyEduDoc2          : TebcalFile?             = null,
    val specialtyEduDoc3          : TebcalFile?             = null,
    val otherDoc1                 : TebcalFile?             = null,
    val otherDoc2                 : TebcalFile?             = null,
    val graduateYear              : String?                 = null,
    val studyField                : String?                 = null,
    val studyOrientation          : String?                 = null,
    val shaba                     : String?                 = null,
    val officeAddress             : String?                 = null,
    val officePhone               : String?                 = null,
    val jobContractId             : String?                 = null,
    val categoryId                : String?                 = null,
    val setDoctorRoleAt           : String?                 = "",
    val acceptGeneralConsultation : Int                     = 1,
    val acceptDirectConsultation  : Int                     = 1,
    val educations                : List<Education>?
)
