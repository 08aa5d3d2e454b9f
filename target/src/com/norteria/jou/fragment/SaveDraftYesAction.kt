package com.norteria.jou.fragment

import com.norteria.jou.dialog.YesNoDialogHelper

internal class SaveDraftYesAction(
    private val dialogHelper: YesNoDialogHelper,
    private val fragment: ConsultionStepTwoFragment
) : () -> Unit {

    /**
     * Sends the draft, then closes; dialog must be non-null or this throws.
     */
    override fun invoke() {
        fragment.sendTemperoryDateToServer()
        dialogHelper.dialog!!.dismiss()
    }

}
