package com.norteria.jou.fragment

import com.norteria.jou.R
import com.norteria.jou.activity.BaseActivity
import com.sembozdemir.permissionskt.PermissionCallbacksDSL

/**
 * Permission callbacks: on grant the host opens the chooser for reqCode, on denial an error bar is
 * shown.
 */
internal class ImageOrFilePermissionsDsl(private val fragment: DoctorProfileFragment,
                                         private val reqCode: Int) : (PermissionCallbacksDSL) -> Unit {
    override fun invoke(askPermissions: PermissionCallbacksDSL) {
        askPermissions.onGranted {
            // Throws if the host activity is not a BaseActivity.
            fragment.run {
                (activity as BaseActivity).
                    chooseImageOrFile(reqCode, arrayListOf("txt","pdf","txt"))
            }
        }
        askPermissions.onDenied { fragment.showErrorBar(fragment.getString(R.string.no_permission_file_camera)) }
    }
}
