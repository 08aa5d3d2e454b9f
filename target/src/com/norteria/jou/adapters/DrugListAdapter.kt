package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.norteria.jou.R
import com.norteria.jou.model.consultion_detail.DrugsDescriptionItem

class DrugListAdapter(
    var items: List<DrugsDescriptionItem>? = null
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        // Type comes from the item, 0 when the list or item is null; onCreateViewHolder ignores
        // it, so types share one layout but pool separately.
        return items?.get(position)?.type ?: 0

    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_drug_use_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * onCreateViewHolder only ever builds this ViewHolder, so the cast holds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(items?.get(position))
    }


    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            item: DrugsDescriptionItem?
        ) {

            itemView.findViewById<AppCompatTextView>(R.id.txvName).text =
                item?.name ?: ""
            // A null period or dosage prints the text null.
            itemView.findViewById<AppCompatTextView>(R.id.txvPeriodDrug).text =
                "مدت مصرف ${item?.period}"
            itemView.findViewById<AppCompatTextView>(R.id.ctxvDosage).text =
                "دز  ${item?.dosage}"
        }
    }


}
