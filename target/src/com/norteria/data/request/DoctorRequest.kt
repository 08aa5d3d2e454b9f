package com.norteria.data.request

import com.google.gson.annotations.Expose

data class DoctorRequest(val category_id: String ,
                         val province_id: String,
                         val type: String,
                         val grade_id : String,
                         var limit : Int = 20,
                         var offset : Long = 0,
                         val orderby: String = "rate",
                         val keyword: String,
                         val order: String = "ASC",
                         val neighborhood: Boolean = false,
                         @Expose(deserialize = false, serialize = false)
                         val forceRefresh: Boolean = false)
