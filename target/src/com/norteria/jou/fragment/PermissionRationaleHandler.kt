package com.norteria.jou.fragment

import com.sembozdemir.permissionskt.PermissionRequest

internal object PermissionRationaleHandler : (PermissionRequest) -> Unit {
    override fun invoke(permissionRequest: PermissionRequest) {
        // Asks again at once instead of explaining, each time a rationale is due.
        permissionRequest.retry()
    }
}
