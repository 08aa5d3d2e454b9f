package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.norteria.jou.R
import com.norteria.jou.model.Item

/**
 * Tiles of the home screen: icon, title and, when numCount is above 0, a count badge. A click
 * passes the tile's item to the listener.
 */
class HomeListAdapter(val items: ArrayList<Item>, val listener: (Item?) -> Unit) :
    RecyclerView.Adapter<HomeListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rootView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_home_item, parent, false)
        return ViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Item, listener: (Item?) -> Unit) {
            itemView.findViewById<AppCompatImageView>(R.id.imvHomeItem).setImageResource(item.img)
            itemView.findViewById<AppCompatTextView>(R.id.txvHomeItem).text = item.title
            // Both branches set the badge, because holders are reused.
            itemView.findViewById<AppCompatTextView>(R.id.txvCountHomeItem).apply {
                visibility = if (item.numCount > 0) View.VISIBLE else View.GONE
                text = item.numCount.toString()
            }
            itemView.setOnClickListener { listener(item) }
        }
    }
}
