package com.norteria.jou.custom

import android.content.Context
import android.net.Uri
import com.norteria.common.util.getUriToDrawable
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.helper.Consts

/**
 * With forMe set, the image is the current user's own, chosen by role. Otherwise doctors get
 * ic_person and other roles get doctorAddress.
 */
fun Context.getImageAddress(forMe: Boolean, doctorAddress: String): Uri {
    return if (forMe && MyApp.role == Consts.DOCTOR_ROLE) Uri.parse(
        "http://203.0.113.15/" + (MyApp.doctorInfo?.image ?: "")
    ) else if (forMe && MyApp.role != Consts.DOCTOR_ROLE) Uri.parse(
        ("http://203.0.113.15/" + (MyApp.patientInfo?.image ?: ""))
    ) else if (!forMe && MyApp.role == Consts.DOCTOR_ROLE) getUriToDrawable(
        this,
        R.drawable.ic_person
    ) else Uri.parse("http://203.0.113.15/$doctorAddress")
}
