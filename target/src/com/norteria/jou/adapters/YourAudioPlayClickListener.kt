package com.norteria.jou.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.norteria.common.util.Constants
import com.norteria.jou.R
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.consultion_detail.CallbackPlayer
import com.norteria.jou.model.consultion_detail.Converstation

/**
 * Shows the pause icon on imvPlayYourAudio and tags the item FILE_READY_USE_PLAY before handing it
 * on.
 */
internal class YourAudioPlayClickListener(
    private val root: View,
    private val item: Converstation?,
    private val pos: Int,
    private val listener: (Converstation) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {

        root.findViewById<AppCompatImageView>(R.id.imvPlayYourAudio).apply {
            setImageResource(R.drawable.ic_pause)
        }
        // Built fresh on each click and assigned before listener runs, so the listener gets pos
        // and statusFile already set.
        item!!.callbackPlayer = CallbackPlayer(
            "",
            pos,
            Consts.YOUR_AND_AUDIOTYPE,
            0,
            0,
            Constants.FILE_READY_USE_PLAY
        )
        listener(item)

    }
}
