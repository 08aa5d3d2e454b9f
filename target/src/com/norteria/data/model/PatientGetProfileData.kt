package com.norteria.data.model

/**
 * credit has no default, so every construction must supply it. Several nullable fields default to
 * an empty string rather than null; birth_date and created_at are never null.
 */
data class PatientGetProfileData(val name:String?=null, val email:String?=null,
                                 val cell_number:String?="", val description:String?=null, val birth_date:String="",
                                 val national_code:String?=null, val marital_status:String?=null,
                                 val sex:String?=null, val created_at:String="", val graduation_id:Int?=null,
                                 val religion_id:Int?=null, val province_id:Int?=null, val image:String?="",
                                 val license_agreement:Int=0, val height:String?="", val weight:String?="",
                                 val user_id:Int=0,val sensitivities:String?=null, val drugs_history:String?=null,
                                 val pharmaceutical_sensitivities:String?=null, val familial_disease:String?=null
                                 ,val medical_history:String?=null,val blood_type:String?=null
,val backround_illness:String?=null,val credit:Int)
