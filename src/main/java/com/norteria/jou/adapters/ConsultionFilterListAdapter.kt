/*
 * Shows a fixed list of ItemIcon entries as checkable rows, and only the row at selectedPosition
 * is shown checked. Each bind restores the checkbox and item.isSelected from selectedPosition. A
 * check change moves the selection, rebinds every row and then reports the item to the listener.
 */
package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import com.norteria.jou.R
import com.norteria.jou.model.ItemIcon
import kotlinx.android.synthetic.main.recycler_consultion_filter_item.view.*

class ConsultionFilterListAdapter(
     val items: List<ItemIcon>,
     val listener: ((ItemIcon) -> Unit)?
) : RecyclerView.Adapter<ConsultionFilterListAdapter.ItemHolder>() {

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_consultion_filter_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // -1 means nothing is selected, so no row starts checked and getOrNull finds no earlier item
    // to clear.
    private var selectedPosition = -1
    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]

        holder.itemView.apply {
            checkItem.text = item.title ?: "Ouhh..."

            // Detach the listener while restoring the checked state of a recycled view
            checkItem.setOnCheckedChangeListener(null)
            checkItem.isChecked = (selectedPosition == position)
            item.isSelected = selectedPosition == position
            checkItem.setOnCheckedChangeListener { buttonView, isChecked ->
                items.getOrNull(selectedPosition)?.isSelected = false
                // holder.adapterPosition is read when the check changes, not when the row is
                // bound.
                selectedPosition = holder.adapterPosition
                item.isSelected = true
                // Rebinding every row unchecks the view that was checked before.
                notifyDataSetChanged()
                listener!!(item)
            }
        }
    }
}
