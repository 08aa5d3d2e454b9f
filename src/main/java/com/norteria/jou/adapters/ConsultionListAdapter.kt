/*
 * Shows paged consultation records in a RecyclerView. PagedListAdapter fetches each AdviseEntity
 * by position, and onBindViewHolder passes it with the click callback to ViewHolder.bind. bind
 * fills the title, content, date, status and doctor views, and loads the doctor photo with
 * Picasso. diffCallback in the companion object lets the paging list work out which rows moved or
 * changed. The status colour also depends on MyApp.role as it stands at bind time.
 */
package com.norteria.jou.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norteria.common.util.CircleTransform
import com.norteria.common.util.customReplaseWithRemoveControlCharacter
import com.norteria.common.util.removeControlCharacter
import com.norteria.domain.model.advice.AdviseEntity
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.helper.Consts
import com.squareup.picasso.Picasso

class ConsultionListAdapter(val listener: (AdviseEntity) -> Unit) : PagedListAdapter<AdviseEntity, ConsultionListAdapter.ViewHolder>(diffCallback) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.recycler_consultion_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem can return null while a page is still loading with placeholders, which is why
        // bind accepts a nullable item.
        holder.bind( getItem(position),position,listener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(item: AdviseEntity?,pos:Int, listener: (AdviseEntity) -> Unit) {
            // Elvis binds tighter than >, so null content counts as length 0 and takes the else
            // branch. For example, 25 characters take the first branch and pass indices 0 and 10
            // to the helper, while null content shows the fixed fallback title after the code.
            if (item?.content?.length ?: 0 > 20)
                itemView.findViewById<AppCompatTextView>(R.id.txvTitleConsultion).text = "${"مشاوره "}${item?.code ?: ""} - ${"${item?.content?.let { it.customReplaseWithRemoveControlCharacter(startIndex = 0, endIndex = 10) }}"}"
            else
                itemView.findViewById<AppCompatTextView>(R.id.txvTitleConsultion).text = "${"مشاوره "}${item?.code ?: ""} - ${"${item?.content?.let { it.removeControlCharacter() } ?: "بدون عنوان"}"}"

            itemView.findViewById<AppCompatTextView>(R.id.txvContentConsultion).text = "${item?.content ?: ""}"
            itemView.findViewById<AppCompatTextView>(R.id.txvDate).text = "${item?.createAt ?: ""}"

            if (item?.gradeId == 4) {
            }
            // The status text is the same in both branches and only the colour differs. It is
            // accent when the consultation has a doctorId and the app role equals
            // Consts.DOCTOR_ROLE, and black_content otherwise. Both branches set a colour because
            // recycled rows keep the previous one.
            if (item!!.doctorId != null && MyApp.role == Consts.DOCTOR_ROLE) {
                itemView.findViewById<AppCompatTextView>(R.id.txvStatus).text = "${item.status} - ${item.categoryTitle}"
                itemView.findViewById<AppCompatTextView>(R.id.txvStatus).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorAccent))

            } else {
                itemView.findViewById<AppCompatTextView>(R.id.txvStatus).setTextColor(ContextCompat.getColor(itemView.context, R.color.black_content))
                itemView.findViewById<AppCompatTextView>(R.id.txvStatus).text = "${item.status} - ${item.categoryTitle}"
            }

            // Made visible on every bind because recycled holders keep whatever visibility the
            // views had before.
            itemView.findViewById<AppCompatTextView>(R.id.txvDoctorName).visibility = View.VISIBLE
            itemView.findViewById<AppCompatImageView>(R.id.imvDoctorThumbnail).visibility = View.VISIBLE

            itemView.findViewById<AppCompatTextView>(R.id.txvDoctorName).text = item.doctorName
            // The image path is appended to a fixed base URL. A failed load shows ic_doctor, and
            // CircleTransform is applied to the loaded bitmap.
            Picasso.get().load("http://203.0.113.15/${item.doctorImage}").error(R.drawable.ic_doctor).transform(CircleTransform()).into(itemView.findViewById<AppCompatImageView>(R.id.imvDoctorThumbnail))

            // Reset on each bind so a click always reports the item currently shown in this
            // holder.
            itemView.setOnClickListener { listener(item) }

        }

    }

    companion object {
        /**
         * Rows count as the same entry when their ids match, and are redrawn only when equals
         * reports a difference.
         */
        val diffCallback = object : DiffUtil.ItemCallback<AdviseEntity>() {

            override fun areItemsTheSame(oldItem: AdviseEntity, newItem: AdviseEntity) =
                    oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: AdviseEntity, newItem: AdviseEntity) =
                    oldItem == newItem
        }
    }

}
