/*
 * A variant of the base helper whose create() stretches the dialog window to MATCH_PARENT in both
 * directions with zero margins. The content view therefore fills the screen, and no inset
 * background or soft-input mode is applied.
 */
package com.norteria.jou.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog

abstract class BaseFullScreenDialogHelper {
    open var dialog: AlertDialog? = null
    open var cancelable = false
    open var isBackGroundTransparent: Boolean = true


    abstract val builder: AlertDialog.Builder

    abstract val dialogView: View


    open fun create(): AlertDialog {
        dialog = builder
            .setCancelable(cancelable)
            .setView(dialogView)
            .create()


        if (isBackGroundTransparent) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        }
        val back = ColorDrawable(Color.TRANSPARENT)
        // The attributes are edited here and then assigned back to the window, and that assignment
        // makes the window apply the new size.
        val wlp: WindowManager.LayoutParams = dialog!!.window!!.attributes
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.horizontalMargin = 0F
        wlp.verticalMargin = 0F
        dialog!!.window!!.attributes = wlp

        return dialog!!
    }

    open fun onCancelListener(func: () -> Unit) = builder.setOnCancelListener() {
        func()
    }

}
