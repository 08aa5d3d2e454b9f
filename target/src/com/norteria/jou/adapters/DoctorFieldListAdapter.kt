package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.norteria.jou.R
import com.norteria.jou.model.ItemIcon

/**
 * The list is fixed at construction. The listener may be null.
 */
class DoctorFieldListAdapter(val items: List<ItemIcon>, val listener: ((ItemIcon) -> Unit)?) : RecyclerView.Adapter<DoctorFieldListAdapter.ItemHolder>() {
    private var selectedPosition = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_consultion_filter_item, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        var item = items[position]
        val params = holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkItem).layoutParams

        // A null title shows a placeholder text instead of an empty box.
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkItem).text = "${item?.title ?: "Ouhh..."}"
        // The checkbox is disabled, so rows display only and the user cannot toggle them.
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkItem).isEnabled=false
        // The font is loaded from resources on every bind.
        val typeface = ResourcesCompat.getFont(holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkItem).context!!, R.font.iran_sans)
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkItem).setTypeface(typeface)
    }


    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
