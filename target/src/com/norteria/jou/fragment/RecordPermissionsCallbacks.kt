package com.norteria.jou.fragment

import com.sembozdemir.permissionskt.PermissionCallbacksDSL

internal class RecordPermissionsCallbacks(private val listener: ChatRecordListener)
    : (PermissionCallbacksDSL) -> Unit {
    override fun invoke(permissionCallbacksDSL: PermissionCallbacksDSL) {
        permissionCallbacksDSL.onGranted {

            // The bottom bar is hidden before recording starts; onFinish and onLessThanSecond show
            // it again.
            listener.chatFragment.showBottombarItem(false)
            listener.chatFragment.recordAfterPermissionGranted()

        }

        permissionCallbacksDSL.onDenied(PermissionsDeniedHandler)

        permissionCallbacksDSL.onShowRationale(PermissionRationaleHandler)
    }
}
