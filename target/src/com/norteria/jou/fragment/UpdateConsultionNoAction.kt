package com.norteria.jou.fragment

import com.norteria.jou.dialog.YesNoDialogHelper

internal class UpdateConsultionNoAction(
    private val dialogHelper: YesNoDialogHelper,
    private val fragment: ConsultionStepTwoFragment
) : () -> Unit {

    /**
     * Listener is set before dismiss() so the activity finishes once the dialog closes; the view
     * model is not reset here.
     */
    override fun invoke() {
        dialogHelper.dialog!!.setOnDismissListener {
            fragment.checkBackPressCallbackAndRemoveBackPressed()
            fragment.activity!!.finish()
        }
        dialogHelper.dialog!!.dismiss()
    }

}
