package com.norteria.jou.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.norteria.common.custom.setBoldFirstPart
import com.norteria.jou.R
import com.norteria.jou.dialog.MultiItemSingleSelectDialogHelper
import com.norteria.jou.model.ItemIcon

class MaritalStatusClickListener(private val fragment: PatientPersonalityProfileFragment) :
    View.OnClickListener {
  override fun onClick(it: View) {
    fragment.dialog = MultiItemSingleSelectDialogHelper(fragment.context!!).apply {
      setTitleText(fragment.getString(R.string.choose_your_marital_status))
      rcvItemClickListener(
          fragment.dependencyData!!.marital_status?.map { ItemIcon(it, isSelected = false) }!!,
          fragment.personMaritalStatus?.position ?: -1
      ) {
        fragment.personMaritalStatus = it

        if (fragment.personMaritalStatus != null) {
          fragment.view!!.findViewById<AppCompatTextView>(R.id.txvMaritalStatusPatient)
              .setBoldFirstPart("${fragment.getString(R.string.marital_status_person)}: ${fragment.personMaritalStatus!!.title}")
        }
      }
      closeClickListener {
        // The change flag is set when the dialog closes, whether or not a status was picked.
        fragment.oneFieldChange = true
      }
    }.create()
    fragment.dialog!!.show()
  }
}
