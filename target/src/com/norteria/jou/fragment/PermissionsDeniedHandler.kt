package com.norteria.jou.fragment

/**
 * Denial does nothing, so the grant callback that starts recording never runs.
 */
internal object PermissionsDeniedHandler : (List<String>) -> Unit {
    override fun invoke(deniedPermissions: List<String>) {}
}
