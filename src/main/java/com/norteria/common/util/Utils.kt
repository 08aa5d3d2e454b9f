package com.norteria.common.util

import android.os.Build
import android.text.Html
import android.text.Spanned
import java.net.NetworkInterface

object Utils {
    /** The MAC address of the first interface that has one, or "" where none is readable. */
    fun getMacAddress(): String = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .mapNotNull { it.hardwareAddress }
            .firstOrNull { it.isNotEmpty() }
            ?.joinToString(":") { String.format("%02X", it) } ?: ""
    } catch (e: Exception) {
        ""
    }

    @Suppress("DEPRECATION")
    fun fromHtml(html: String): Spanned =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        else Html.fromHtml(html)
}
