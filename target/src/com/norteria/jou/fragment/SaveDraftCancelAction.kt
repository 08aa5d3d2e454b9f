package com.norteria.jou.fragment

import com.norteria.jou.dialog.YesNoDialogHelper

internal class SaveDraftCancelAction(
    private val dialogHelper: YesNoDialogHelper
) : () -> Unit {

    /**
     * Only closes the dialog; nothing is sent, reset or navigated.
     */
    override fun invoke() {
        dialogHelper.dialog!!.dismiss()
    }

}
