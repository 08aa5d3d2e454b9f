// Stand-in for com.sembozdemir:permissionskt's PermissionRequest (not served): a request held back for a rationale.
package com.sembozdemir.permissionskt

/**
 * A permission request that was not sent because a rationale was due; [retry] sends it.
 */
class PermissionRequest internal constructor(private val send: () -> Unit) {

    fun retry() {
        send()
    }
}
