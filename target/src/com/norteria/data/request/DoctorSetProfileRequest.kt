package com.norteria.data.request

/**
 * Every field has a default, so callers can pass only what they set. Some texts default to null,
 * others to empty; both consultation flags are non-null and default to "1". Only graduation_id is
 * read-only.
 */
data class DoctorSetProfileRequest (
    var name:String ?= null,
    var email:String ?= null,
    var birth_date:String?= null,
    var marital_status:String?= "",
    var national_code:String?= "",
    var sex:String?= null,
    val graduation_id:Int ?=null,
    var province_id:Int?=null,
    var religion_id:Int?=null,
    var image:String?="",
    var medical_counsil_code:String?=null,
    var graduate_year:String?=null,
    var study_field:String?="",
    var shaba:String?="",
    var description:String?="",
    var office_address:String?="",
    var office_phone:String?="",
    var jobContract_id:String?="",
    var study_orientation:String?=null,
    var medical_counsil_card_image:String?=null,
    var certificate_image:String?=null,
    var general_education_document:String?=null,
    var specialty_education_document_1:String?=null,
    var specialty_education_document_2:String?=null,
    var specialty_education_document_3:String?=null,
    var other_documents_1:String ?=null,
    var other_documents_2:String ?=null,
    var accept_general_consultation:String ="1",
    var accept_direct_consultation:String ="1",
)
