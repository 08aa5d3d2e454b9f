package com.norteria.jou.model

/**
 * Amount is an Int; refId and createAt stay unconverted strings.
 */
data class Transaction(
    val amount:Int,
    val status:String,
    val refId:String,
    val createAt:String
)
