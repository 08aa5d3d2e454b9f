// Stand-in for com.sembozdemir:permissionskt's entry point (not served): asks for runtime permissions from an activity.
package com.sembozdemir.permissionskt

import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * Asks for [permissions] and answers through the callbacks set in [callbacks].
 *
 * Permissions already held are checked first: when all are granted, onGranted runs at once, on the
 * calling thread. Otherwise, if a rationale callback is set and the system wants a rationale for
 * one of the missing permissions, that callback gets a [PermissionRequest] to send later;
 * otherwise the missing permissions are requested now through [ActivityCompat.requestPermissions]
 * (by a small headless fragment added to this activity), and the activity's permission result
 * calls onGranted, or onDenied with the permissions still refused.
 */
fun FragmentActivity.askPermissions(vararg permissions: String, callbacks: PermissionCallbacksDSL.() -> Unit) {
    val dsl = PermissionCallbacksDSL().apply(callbacks)
    val missing = permissions.filter {
        ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
    }
    if (missing.isEmpty()) {
        dsl.grantedCallback()
        return
    }
    val request = PermissionRequest { PermissionsFragment.request(this, missing.toTypedArray(), dsl) }
    val rationale = dsl.rationaleCallback
    if (rationale != null && missing.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) }) {
        rationale(request)
    } else {
        request.retry()
    }
}
