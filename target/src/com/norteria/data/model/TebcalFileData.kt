package com.norteria.data.model

import com.google.gson.annotations.Expose

data class TebcalFileData(
    var address: String? = null,
    val id: String? = null,
    @Expose(serialize = false, deserialize = false)
    var inLocalExist: Boolean = false
) {
}
