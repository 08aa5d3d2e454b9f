package com.norteria.jou.fragment

import com.norteria.jou.dialog.YesNoDialogHelper

class CancelDialogAction(private val helper: YesNoDialogHelper) : () -> Unit {

    override fun invoke() {
        // Throws if the helper's dialog was never created.
        helper.dialog!!.dismiss()
    }

}
