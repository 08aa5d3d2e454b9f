/*
 * Confirms and carries out deletion of the recorded audio on the step-two consultation screen. On
 * click it builds a yes/no dialog. Its confirm action clears the seek bar, resets the player,
 * drops the view model's recording, and swaps the playback views back for the recorder views.
 * Cancel and close only dismiss the dialog. The dialog is stored on the fragment before it is
 * shown.
 */
package com.norteria.jou.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import com.norteria.common.recordingview.RecordButton
import com.norteria.common.recordingview.RecordView
import com.norteria.jou.R
import com.norteria.jou.dialog.YesNoDialogHelper

// When The X Button is Clicked To Delete AUDIO...
class ConsultionDeleteAudioClickListener(private val fragment: ConsultionStepTwoFragment) :
    View.OnClickListener {

    override fun onClick(v: View?) {

        val helper = YesNoDialogHelper(fragment.context!!)
        // The play icon is reset before the dialog opens, so it shows ic_play even when the user
        // then cancels.
        fragment.requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation)
            .setImageResource(R.drawable.ic_play)
        helper.setTitle(fragment.getString(R.string.voice_delete_dialog))
        helper.applyItemClickListener {
            //Delete Audio...
            fragment.requireView().findViewById<SeekBar>(R.id.seekbarYourAudio).progress = 0
            fragment.audioPlayerViewModel.resetPlayer()
            fragment.consultionApplayViewModel.audioRecording = null
            fragment.requireView().findViewById<AppCompatImageView>(R.id.imvDeleteAudioConsultion).visibility =
                View.GONE
            fragment.requireView().findViewById<FrameLayout>(R.id.wraperAudioPlaying).visibility = View.GONE
            fragment.requireView().findViewById<RecordButton>(R.id.imvRecord).visibility = View.VISIBLE
            fragment.requireView().findViewById<RecordView>(R.id.recordView).visibility = View.VISIBLE
            helper.dialog!!.dismiss()
        }
        helper.cancleItemClickListener {
            helper.dialog!!.dismiss()
        }
        helper.closeItemClickListener {
            helper.dialog!!.dismiss()
        }

        fragment.dialog = helper.create()
        fragment.dialog!!.show()

    }

}
