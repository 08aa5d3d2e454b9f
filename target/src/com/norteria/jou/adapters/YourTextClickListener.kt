package com.norteria.jou.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatTextView

import com.norteria.common.util.copyTextOnClipbardAndShowMessage
import com.norteria.jou.R
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.consultion_detail.CallbackPlayer
import com.norteria.jou.model.consultion_detail.Converstation

class YourTextClickListener(
    private val itemView: View,
    private val item: Converstation?,
    private val pos: Int,
    private val listener: (Converstation?) -> Unit

):View.OnClickListener{
    override fun onClick(view: View) {
        // The text is read from the row's itemView, not the clicked view, so any clicked view
        // copies the description.
        val txtTitle = itemView.findViewById<AppCompatTextView>(R.id.txvYourDescription)
        txtTitle.copyTextOnClipbardAndShowMessage()
        // Sends the localized copy message and the row position to the listener. item must be
        // non-null.
        item!!.callbackPlayer = CallbackPlayer(itemView.context.getString(R.string.copy_to_clipboard), pos, Consts.YOUR_AND_TEXTTYPE, 0)
        listener(item)
    }
}
