package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.norteria.domain.model.question.QuestionOption
import com.norteria.jou.R
import com.norteria.jou.helper.Consts

class OptionListAdapter(var items: MutableList<QuestionOption>? = null, val listener: (MutableList<QuestionOption>?, View) -> Unit) :
    RecyclerView.Adapter<OptionListAdapter.OptionHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        return OptionHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_options_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        holder.bind(items, position, listener)
    }

    class OptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            items: MutableList<QuestionOption>?,
            pos: Int,
            listener: (MutableList<QuestionOption>?, View) -> Unit
        ) {

            // items must be non-null and pos in range, because the non-null assertions below throw
            // otherwise.
            val item = items?.get(pos)

            val fontFace =
                ResourcesCompat.getFont(itemView.context!!, R.font.iran_sans)

            itemView.findViewById<AppCompatCheckBox>(R.id.chkInputQuestion).apply {

                this.typeface = fontFace
                this.text = item?.question ?: "Ouhh..."

                // Clear the recycled view's old listener first, so setting isChecked here doesn't
                // fire it and change another option's state.
                this.setOnCheckedChangeListener(null)
                this.isChecked = item!!.isSelect
                this.isEnabled = item!!.isEditable


                // Non-editable options keep no listener, because it was cleared above.
                if (item!!.isEditable) {
                    this.setOnCheckedChangeListener { buttonView, isChecked ->
                        if (item!!.type == Consts.SINGLE_SELECT) {
                            // For single select, every option in the list is deselected before
                            // this one takes the new state.
                            items?.forEach { it.isSelect = false }
                            item!!.isSelect = isChecked
                        } else {
                            item!!.isSelect = isChecked
                        }
                        // The listener gets the whole list, not just the option that changed.
                        listener(items, buttonView)
                    }
                }
            }


        }
    }
}
