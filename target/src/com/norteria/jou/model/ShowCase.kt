package com.norteria.jou.model

import android.view.View

/**
 * Holds a live View reference; equality delegates to that View's equals.
 */
data class ShowCase(
    val view:View,
    val title:String,
    val description:String
)
