package com.norteria.data.request

/**
 * Both ids are required Strings with no defaults, unlike most requests here.
 */
data class GetRecordDetailRequest(
    val origin_id:String,
    val goal_id:String,
)
