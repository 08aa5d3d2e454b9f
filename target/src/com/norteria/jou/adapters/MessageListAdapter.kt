package com.norteria.jou.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norteria.domain.model.message.MessageEntity
import com.norteria.jou.R
import kotlinx.android.synthetic.main.recycler_message_item.view.*

class MessageListAdapter(val listener: (MessageEntity?) -> Unit): PagedListAdapter<MessageEntity, MessageListAdapter.MessageViewHolder>(messageDiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.recycler_message_item, parent, false)
        return MessageViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        // The previous item lets bind compare creation dates and decide whether this row starts a
        // new date group. Row 0 has nothing before it. Either item may be null while its page is
        // still loading.
        holder.bind(getItem(position), position, if (position == 0) null else getItem(position - 1), listener)
    }

    class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Matches a leading URL, which is stripped from the shown message
        val regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]"

        @SuppressLint("SetTextI18n")
        fun bind(item: MessageEntity?, pos: Int, perviousItem: MessageEntity?, listener: (MessageEntity?) -> Unit) {
            itemView.txvMessage.text = item?.message?.replace(regex.toRegex(),"")
            itemView.chkDateTitle.text = item?.createAt?.substring(0, 10) ?: ""
            // Every branch sets both the header and the divider, so a recycled holder never keeps
            // the last row's visibility.
            when {
                pos == 0 -> {
                    itemView.chkDateTitle.isVisible = true
                    itemView.dividerTitleHeader.isGone = true
                }
                // Rows share a group when the first 10 characters of createAt match. A null item
                // or null previous date falls through to the header branch. createAt needs at
                // least 10 characters or substring throws.
                item?.createAt?.substring(0, 10)?.equals(perviousItem?.createAt?.substring(0, 10)) == true -> {
                    itemView.dividerTitleHeader.isVisible = true
                    itemView.chkDateTitle.isGone = true
                }
                else -> {
                    itemView.dividerTitleHeader.isGone = true
                    itemView.chkDateTitle.isVisible = true
                }
            }
            // Both branches set the count's visibility because holders are reused. INVISIBLE keeps
            // the count's layout space.
            if (item?.state == "read") {
                itemView.txvCount.visibility = View.INVISIBLE
            }
            else{
                itemView.txvCount.visibility = View.VISIBLE
            }

            itemView.wraperMessages.setOnClickListener {
                listener(item)
            }
        }
    }

    companion object {
        val messageDiffCallback = object : DiffUtil.ItemCallback<MessageEntity>() {
            override fun areItemsTheSame(oldItem: MessageEntity, newItem: MessageEntity): Boolean {
                // Identity is the id. Whether content changed is decided by MessageEntity's
                // equals.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: MessageEntity, newItem: MessageEntity): Boolean {
                return oldItem == newItem
            }
        }
    }
}
