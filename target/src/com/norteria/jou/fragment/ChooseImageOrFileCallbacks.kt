package com.norteria.jou.fragment

import com.norteria.jou.R
import com.norteria.jou.activity.BaseActivity
import com.sembozdemir.permissionskt.PermissionCallbacksDSL

/**
 * Cast assumes the host activity is a BaseActivity; any other host throws.
 */
class ChooseImageOrFileCallbacks(
  private val fragment: PatientPersonalityProfileFragment,
  private val reqCode: Int
) : (PermissionCallbacksDSL) -> Unit {
  override fun invoke(askPermissions: PermissionCallbacksDSL) {
    askPermissions.onGranted {
      (fragment.activity as BaseActivity)
        .chooseImageOrFile(reqCode, arrayListOf("txt", "pdf", "txt"))
    }

    // Denial only shows an error bar; the picker never opens.
    askPermissions.onDenied { _ ->
      fragment.showErrorBar(fragment.getString(R.string.no_permission_file_camera))
    }
  }
}
