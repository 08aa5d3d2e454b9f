package com.norteria.jou.fragment

import com.norteria.jou.dialog.YesNoDialogHelper

internal class UpdateDraftYesAction(
    private val dialogHelper: YesNoDialogHelper,
    private val fragment: ConsultionStepTwoFragment
) : () -> Unit {

    /**
     * Sends the draft update, then closes; dialog must be non-null or this throws.
     */
    override fun invoke() {
        fragment.sendUpdateDraftToServer()
        dialogHelper.dialog!!.dismiss()
    }

}
