package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norteria.common.custom.toTomanAndSeperateCamma
import com.norteria.domain.model.payment.WalletEntity
import com.norteria.jou.R

class MyWalletListAdapter(val listener: (WalletEntity?) -> Unit) : PagedListAdapter<WalletEntity, MyWalletListAdapter.WalletViewHolder>(diffCallback) {


    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<WalletEntity>() {
            override fun areItemsTheSame(oldItem: WalletEntity, newItem: WalletEntity): Boolean {
                // Rows are matched by createAt alone, so two entries with the same timestamp are
                // treated as the same row.
                return oldItem.createAt == newItem.createAt
            }

            override fun areContentsTheSame(
                oldItem: WalletEntity,
                newItem: WalletEntity
            ): Boolean {
                return oldItem == newItem
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletViewHolder {
        return WalletViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_mywallet_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: WalletViewHolder, position: Int) {
        // The previous item lets the holder hide the date header when consecutive rows share a
        // day. Row 0 has no previous item, so it gets null.
        holder.bind(
            getItem(position),
            position,
            if (position == 0) null else getItem(position - 1),
            listener
        )
    }


    class WalletViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            item: WalletEntity?,
            pos: Int,
            perviousItem: WalletEntity?,
            listener: (WalletEntity?) -> Unit
        ) {
            val chkDateTitle = itemView.findViewById<AppCompatTextView>(R.id.chkDateTitle)

            // The first 10 characters of createAt are used as the day key, so createAt must be at
            // least 10 characters long or substring throws.
            chkDateTitle.text = item?.createAt?.substring(0, 10) ?: ""

            // The first row always starts a date group, so it shows the header and never the
            // divider.
            if (pos == 0)  {
                chkDateTitle.visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.dividerTitleHeader).visibility = View.GONE
            }else{
                // Same day as the previous item: show a divider instead of the date header
                if (item?.createAt?.substring(0,10)?.equals(perviousItem?.createAt?.substring(0,10)) == true){

                    itemView.findViewById<View>(R.id.dividerTitleHeader).visibility = View.VISIBLE
                    chkDateTitle.visibility = View.GONE
                }else{
                    // A different day, or a null item or previous createAt, starts a new group
                    // with its own header.
                    itemView.findViewById<View>(R.id.dividerTitleHeader).visibility = View.GONE
                    chkDateTitle.visibility = View.VISIBLE
                }
            }

            itemView.findViewById<AppCompatTextView>(R.id.txvTitleWallet).text =
                item?.status ?: ""
            itemView.findViewById<AppCompatTextView>(R.id.txvDescriptionWallet).text =
                item?.description ?: ""
            itemView.findViewById<AppCompatTextView>(R.id.txvPriceWallet).text =
                item?.amount?.toTomanAndSeperateCamma() ?: ""

            itemView.findViewById<ConstraintLayout>(R.id.wraperWallet).setOnClickListener {
                // The item may be null, and the listener receives it as is.
                listener(item)
            }

        }
    }

}
