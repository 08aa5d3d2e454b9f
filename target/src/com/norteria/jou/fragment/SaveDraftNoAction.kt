package com.norteria.jou.fragment

import com.norteria.jou.dialog.YesNoDialogHelper

internal class SaveDraftNoAction(
    private val dialogHelper: YesNoDialogHelper,
    private val fragment: ConsultionStepTwoFragment
) : () -> Unit {

    /**
     * The listener is set before dismiss() so that back navigation runs only after the dialog has
     * closed, and after the view model is reset.
     */
    override fun invoke() {
        dialogHelper.dialog!!.setOnDismissListener {
            fragment.checkBackPressCallbackAndRemoveBackPressed()
            fragment.activity!!.onBackPressed()
        }
        fragment.consultionApplayViewModel.resetViewModel()
        dialogHelper.dialog!!.dismiss()
    }

}
