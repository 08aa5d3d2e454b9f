package com.norteria.jou.fragment

import com.sembozdemir.permissionskt.PermissionCallbacksDSL

/**
 * Sets up a permission request: granting opens the picker, and denying shows an error bar.
 */
class ChooseImageOrFilePermissionsBlock(val fragment: ConsultionStepThreeFragment) :
    (PermissionCallbacksDSL) -> Unit {

    override fun invoke(askPermissions: PermissionCallbacksDSL) {
        askPermissions.onGranted(ChooseImageOrFileGrantedAction(this))
        askPermissions.onDenied(ChooseImageOrFileDeniedAction(this))
    }
}
