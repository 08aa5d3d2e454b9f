/*
 * Base class for dialog helpers. A subclass supplies the builder and content view, and callers set
 * cancelable, transparency and listeners. create() then builds the AlertDialog and keeps it in
 * dialog. Listeners are stored on the builder, so they only reach a dialog if they are registered
 * before create().
 */
package com.norteria.jou.dialog

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog

abstract class BaseDialogHelper {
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

        // ADJUST_PAN moves the window so a focused input stays visible above the keyboard, instead
        // of resizing the dialog's content.
        dialog!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        if (isBackGroundTransparent) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        }
        val back = ColorDrawable(Color.TRANSPARENT)
        val dp = 12
        val scale = Resources.getSystem().displayMetrics.density
        val dpAsPixels = (dp * scale).toInt()
        // Set last when transparent, this inset drawable replaces any background set above. 12 dp uses the system
        // density, e.g. 12 × 2.625 = 31.5, truncated to 31 px per side.
        val insetBackground = InsetDrawable(back, dpAsPixels)
        return dialog!!.apply {
            if (isBackGroundTransparent) window.setBackgroundDrawable(insetBackground);
        }
    }

    /**
     * Returns the builder so calls can chain. Android also dismisses a dialog when it is
     * cancelled, so this runs after cancellations too.
     */
    open fun onDissmissListener(func: () -> Unit) = builder.setOnDismissListener {
        func()
    }

    open fun onCancelListener(func: () -> Unit) = builder.setOnCancelListener() {
        func()
    }

}
