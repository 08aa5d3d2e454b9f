/*
 * Shows only the items whose isSelected is true, as a row of filter chips, and reports a tapped
 * chip's item through clickpEvent. Every bind and click rebuilds the selected sublist, so adapter
 * positions index that sublist and not items. itemSelected holds the id of the chip to highlight
 * when several are shown. With a single chip it is always highlighted with a down arrow; with
 * several, only the first shows an indicator, pointing up. Callers must notify the adapter after
 * changing isSelected or itemSelected, since nothing here watches them.
 */
package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norteria.jou.R
import com.norteria.jou.model.ItemIcon
import io.reactivex.subjects.PublishSubject

class TopFilterConsultionListAdapter(
    val items: List<ItemIcon>,
    var itemSelected: Int = 0
) :
    RecyclerView.Adapter<TopFilterConsultionListAdapter.ItemHolder>() {
    /**
     * A PublishSubject passes on only clicks made after a subscriber attaches; earlier clicks are
     * not replayed.
     */
    private val clickSubject = PublishSubject.create<ItemIcon>()
    val clickpEvent: PublishSubject<ItemIcon> = clickSubject

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // Maps the holder's position into the selected sublist; getOrNull drops the click
                // when the position is -1 (no position) or past the end, for example after the
                // list shrank.
                items.filter { item -> item.isSelected }.getOrNull(adapterPosition)
                    ?.let { clickSubject.onNext(it) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.recycler_top_consultion_filter_item,
                parent,
                false
            )
        )
    }

    // Only selected items are shown
    override fun getItemCount(): Int {
        return items.count { x -> x.isSelected }
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val filterItems = items.filter { item -> item.isSelected }
        // Position indexes the filtered list: with A selected, B not and C selected, position 1
        // binds C.
        val filterItem = filterItems[position]

        holder.itemView.findViewById<AppCompatTextView>(R.id.txvItemFilterTop).text =
            filterItem.title ?: "Ouhh..."

        // With exactly one chip, it gets the selected style and white text whatever itemSelected
        // holds.
        if (items.count { item -> item.isSelected } == 1) {

            holder.itemView.findViewById<AppCompatImageView>(R.id.imvFilterIndicator).visibility =
                View.VISIBLE

            holder.itemView.findViewById<AppCompatImageView>(R.id.imvFilterIndicator)
                .setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp)

            holder.itemView.findViewById<AppCompatTextView>(R.id.txvItemFilterTop)
                .setBackgroundResource(R.drawable.btn_select_type_consultion)

            holder.itemView.findViewById<AppCompatTextView>(R.id.txvItemFilterTop)
                .setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.white
                    )
                )
        } else {

            // With several chips, only the first one shows the indicator.
            if (position == 0) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.imvFilterIndicator).visibility =
                    View.VISIBLE
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.imvFilterIndicator).visibility =
                    View.GONE
            }

            // The highlight comes from comparing ids with itemSelected; if no shown item has that
            // id (itemSelected starts at 0), every chip gets the unselected style.
            holder.itemView.findViewById<AppCompatTextView>(R.id.txvItemFilterTop)
                .setBackgroundResource(
                    if (filterItem.id != itemSelected)
                        R.drawable.btn_unselect_type_consultion
                    else
                        R.drawable.btn_select_type_consultion
                )



            holder.itemView.findViewById<AppCompatTextView>(R.id.txvItemFilterTop)
                .setTextColor(
                    if (filterItem.id == itemSelected)
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.white
                        )
                    else
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.colorselector
                        )
                )

            // The up arrow is set on every row, even where the indicator is hidden.
            holder.itemView.findViewById<AppCompatImageView>(R.id.imvFilterIndicator)
                .setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp)
        }
    }
}
