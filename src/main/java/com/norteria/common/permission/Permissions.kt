package com.norteria.common.permission

import androidx.fragment.app.Fragment
import com.sembozdemir.permissionskt.PermissionCallbacksDSL
import com.sembozdemir.permissionskt.askPermissions as askActivityPermissions

/**
 * Asks for [permissions] from a fragment, through its activity (which must be attached), and
 * answers through the callbacks set in [callbacks] (onGranted, onDenied, onShowRationale). When all
 * are already granted, onGranted runs at once, before this returns; otherwise the answer comes with
 * the activity's permission result. The forms below differ only in how the fragment and the
 * permissions are passed.
 */
fun Fragment.askPermissions(vararg permissions: String, callbacks: PermissionCallbacksDSL.() -> Unit) {
    requireActivity().askActivityPermissions(*permissions, callbacks = callbacks)
}

@JvmName("askPermissionsArray")
fun Fragment.askPermissions(permissions: Array<String>, callbacks: PermissionCallbacksDSL.() -> Unit) {
    askPermissions(*permissions, callbacks = callbacks)
}

@JvmName("askPermissionsOf")
fun askPermissions(fragment: Fragment, vararg permissions: String, callbacks: PermissionCallbacksDSL.() -> Unit) {
    fragment.askPermissions(*permissions, callbacks = callbacks)
}

@JvmName("askPermissionsArrayOf")
fun askPermissions(fragment: Fragment, permissions: Array<String>, callbacks: PermissionCallbacksDSL.() -> Unit) {
    fragment.askPermissions(*permissions, callbacks = callbacks)
}
