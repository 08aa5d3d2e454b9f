package com.norteria.jou.fragment

import com.norteria.jou.dialog.YesNoDialogHelper

/**
 * Yes action: sends the profile, then closes the dialog.
 */
internal class SaveAndDismissAction(private val helper: YesNoDialogHelper,
                                    private val fragment: DoctorProfileFragment) : () -> Unit {
    override fun invoke() {
        fragment.sendDoctorInfoProfile()
        helper.dialog!!.dismiss()
    }
}
