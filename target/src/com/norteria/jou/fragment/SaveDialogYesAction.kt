package com.norteria.jou.fragment

import androidx.appcompat.widget.AppCompatCheckBox
import com.norteria.jou.R
import com.norteria.jou.dialog.YesNoDialogHelper

class SaveDialogYesAction(
  private val helper: YesNoDialogHelper,
  private val fragment: PatientPersonalityProfileFragment
) : () -> Unit {
  override fun invoke() {
    // The checkbox decides which profile is sent; the dialog closes only after that call returns.
    val isConsult =
      fragment.view!!.findViewById<AppCompatCheckBox>(R.id.chkBeConsultant).isChecked

    if (isConsult) {
      fragment.sendDoctorInfoProfile()
    } else {
      fragment.sendPaientInfoProfile()
    }
    helper.dialog!!.dismiss()
  }
}
