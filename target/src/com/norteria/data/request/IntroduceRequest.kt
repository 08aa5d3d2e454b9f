package com.norteria.data.request

import android.os.Build
import com.norteria.common.util.Utils

/**
 * Defaults are evaluated per construction, so each instance reads Build and calls
 * Utils.getMacAddress().
 */
data class IntroduceRequest(
    val app_version: String = "1.0.0",
    val device_code: String = Build.MANUFACTURER,
    val imei: String = "",
    val mac: String = Utils.getMacAddress(),
    val manufacturer: String = Build.BRAND,
    val model: String = Build.MODEL,
    val os: String = "Android",
    val version: String = Build.VERSION.RELEASE,
    val number: String = ""
)
