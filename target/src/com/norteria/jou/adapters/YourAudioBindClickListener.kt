package com.norteria.jou.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.norteria.jou.R
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.consultion_detail.CallbackPlayer
import com.norteria.jou.model.consultion_detail.Converstation

/**
 * Hides the YourAudio download hint, then passes the tapped item to listener tagged as
 * YOUR_AND_AUDIOTYPE.
 */
internal class YourAudioBindClickListener(
    private val root: View,
    private val holder: ChatListAdapter.YourAudioViewHolder,
    private val item: Converstation?,
    private val listener: (Converstation) -> Unit,
    private val pos: Int
) : View.OnClickListener {
    override fun onClick(v: View) {

        root.findViewById<AppCompatTextView>(R.id.txvHintDownloadYourAudio).apply {
            visibility = View.GONE
        }

        // Set before listener(item) runs, so the listener receives this row's pos and type.
        item!!.callbackPlayer = CallbackPlayer(
            "",
            pos,
            Consts.YOUR_AND_AUDIOTYPE,
            0
        )
        listener(item)
    }
}
