/*
 * Shows a paged list of ShortMedicDetailEntity rows in a RecyclerView, one
 * recycler_consultion_item layout per row. PagedListAdapter supplies the rows and uses
 * diffCallback to work out updates. onBindViewHolder passes each row, which may be null while its
 * page is still loading, to ViewHolder.bind together with the click listener. bind fills the
 * title, content, date and status line from the entity and from the shared category list in
 * MyApp.dependencyData.
 */
package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.norteria.common.util.customReplaseWithRemoveControlCharacter
import com.norteria.common.util.removeControlCharacter
import com.norteria.domain.model.consultion_detail.ShortMedicDetailEntity
import com.norteria.jou.MyApp
import com.norteria.jou.R
import kotlinx.android.synthetic.main.recycler_consultion_item.view.*

class ConsultionAccessListAdapter(
    var items: List<ShortMedicDetailEntity>? = null,
    val listener: (ShortMedicDetailEntity?) -> Unit
) : PagedListAdapter<ShortMedicDetailEntity, ConsultionAccessListAdapter.ViewHolder>(diffCallback) {

    companion object {
        /**
         * Rows with matching ids count as the same item, so they are updated in place.
         * areContentsTheSame then uses == to decide whether the row must be rebound.
         */
        val diffCallback = object : DiffUtil.ItemCallback<ShortMedicDetailEntity>() {
            override fun areItemsTheSame(
                oldItem: ShortMedicDetailEntity,
                newItem: ShortMedicDetailEntity
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: ShortMedicDetailEntity,
                newItem: ShortMedicDetailEntity
            ): Boolean {
                return oldItem == newItem
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.recycler_consultion_item,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem can return null for a placeholder, and bind falls back to empty or default text
        // in that case.
        holder.bind(getItem(position), position, listener)
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(
            item: ShortMedicDetailEntity?,
            pos: Int,
            listener: (ShortMedicDetailEntity?) -> Unit
        ) {
            itemView.apply {

                // A title longer than 30 characters goes through
                // customReplaseWithRemoveControlCharacter(0, 30). A shorter title only has its
                // control characters removed, and a null title shows the fallback text. For
                // example, a 45-character title takes the first branch and a 30-character title
                // takes the second.
                if ((item?.title?.length ?: 0) > 30)
                    txvTitleConsultion.text =
                        "مشاوره  - ${item?.title?.customReplaseWithRemoveControlCharacter(0, 30) ?: ""}"
                else
                    txvTitleConsultion.text = "مشاوره - ${item?.title?.removeControlCharacter() ?: "بدون عنوان"}"

                txvContentConsultion.text = item?.content ?: ""
                txvDate.text = item?.createAt ?: ""
                var textExpert = "عمومی "

                // The expertise label keeps its default text unless gradeId is exactly 4.
                if (item?.gradeId == 4)
                    textExpert = "تخصص\u200c و\u200c فوق\u200cتخصص "
                // The category title comes from the last category whose id equals the row's
                // categoryId. If the list is null or nothing matches, that part is empty.
                txvStatus.text =
                    "*${item?.status ?: ""} - $textExpert - ${MyApp.dependencyData?.categories?.findLast { (it.id == item?.categoryId) }?.title ?: ""}"
                txvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorAccent))
                setOnClickListener { listener(item) }
            }
        }
    }
}
