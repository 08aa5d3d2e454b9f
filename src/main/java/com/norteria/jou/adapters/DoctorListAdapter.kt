/*
 * Shows a paged list of doctors in a RecyclerView, using one of two row layouts picked by the
 * constructor flag. PagedListAdapter diffs new pages with the companion callback, which matches
 * rows by id and compares whole entities to detect content changes. Each bind fills the name,
 * education and province text, wires click handlers that pass the item and a view to the caller's
 * listener, and loads the doctor image with Picasso. Both layouts need a btnSelectDoctor view,
 * because bind looks it up in either mode.
 */
package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norteria.common.util.CircleTransform
import com.norteria.domain.model.doctor.DoctorEntity
import com.norteria.jou.R
import com.squareup.picasso.Picasso

/**
 * The listener can receive a null item for a placeholder row. The view it gets is the select
 * button when the button is tapped, or the image view when the row is tapped.
 */
class DoctorListAdapter(
    val fromSelectDoctorForm: Boolean = false,
    val listener: (doctorItem: DoctorEntity?, transitioningImageView: View) -> Unit
) :
    PagedListAdapter<DoctorEntity, DoctorListAdapter.ViewHolder>(doctorDiffCallback) {
    companion object {
        /**
         * Rows with the same id count as the same item. If their equals check fails, for example
         * the same id with a changed province, the row is rebound in place rather than removed and
         * re-inserted.
         */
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
        // The flag is fixed for the adapter's lifetime, so every holder it creates uses the same
        // layout.
        return if (fromSelectDoctorForm) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_select_doctor_item, parent, false)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_doctor_item, parent, false)
            ViewHolder(view)
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem(position) triggers loading around this position; bind then indexes currentList,
        // so the item is null when the slot is a placeholder.
        getItem(position)
        holder.bind(currentList, fromSelectDoctorForm, position, listener)
    }


    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            items: PagedList<DoctorEntity>?,
            fromSelectDoctorForm: Boolean,
            position: Int,
            listener: (doctorItem: DoctorEntity?, transitioningImageView: View) -> Unit
        ) {

            // This is null both for an unloaded placeholder position and for a null currentList,
            // so the text fields below fall back to empty strings.
            val item = items?.get(position)

            itemView.findViewById<AppCompatTextView>(R.id.txvNameDoctor).text =
                item?.name ?: ""
            itemView.findViewById<AppCompatTextView>(R.id.txvEduDoctor).text =
                item?.edu ?: ""
            itemView.findViewById<AppCompatTextView>(R.id.txvProvinceDoctor).text =
                item?.province ?: ""

            // Visibility is set in both branches so a row never depends on the layout's default
            // visibility for the button.
            if (fromSelectDoctorForm) {
                itemView.findViewById<AppCompatButton>(R.id.btnSelectDoctor).visibility =
                    View.VISIBLE
                itemView.findViewById<AppCompatButton>(R.id.btnSelectDoctor).setOnClickListener {
                    listener(
                        item,
                        itemView.findViewById<AppCompatButton>(R.id.btnSelectDoctor)
                    )
                }
            } else {
                itemView.findViewById<AppCompatButton>(R.id.btnSelectDoctor).visibility =
                    View.GONE
            }

            // Listeners are reassigned on every bind, so a recycled view captures the item for its
            // current position instead of the one it showed before.
            itemView.setOnClickListener {
                listener(
                    item,
                    itemView.findViewById<AppCompatImageView>(R.id.imvDoctor)
                )
            }

            // If item or image is null, the string template inserts the text "null" into the path.
            // Any failed load shows ic_doctor instead.
            Picasso.get().load("http://203.0.113.1/${item?.image}")
                .error(R.drawable.ic_doctor).transform(CircleTransform())
                .into(itemView.findViewById(R.id.imvDoctor) as AppCompatImageView)


        }
    }


}
