/*
 * Shows a read-only list of strings, one recycler_last_changes_item row per entry. The list is
 * fixed at construction and a bind only sets the row's text, so rows follow items one to one in
 * count and order.
 */
package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.norteria.jou.R

/**
 * One text row per string, in the given order. Rows are not clickable.
 */
class LastChangesListAdapter(val items: List<String>) :
    RecyclerView.Adapter<LastChangesListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rootView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_last_changes_item, parent, false)
        return ViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The adapter position is used directly as the list index; an empty list shows no rows.
        holder.bind(items[position])
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: String) {
            itemView.findViewById<AppCompatTextView>(R.id.txvLastChange).text = item
        }
    }
}
