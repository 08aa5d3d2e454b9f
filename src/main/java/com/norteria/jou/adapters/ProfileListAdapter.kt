/*
 * Shows a list of profile fields as rows in a RecyclerView, where each row is either a labeled
 * text input or a labeled spinner. getItemViewType reads each item's type to pick the row kind,
 * and onCreateViewHolder inflates the matching layout and holder. onBindViewHolder then applies
 * the same rule to cast the holder and calls its bind. A null items list shows no rows.
 */
package com.norteria.jou.adapters

import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.norteria.jou.R
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.ProfileItem

class ProfileListAdapter (
    var items: List<ProfileItem>? = null,
    val listener: (Int) -> Unit
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        // Any view type other than Consts.EDIT_TYPE gets the spinner layout. This split must match
        // the test in onBindViewHolder, or the cast there throws ClassCastException.
        return if (viewType == Consts.EDIT_TYPE) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_editext_profile, parent, false)
            TextInputHolder(view)
        } else {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_spinner_profile, parent, false)
            SpinnerHolder(view)
        }
    }
    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // A null list or a null item type falls back to EDIT_TYPE. That is the same default
        // onBindViewHolder applies to a null type.
        return items?.get(position)?.type ?: return Consts.EDIT_TYPE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Anything that is not an edit row is bound as a spinner row
        if (items?.get(position)?.type == null ||
            items?.get(position)?.type == Consts.EDIT_TYPE) {
            // This cast holds because getItemViewType sent the same null-or-EDIT_TYPE items to the
            // TextInputHolder branch.
            val viewHolder = holder as TextInputHolder
            viewHolder.bind(items?.get(position), position, listener)
        }else {
            val viewHolder = holder as SpinnerHolder
            viewHolder.bind(items?.get(position), position, listener)
        }
    }

    class TextInputHolder (itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(item: ProfileItem?, pos: Int, listener: (Int) -> Unit) {
            // A missing item or caption shows the fixed placeholder text.
            itemView.findViewById<AppCompatTextView>(R.id.txvEditProfile)
                .text = item?.keyCaption ?: "Ouhh..."
            // Requires a non-null item: the caption line above tolerates null, but this line
            // throws on it. The textTpe value sets the keyboard and masking, and unknown values
            // get plain text.
            when (item!!.textTpe) {
                Consts.PHONE_INPUT -> {
                    itemView.findViewById<TextInputEditText>(R.id.edtInputProfile)
                        .inputType = InputType.TYPE_CLASS_PHONE
                }
                Consts.EMAIL_INPUT -> {
                    itemView.findViewById<TextInputEditText>(R.id.edtInputProfile)
                        .inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                }
                Consts.NUMBER_INPUT -> {
                    itemView.findViewById<TextInputEditText>(R.id.edtInputProfile)
                        .inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                }
                Consts.PASSWORD_INPUT -> {
                    itemView.findViewById<TextInputEditText>(R.id.edtInputProfile)
                        .inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                else -> {
                    itemView.findViewById<TextInputEditText>(R.id.edtInputProfile)
                        .inputType = InputType.TYPE_CLASS_TEXT
                }
            }
        }
    }


    class SpinnerHolder (itemView: View): RecyclerView.ViewHolder(itemView){

        fun bind(item: ProfileItem?, pos: Int, listener: (Int) -> Unit) {
            itemView.findViewById<AppCompatTextView>(R.id.txvSpinnerProfile)
                .text = item?.keyCaption ?: "Ouhh..."

            // Every spinner row gets the same options from the status_type array, whatever its
            // item holds. A new ArrayAdapter is built on each bind.
            itemView.findViewById<AppCompatSpinner>(R.id.spInputProfile).adapter =
                ArrayAdapter<String>(
                    itemView.context,
                    R.layout.simple_spinner_dropdown_item,
                    itemView.resources.getStringArray(R.array.status_type)
                )
        }
    }
}
