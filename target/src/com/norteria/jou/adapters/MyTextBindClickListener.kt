package com.norteria.jou.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.norteria.common.util.copyTextOnClipbardAndShowMessage
import com.norteria.jou.R
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.consultion_detail.CallbackPlayer
import com.norteria.jou.model.consultion_detail.Converstation

/**
 * Copies the txvMyDescription text to the clipboard, then reports the click to listener.
 */
internal class MyTextBindClickListener(
    private val root: View,
    private val item: Converstation?,
    private val pos: Int,
    private val listener: (Converstation) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {


        root.findViewById<AppCompatTextView>(R.id.txvMyDescription).apply {
            // An extension function to copy the text of a TextView to the clipboard
            copyTextOnClipbardAndShowMessage()
        }


        // Unlike the other listeners, the first argument carries the copy_to_clipboard string
        // instead of an empty one.
        item!!.callbackPlayer = CallbackPlayer(
            root.context.getString(R.string.copy_to_clipboard),
            pos,
            Consts.MY_AND_TEXTTYPE,
            0
        )
        listener(item)

    }
}
