package com.norteria.jou.fragment

import com.norteria.jou.dialog.YesNoDialogHelper

internal class UpdateConsultionYesAction(
    private val dialogHelper: YesNoDialogHelper,
    private val fragment: ConsultionStepTwoFragment
) : () -> Unit {

    /**
     * Sends the edit, then closes; dialog must be non-null or this throws.
     */
    override fun invoke() {
        fragment.sendEditUpdateToServer()
        dialogHelper.dialog!!.dismiss()
    }

}
