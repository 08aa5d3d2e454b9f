/*
 * When the province button is clicked, opens a single-choice dialog of the fragment's provinces.
 * Picking one stores it on the fragment, marks the form as changed and shows it on the button.
 */
package com.norteria.jou.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.norteria.common.custom.setBoldFirstPart
import com.norteria.jou.R
import com.norteria.jou.dialog.MultiItemSingleSelectDialogHelper
import com.norteria.jou.model.ItemIcon

class ProvinceInitViewListener(private val fragment: PatientPersonalityProfileFragment) :
    View.OnClickListener {
  override fun onClick(it: View) {
    fragment.dialog = MultiItemSingleSelectDialogHelper(fragment.context!!).apply {
      setTitleText(fragment.getString(R.string.choose_your_province))
      // Throws if dependencyData or its province list is null. The current province's position is
      // passed as the preselection, or -1 when no province is chosen.
      rcvItemClickListener(
          fragment.dependencyData!!.base_provinces?.map {
            ItemIcon(
                it.title,
                id = it.id,
                isSelected = false
            )
          }!!,
          fragment.personProvince?.position ?: -1
      ) {
        fragment.personProvince = it
        if (fragment.personProvince != null) {
          // Here the flag is set on selection, so closing without picking leaves it unchanged.
          fragment.oneFieldChange = true
          // Throws if the fragment's view no longer exists.
          fragment.view!!.findViewById<AppCompatButton>(R.id.txvProvincePatient)
              .setBoldFirstPart("${fragment.getString(R.string.province_person)}: ${fragment.personProvince!!.title}")
        }
      }
      closeClickListener { }
    }.create()
    fragment.dialog!!.show()
  }
}
