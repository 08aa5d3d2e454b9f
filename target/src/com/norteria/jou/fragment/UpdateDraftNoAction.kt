package com.norteria.jou.fragment

import com.norteria.jou.dialog.YesNoDialogHelper

internal class UpdateDraftNoAction(
    private val dialogHelper: YesNoDialogHelper,
    private val fragment: ConsultionStepTwoFragment
) : () -> Unit {

    /**
     * The view model is reset before dismiss(), so it is already cleared when the listener
     * finishes the activity.
     */
    override fun invoke() {
        dialogHelper.dialog!!.setOnDismissListener {
            fragment.checkBackPressCallbackAndRemoveBackPressed()
            fragment.activity!!.finish()
        }
        fragment.consultionApplayViewModel.resetViewModel()
        dialogHelper.dialog!!.dismiss()
    }

}
