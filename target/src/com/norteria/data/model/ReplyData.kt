package com.norteria.data.model

/**
 * Carries one string message and no other state.
 */
data class ReplyData(val message :String){
}
