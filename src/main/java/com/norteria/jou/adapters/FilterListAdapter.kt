/*
 * Shows single-choice chips from a fixed list of ItemIcon. The mutable positionSelected is the
 * only state: each bind compares its position with it to pick the chip's look, and a click
 * overwrites it, rebinds all chips and then reports the item.
 */
package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norteria.jou.R
import com.norteria.jou.model.ItemIcon

/**
 * Chips for a single choice. The chip at index positionSelected is highlighted; -1 highlights
 * none. A click highlights the clicked chip and passes its item to the listener.
 */
class FilterListAdapter(
    val items: List<ItemIcon>,
    var positionSelected: Int,
    val listener: (ItemIcon) -> Unit
) : RecyclerView.Adapter<FilterListAdapter.ItemHolder>() {

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_filter_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        val txvItemFilter = holder.itemView.findViewById<AppCompatTextView>(R.id.txvItemFilter)
        // A null title shows as an empty chip.
        txvItemFilter.text = item.title ?: ""
        // Background and text colour come from the same comparison, and both branches set them, so
        // a reused holder never keeps an old highlight. For example, with positionSelected 2, chip
        // 2 gets btn_select_type_consultion and white, and every other chip gets
        // btn_unselect_type_consultion and colorselector.
        txvItemFilter.setBackgroundResource(
            if (position == positionSelected)
                R.drawable.btn_select_type_consultion
            else
                R.drawable.btn_unselect_type_consultion
        )
        txvItemFilter.setTextColor(
            ContextCompat.getColor(
                holder.itemView.context,
                if (position == positionSelected) R.color.white else R.color.colorselector
            )
        )
        holder.itemView.setOnClickListener {
            // The position is read when the click happens, not at bind time. During a pending
            // layout it is -1, which highlights no chip.
            positionSelected = holder.adapterPosition
            // Rebinds every chip so that the previous highlight is cleared.
            notifyDataSetChanged()
            // The listener runs after the highlight has changed and gets the item captured when
            // the chip was bound.
            listener(item)
        }
    }
}
