package com.norteria.jou.fragment

import com.norteria.jou.dialog.YesNoDialogHelper

/**
 * Closes the dialog with no other effect; throws if none exists.
 */
internal class DismissYesNoDialogAction(private val helper: YesNoDialogHelper) : () -> Unit {
    override fun invoke() {
        helper.dialog!!.dismiss()
    }
}
