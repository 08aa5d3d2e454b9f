package com.norteria.jou.fragment

import com.norteria.jou.dialog.YesNoDialogHelper

internal class SaveDialogBeforeExitAction(
    private val helper: YesNoDialogHelper,
    private val fragment: PatientPersonalityProfileFragment
) : Function0<Unit> {
    override fun invoke() {
        // The dismiss listener must be attached before dismissing, or closing the dialog would not
        // trigger back navigation.
        this.helper
            .dialog!!
            .setOnDismissListener {
                fragment
                    .checkBackPressCallbackAndRemoveBackPressed()
                fragment
                    .activity!!
                    .onBackPressed()
            }
        this.helper
            .dialog!!
            .dismiss()
    }
}
