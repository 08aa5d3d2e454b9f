package com.norteria.data.model

data class AbrogateData(
    val message: String
)
