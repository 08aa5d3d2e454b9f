package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.norteria.jou.R
import com.norteria.jou.model.Field

/**
 * Reassigning items does not redraw rows until the adapter is notified of the change.
 */
class DoctorFieldsAdapter(var items: List<Field>, val listener: (Field) -> Unit) : RecyclerView.Adapter<DoctorFieldsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_doctor_fields_item, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Field, listener: (Field) -> Unit) {
            // The row title is the grade name and proficiency name joined by a space.
            itemView.findViewById<AppCompatTextView>(R.id.txvTitleFields).text = "${item.gradeName} ${item.profficensName}"
            // Only the delete icon reacts to taps. The adapter does not remove the field itself.
            itemView.findViewById<AppCompatImageView>(R.id.imvDeleteFields).setOnClickListener { listener(item) }
        }

    }
}
