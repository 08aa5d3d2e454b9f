package com.norteria.jou.fragment

import com.norteria.jou.dialog.YesNoDialogHelper

internal class ReturnToActivityOnDismiss(private val helper: YesNoDialogHelper,
                                        private val fragment: DoctorProfileFragment) : () -> Unit {
    override fun invoke() {
        // Set before dismissing, so navigation runs only once the dialog has closed; the
        // back-press callback is removed before going back.
        helper.dialog!!.setOnDismissListener {
            fragment.checkBackPressCallbackAndRemoveBackPressed()
            fragment.activity!!.onBackPressed()
        }
        helper.dialog!!.dismiss()
    }
}
