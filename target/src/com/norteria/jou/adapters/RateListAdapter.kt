package com.norteria.jou.adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.norteria.jou.R
import com.norteria.jou.model.ItemIcon

/**
 * Shows each ItemIcon as a checkbox. On every toggle the listener receives the whole list, not
 * just the item that changed.
 */
class RateListAdapter(
    var items: List<ItemIcon>,
    val listener: (List<ItemIcon>) -> Unit
) :
    RecyclerView.Adapter<RateListAdapter.CheckBoxHolder>() {

    class CheckBoxHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckBoxHolder {
        return CheckBoxHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.recycler_rate_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CheckBoxHolder, position: Int) {
        val filterItem = items[position]

        val fontFace: Typeface? =
            ResourcesCompat.getFont(holder.itemView.context, R.font.iran_sans)

        holder.itemView.findViewById<AppCompatCheckBox>(R.id.chkInputQuestion).typeface = fontFace

        holder.itemView.findViewById<AppCompatCheckBox>(R.id.chkInputQuestion).text =
            filterItem.title ?: "sdsd"

        // Detach the old listener so restoring the checked state does not fire it
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.chkInputQuestion)
            .setOnCheckedChangeListener(null)

        // Restores the checked state from the item, because recycled rows still show the previous
        // item's state.
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.chkInputQuestion).isChecked =
            filterItem.isSelected

        holder.itemView.findViewById<AppCompatCheckBox>(R.id.chkInputQuestion)
            .setOnCheckedChangeListener { buttonView, isChecked ->

                filterItem.isSelected = isChecked
                // Passes the full list so the caller can read every item's isSelected at once.
                listener(items)
                // Rebinds every row, so each checkbox re-reads isSelected from its own item.
                notifyDataSetChanged()
            }

    }
}
