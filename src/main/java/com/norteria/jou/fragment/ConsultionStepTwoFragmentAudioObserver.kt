/*
 * Reacts to player status emissions for the fragment's own audio recording and copies them into
 * the fragment's shared audioCallbackPlayer. Each emission picks the play or pause icon from
 * statusFile and rebinds the play button, so its next click sends the opposite status through
 * audioPlayerViewModel.playAudioTrack, which then emits again. Position updates move the seek bar
 * and time label only while the reported currentTime exceeds the stored one. The fragment's view
 * must be attached, since every lookup goes through requireView, and mAudioFile must be set before
 * any rebound click fires.
 */
package com.norteria.jou.fragment

import android.net.Uri
import android.util.Log
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.norteria.common.util.Constants
import com.norteria.common.util.stringForTimeOn100miliSecound
import com.norteria.jou.R
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.consultion_detail.CallbackPlayer

class ConsultionStepTwoFragmentAudioObserver(private val fragment:ConsultionStepTwoFragment) : Observer<CallbackPlayer> {

    override fun onChanged(it1: CallbackPlayer) {
        // Emissions are ignored until a player state exists; the fetch listener's first play click
        // creates it.
        if (fragment.audioCallbackPlayer != null) {

            fragment.audioCallbackPlayer!!.statusFile = it1.statusFile


            if (it1.statusFile == Constants.FILE_READY_USE_RESUME) {
                fragment.requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation)
                    .setImageResource(R.drawable.ic_pause)

                fragment.requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation)
                    .setOnClickListener {


                        // The whole shared object is replaced, so the duration and currentTime
                        // stored from earlier emissions are discarded with it.
                        fragment.audioCallbackPlayer =
                            CallbackPlayer("", 0, Consts.MY_AND_AUDIOTYPE, 0, 0, Constants.FILE_READY_USE_PAUSE)


                        // mAudioFile!! throws if no file was resolved; the fetch listener sets it
                        // before the first play.
                        fragment.audioPlayerViewModel.playAudioTrack(
                            Uri.fromFile(fragment.mAudioFile!!),
                            fragment.audioCallbackPlayer!!
                        )
                    }

            } else if (it1.statusFile == Constants.FILE_READY_USE_PAUSE) {
                fragment.requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation)
                    .setImageResource(R.drawable.ic_play)

                fragment.requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation)
                    .setOnClickListener {

                        fragment.audioCallbackPlayer =
                            CallbackPlayer("", 0, Consts.MY_AND_AUDIOTYPE, 0, 0, Constants.FILE_READY_USE_RESUME)

                        fragment.audioPlayerViewModel.playAudioTrack(
                            Uri.fromFile(fragment.mAudioFile!!),
                            fragment.audioCallbackPlayer!!
                        )
                    }
            } else {
                fragment.requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation)
                    .setImageResource(R.drawable.ic_play)
            }

            Log.d("@#@", it1.toString())

            // Example: with stored currentTime 0, an emission at 0 with duration 3000 goes to the
            // else branch, which sets the seek bar max and the stored duration to 3000; a later
            // emission at 500 passes this check and moves progress to 500, while the stored time
            // stays 0.
            if (it1.currentTime > fragment.audioCallbackPlayer!!.currentTime) {
                fragment.requireView().findViewById<SeekBar>(R.id.seekbarYourAudio).progress =
                    it1.currentTime
                fragment.requireView().findViewById<AppCompatTextView>(R.id.txvPercentYourAudio).text =it1.currentTime.stringForTimeOn100miliSecound()

                // At the end of the track the button shows play again, and a click sends
                // AUDIO_COMPELET_LISTEN instead of a pause or resume.
                if(it1.currentTime == it1.duration){
                    fragment.requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation)
                        .setImageResource(R.drawable.ic_play)

                    fragment.requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation)
                        .setOnClickListener {

                            fragment.audioCallbackPlayer =
                                CallbackPlayer("", 0, Consts.MY_AND_AUDIOTYPE, 0, 0, Constants.AUDIO_COMPELET_LISTEN)

                            fragment.audioPlayerViewModel.playAudioTrack(
                                Uri.fromFile(fragment.mAudioFile!!),
                                fragment.audioCallbackPlayer!!
                            )
                        }
                }

            } else {
                fragment.requireView().findViewById<SeekBar>(R.id.seekbarYourAudio).max =it1.duration
                fragment.audioCallbackPlayer!!.duration = it1.duration
                fragment.audioCallbackPlayer!!.currentTime = it1.currentTime
            }

        }
    }
}
