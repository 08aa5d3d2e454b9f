package com.norteria.jou.fragment

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.norteria.common.custom.setBoldFirstPart
import com.norteria.jou.R
import com.norteria.jou.dialog.MultiItemSingleSelectDialogHelper
import com.norteria.jou.model.ItemIcon

/**
 * Opens a single-choice province dialog and stores the picked item on the fragment.
 */
internal class ProvinceClickListener(private val fragment: DoctorProfileFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val helper = MultiItemSingleSelectDialogHelper(fragment.context!!)
        helper.setTitleText(fragment.getString(R.string.choose_your_province))
        val items = fragment.dependencyData.base_provinces?.map { ItemIcon(it.title, id = it.id) }
        // Throws if base_provinces is null; -1 is passed while no province has been picked.
        helper.rcvItemClickListener(items!!,
            fragment.doctorProvince?.position ?: -1
        ) { item ->
            fragment.doctorProvince = item
            // Only a non-null pick marks the form changed and rewrites the province label.
            if (fragment.doctorProvince != null) {
                fragment.oneFieldChange = true
                (fragment.requireView().findViewById<AppCompatTextView>(R.id.txvProvinceDoctor) as TextView).setBoldFirstPart(
                    "${fragment.getString(R.string.province_doctor)}: ${fragment.doctorProvince!!.title}"
                )
            }
        }
        helper.closeClickListener {}
        // Kept on the fragment, replacing any earlier dialog reference.
        fragment.dialog = helper.create()
        fragment.dialog!!.show()
    }
}
