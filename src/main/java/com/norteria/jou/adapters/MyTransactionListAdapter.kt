/*
 * Shows a paged list of payment transactions and groups them under date headers the same way as
 * the message list: each row compares its createAt day prefix with the previous row's and shows a
 * date title or a divider. The row text joins localized strings around the amount, which
 * toTomanAndSeperateCamma formats, and the closing string depends on status. Taps pass the bound
 * item to the listener. The diff callback matches rows by createAt and rebinds when equals reports
 * a change.
 */
package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norteria.common.custom.toTomanAndSeperateCamma
import com.norteria.domain.model.payment.TransactionEntity
import com.norteria.jou.R
import kotlinx.android.synthetic.main.recycler_mytransaction_item.view.*

class MyTransactionListAdapter(val listener: (TransactionEntity?) -> Unit): PagedListAdapter<TransactionEntity, MyTransactionListAdapter.TransactionViewHolder>(
    diffCallback
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        val rootView : View = LayoutInflater.from(parent.context).inflate(R.layout.recycler_mytransaction_item, parent, false)
        return TransactionViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        // The previous item is passed for the day comparison in bind; the first row gets null.
        holder.bind(getItem(position), position, if (position == 0) null else getItem(
            position - 1), listener)
    }

    class TransactionViewHolder(itemView: View)  : RecyclerView.ViewHolder(itemView) {
        fun bind(item: TransactionEntity?, pos: Int, perviousItem: TransactionEntity?, listener: (TransactionEntity?) -> Unit){
            // The first ten characters of createAt serve as the day label; a null item or date
            // shows empty text.
            itemView.chkDateTitle.text = item?.createAt?.substring(0, 10) ?: ""
            when {
                // The first row always shows its date title.
                pos == 0 -> {
                    itemView.chkDateTitle.isVisible = true
                    itemView.dividerTitleHeader.isGone = true
                }
                // Same day as the row above: the title is hidden and a divider is shown. Null
                // values never equal true, so they fall to else.
                item?.createAt?.substring(0, 10)?.equals(perviousItem?.createAt?.substring(0, 10)) == true -> {
                    itemView.dividerTitleHeader.isVisible = true
                    itemView.chkDateTitle.isGone = true
                }
                else -> {
                    itemView.dividerTitleHeader.isGone = true
                    itemView.chkDateTitle.isVisible = true
                }
            }
            // Each of "succeeded", "preinitiated" and "initiated" has its own closing string. Any
            // other status, and also a null item, gets register_transaction_fail.
            if (item?.status == "succeeded"){
                itemView.txvTitleTransaction.text = itemView.context.getString(R.string.amount_transaction) + " " + item?.let { it.amount.toTomanAndSeperateCamma() } + " " + itemView.context.getString(
                    R.string.register_transaction_done
                )
            }else if (item?.status == "preinitiated"){
                itemView.txvTitleTransaction.text = itemView.context.getString(R.string.amount_transaction) + " " + item?.let { it.amount.toTomanAndSeperateCamma() } +  itemView.context.getString(
                    R.string.preinitiated_transaction_done
                )
            }else if (item?.status == "initiated"){
                itemView.txvTitleTransaction.text = itemView.context.getString(R.string.amount_transaction) + " " + item?.let { it.amount.toTomanAndSeperateCamma() } + " " + itemView.context.getString(
                    R.string.initiated_transaction_done
                )
            }else{
                itemView.txvTitleTransaction.text = itemView.context.getString(R.string.amount_transaction) + " " + item?.let { it.amount.toTomanAndSeperateCamma() } + " " + itemView.context.getString(
                    R.string.register_transaction_fail
                )
            }
            // The handler is set again on every bind because holders are reused, so a tap reports
            // the item bound at that moment.
            itemView.wraperTransaction.setOnClickListener {
                listener(item)
            }
        }
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<TransactionEntity>() {
            override fun areItemsTheSame(oldItem: TransactionEntity, newItem: TransactionEntity): Boolean {
                // Rows with equal createAt count as the same row; areContentsTheSame then decides
                // whether that row is rebound.
                return oldItem.createAt == newItem.createAt
            }

            override fun areContentsTheSame(oldItem: TransactionEntity, newItem: TransactionEntity): Boolean {
                return oldItem == newItem
            }
        }
    }
}
