package com.norteria.jou.fragment

import com.norteria.jou.dialog.YesNoDialogHelper

internal class SaveDialogBeforeExitDismissAction(
    private val helper: YesNoDialogHelper
) : Function0<Unit> {
    /**
     * This only closes the dialog, and throws if it is null.
     */
    override fun invoke() {
        this.helper
            .dialog!!
            .dismiss()
    }
}
