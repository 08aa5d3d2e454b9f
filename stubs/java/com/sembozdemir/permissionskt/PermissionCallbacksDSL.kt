// Stand-in for com.sembozdemir:permissionskt's PermissionCallbacksDSL (not served): the callbacks of one permission request.
package com.sembozdemir.permissionskt

/**
 * Collects what to do with the answer to a permission request: [onGranted] when every permission
 * asked for is granted, [onDenied] with the denied ones otherwise, and [onShowRationale] when the
 * system says an explanation is due before asking (without it the request goes out at once).
 * A later call of the same setter replaces the earlier callback.
 */
class PermissionCallbacksDSL {

    internal var grantedCallback: () -> Unit = {}
    internal var deniedCallback: (List<String>) -> Unit = {}
    internal var rationaleCallback: ((PermissionRequest) -> Unit)? = null

    fun onGranted(func: () -> Unit) {
        grantedCallback = func
    }

    fun onDenied(func: (List<String>) -> Unit) {
        deniedCallback = func
    }

    fun onShowRationale(func: (PermissionRequest) -> Unit) {
        rationaleCallback = func
    }
}
