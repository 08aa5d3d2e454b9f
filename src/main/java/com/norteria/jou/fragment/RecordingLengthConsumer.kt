/*
 * Handles the recorded audio length emitted by an RxJava stream for the fragment's consultation
 * form. A length of at least the minimum registers the file as the form's audio, starts its
 * upload, swaps the record button for player controls and wires the play button. A length of zero
 * or below shows a "mic in use" message bar instead. Every branch reads and writes state owned by
 * the fragment, so the fragment's view must exist when a value arrives.
 */
package com.norteria.jou.fragment

import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.norteria.common.recordingview.RecordButton
import com.norteria.common.util.Constants
import com.norteria.jou.R
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.consultion_detail.CallbackPlayer
import com.norteria.jou.model.consultion_final_step.FileItem
import io.reactivex.functions.Consumer

internal class RecordingLengthConsumer(
    private val fragment: ConsultionStepTwoFragment
) :
    Consumer<Int> {

    override fun accept(length: Int) {
        // Lengths from 1 up to one below the minimum match neither branch, so a short recording
        // changes nothing here.
        if (length >= Consts.MIN_AUDIO_LENGTH_SECONDS) {
            // The button is disabled before the upload starts and is never re-enabled by this
            // class.
            fragment.requireView().findViewById<AppCompatButton>(R.id.applayQuestion).isEnabled = false

            // mAudioFile must be non-null here and in the upload call, or the !! throws a
            // NullPointerException.
            fragment.consultionApplayViewModel.audioRecording =
                FileItem(
                    0,
                    0,
                    "aac",
                    fragment.mAudioFile!!.name,
                    fragment.mAudioFile!!.absolutePath,
                    myStatues = Constants.FILE_READY_USE_PLAY
                )

            // Uploads the same file the FileItem points to, so the stored item and the upload
            // always match.
            fragment.consultionApplayViewModel.uploadFiles(
                fragment.mAudioFile!!,
                Consts.CONSULTION_AUDIO_UPLOAD_CODE,
                fragment
            )

            fragment.requireView().findViewById<AppCompatImageView>(R.id.imvAudioConsultation).visibility = View.VISIBLE
            fragment.requireView().findViewById<FrameLayout>(R.id.wraperAudioPlaying).visibility = View.VISIBLE
            fragment.requireView().findViewById<ProgressBar>(R.id.pbYourAudio).visibility = View.VISIBLE
            // Hiding the record button while the delete icon shows keeps a new recording from
            // starting over this one.
            fragment.requireView().findViewById<RecordButton>(R.id.imvRecord).visibility = View.GONE
            fragment.requireView().findViewById<AppCompatImageView>(R.id.imvDeleteAudioConsultion).visibility = View.VISIBLE


            // Each qualifying length replaces this listener, so only the latest one is active.
            fragment.requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation).setOnClickListener {
                // The player callback is built once and kept on the fragment, so later taps reuse
                // it.
                if (fragment.audioCallbackPlayer == null) {
                    fragment.audioCallbackPlayer = CallbackPlayer(
                        "", 0, Consts.MY_AND_AUDIOTYPE, 0, 0, Constants.FILE_READY_USE_PLAY
                    )
                }
                // mAudioFile is read at tap time, so a tap plays whatever file the fragment holds
                // then.
                fragment.audioPlayerViewModel.playAudioTrack(
                    Uri.fromFile(
                        fragment.mAudioFile
                    ),
                    fragment.audioCallbackPlayer!!
                )
            }
        } else if (length <= 0) {
            // A non-positive length means the microphone could not be used
            fragment.showMessageBar(
                fragment.getString(R.string.mic_in_use),
                true
            )
        }
    }

}
