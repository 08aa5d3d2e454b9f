package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.norteria.jou.R
import com.norteria.jou.model.consultion_final_step.DrugItem

class AddDrugAdapter(var items: List<DrugItem>? = null, val listener: (DrugItem) -> Unit) :
    RecyclerView.Adapter<AddDrugAdapter.MinusHolder>() {

    /**
     * Falls back to 1 when the list or the item is null. onCreateViewHolder ignores the type and
     * always inflates the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        return items?.get(position)?.type ?: 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MinusHolder {
        return MinusHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_minus_drug_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: MinusHolder, position: Int) {
        holder.bind(items?.get(position), position, listener)

    }


    class MinusHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            item: DrugItem?,
            pos: Int,
            listener: (DrugItem) -> Unit
        ) {

            itemView.findViewById<AppCompatTextView>(R.id.txvMinus).let {
                // Shows the name, dosage and period in days. Null values appear as the text "null"
                // through the string template.
                it.text = "${item?.name} دز مصرفی ${item?.dosage} مدت مصرف ${item?.period} روز"
            }
            // The text and the minus icon both pass the same item to the listener.
            itemView.findViewById<AppCompatTextView>(R.id.txvMinus)
                .setOnClickListener {
                    listener(item!!)
                }


            itemView.findViewById<AppCompatImageView>(R.id.imvMinus)
                .setOnClickListener {
                    listener(item!!)
                }
        }
    }
}
