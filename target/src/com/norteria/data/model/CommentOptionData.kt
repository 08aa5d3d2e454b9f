package com.norteria.data.model

/**
 * Both id and title are required and non-null.
 */
data class CommentOptionData(val id:Int, val title:String)
