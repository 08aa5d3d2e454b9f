package com.norteria.data.request

/**
 * Neither id has a default, so both must be given at construction.
 */
data class UserCreditRequest(val category_id:String,val grade_id :String){


}
