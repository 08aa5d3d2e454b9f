package com.norteria.jou.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.norteria.common.util.Constants
import com.norteria.jou.R
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.consultion_detail.CallbackPlayer
import com.norteria.jou.model.consultion_detail.Converstation

/**
 * Shows the same pause icon as MyAudioPlayClickListener but tags the item AUDIO_COMPELET_LISTEN,
 * so the listener can tell the two clicks apart.
 */
internal class MyAudioCompleteClickListener(
    private val root: View,
    private val item: Converstation?,
    private val pos: Int,
    private val listener: (Converstation) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {

        root.findViewById<AppCompatImageView>(R.id.imvPlayMyAudio).apply {
            setImageResource(R.drawable.ic_pause)
        }
        item!!.callbackPlayer = CallbackPlayer(
            "",
            pos,
            Consts.MY_AND_AUDIOTYPE,
            0,
            0,
            Constants.AUDIO_COMPELET_LISTEN
        )
        listener(item)

    }
}
