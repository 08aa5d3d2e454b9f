package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norteria.common.util.CircleTransform
import com.norteria.domain.model.doctor.DoctorEntity
import com.norteria.jou.R
import com.squareup.picasso.Picasso

class DoctorSelectListAdapter(
    val listener: (doctorItem: DoctorEntity?) -> Unit
) :
    PagedListAdapter<DoctorEntity, DoctorSelectListAdapter.ViewHolder>(doctorDiffCallback) {
    companion object {
        val doctorDiffCallback = object : DiffUtil.ItemCallback<DoctorEntity>() {
            override fun areItemsTheSame(oldItem: DoctorEntity, newItem: DoctorEntity): Boolean {
                return (oldItem.id == newItem.id)
            }

            override fun areContentsTheSame(oldItem: DoctorEntity, newItem: DoctorEntity): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_doctor_item, parent, false)
        return ViewHolder(view)


    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem(position) returns null for a placeholder slot; bind then shows fallback text.
        holder.bind(getItem(position), position, listener)
    }


    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            item: DoctorEntity?,
            pos: Int,
            listener: (doctorItem: DoctorEntity?) -> Unit
        ) {

            // A null item shows this fallback name rather than an empty row.
            itemView.findViewById<AppCompatTextView>(R.id.txvNameDoctor).text =
                item?.name ?: "Ouhh..."

            // Set on each bind so a recycled row passes its current item, which may be null.
            itemView.setOnClickListener {
                listener(item)
            }

            // A null item or edu renders the word null after the label.
            itemView.findViewById<AppCompatTextView>(R.id.txvEduDoctor).text =
                "تخصص :${item?.edu}"

            // A null item or image puts the text null in the path; ic_doctor shows on any load
            // failure.
            Picasso.get().load("http://203.0.113.1/${item?.image}")
                .error(R.drawable.ic_doctor).transform(CircleTransform())
                .into(itemView.findViewById(R.id.imvDoctor) as AppCompatImageView)


        }
    }


}
