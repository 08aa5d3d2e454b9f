package com.norteria.data.model

/**
 * Here message is an Int, unlike the string messages of RateData or ReplyData.
 */
data class SeenData(val message :Int){
}
