package com.norteria.data.request

/**
 * Only limit and offset are var; status, roll and excludeId stay fixed once constructed.
 */
data class MyAdviseRequest(
    val status:String = "بی پاسخ",
    var limit:Int = 20,
    var offset:Long = 0,
    val roll:Int = 4,
    val excludeId:Int = -1
)
