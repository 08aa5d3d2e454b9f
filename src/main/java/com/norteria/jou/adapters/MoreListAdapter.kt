/*
 * Shows a nullable list of Category rows as title and slug pairs and passes taps to the caller's
 * listener. items is a var, and this adapter never calls notify itself when items changes.
 */
package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norteria.jou.R
import com.norteria.jou.model.Category
import kotlinx.android.synthetic.main.recycler_more_item.view.*

class MoreListAdapter(var items: List<Category>? = null, val listener: (Category) -> Unit): RecyclerView.Adapter<MoreListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.recycler_more_item, parent, false)
        return ViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so get in onBindViewHolder is never called on null.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items?.get(position), listener)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(item: Category?, listener: (Category) -> Unit) {
            // A null item or a null field shows a fixed placeholder string.
            itemView.txvKey.text = item?.title ?: "بدون مقدار"
            itemView.txvValue.text = item?.slug ?: "بدون مقدار"
            // let skips null items, so the listener only ever gets a non-null Category.
            itemView.setOnClickListener { item?.let(listener) }
        }

    }
}
