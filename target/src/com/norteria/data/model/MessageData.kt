package com.norteria.data.model

/**
 * Every property has a default; message is the only String that can never be null.
 */
data class MessageData(val id:Int=0,val user_id:String?=null,val receiver_id:Int=0,val subject:String?=null,
val message:String="",val extra_numbers:String?=null,val sender:String?=null,val status:String?=null,val state:String?=null
,val return_id:String?=null,val delivery_code:String?=null,val create_at:String?=null,val meta:String?=null)
