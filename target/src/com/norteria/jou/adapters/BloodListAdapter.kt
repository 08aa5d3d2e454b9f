package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.norteria.jou.R
import com.norteria.jou.model.ItemIcon
import kotlinx.android.synthetic.main.recycler_blood_item.view.*

class BloodListAdapter(
    var items: List<ItemIcon>? = null,
    val listener: (List<ItemIcon>?) -> Unit
) : RecyclerView.Adapter<BloodListAdapter.CheckBoxHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckBoxHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_blood_item, parent, false)
        return CheckBoxHolder(view)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: CheckBoxHolder, position: Int) {
        val item = items?.get(position)
        val fontFace = ResourcesCompat.getFont(holder.itemView.context!!, R.font.iran_sans)
        holder.itemView.chkInputQuestion.typeface = fontFace
        holder.itemView.chkInputQuestion.text = item?.title ?: "Ouhh..."

        // Detach the recycled holder's old listener first. Otherwise setting isChecked would fire
        // it and change another row's item.
        holder.itemView.chkInputQuestion.setOnCheckedChangeListener(null)
        holder.itemView.chkInputQuestion.isChecked = item!!.isSelected
        // Checking clears every item and then marks only this one. Unchecking leaves nothing
        // selected.
        holder.itemView.chkInputQuestion.setOnCheckedChangeListener { _, isChecked ->
            item.isSelected = isChecked
            // Single selection: clear every item, then keep only this one
            items?.forEach { it.isSelected = false}
            item.isSelected = isChecked
            // The listener gets the whole list, not just the changed item.
            listener(items)
            // Full refresh redraws the other checkboxes that were cleared.
            notifyDataSetChanged()
        }
    }

    class CheckBoxHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
