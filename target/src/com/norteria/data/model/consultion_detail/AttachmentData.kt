package com.norteria.data.model.consultion_detail

import com.google.gson.annotations.Expose

data class AttachmentData(val id: Int, @Expose(serialize = false,deserialize = false) var path: String, val extentions: String, val original_name: String, val size : Long,@Expose(serialize = false,deserialize = false) var inLocalExist: Boolean = false)
