package com.norteria.jou.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.norteria.common.util.Constants
import com.norteria.jou.R
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.consultion_detail.CallbackPlayer
import com.norteria.jou.model.consultion_detail.Converstation

/**
 * Switches between resume and pause, treating the status left in the previous CallbackPlayer as
 * the current state.
 */
internal class MyAudioToggleClickListener(
    private val root: View,
    private val item: Converstation?,
    private val pos: Int,
    private val listener: (Converstation) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {

        // Relies on callbackPlayer having been set by an earlier click. Any status other than
        // FILE_READY_USE_RESUME, including PLAY or PAUSE, leads to resume.
        if (item!!.callbackPlayer!!.statusFile == Constants.FILE_READY_USE_RESUME) {
            root.findViewById<AppCompatImageView>(R.id.imvPlayMyAudio).apply {
                setImageResource(R.drawable.ic_play)
            }
            // The play icon is shown once paused; the pause icon is shown while resumed.
            item.callbackPlayer = CallbackPlayer("",
                pos,
                Consts.MY_AND_AUDIOTYPE,
                0,
                0,
                Constants.FILE_READY_USE_PAUSE
            )
        } else {
            root.findViewById<AppCompatImageView>(R.id.imvPlayMyAudio).apply {
                setImageResource(R.drawable.ic_pause)
            }
            item.callbackPlayer = CallbackPlayer(
                "",
                pos,
                Consts.MY_AND_AUDIOTYPE,
                0,
                0,
                Constants.FILE_READY_USE_RESUME
            )
        }

        listener(item)
    }
}
