/*
 * Drives the fragment's download UI for its audio recording from Fetch callbacks. onProgress feeds
 * the progress bar, and onCompleted swaps that bar for the player controls, stores the downloaded
 * path on the view model's audioRecording and binds the first play click. After that,
 * ConsultionStepTwoFragmentAudioObserver rebinds the same button on each status emission. onError
 * only hides the loading animation, and the remaining callbacks just log. All view access goes
 * through requireView, so a callback that arrives after the view is destroyed throws, and
 * audioRecording must be non-null when a download completes.
 */
package com.norteria.jou.fragment

import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.norteria.common.util.Constants
import com.norteria.common.util.setFileInTebcallFolder
import com.norteria.jou.R
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.consultion_detail.CallbackPlayer
import com.tonyodev.fetch2.AbstractFetchListener
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error

class ConsultionStepTwoFragmentFetchListener(private val fragment:ConsultionStepTwoFragment) : AbstractFetchListener() {
    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {

    }

    override fun onCompleted(download: Download) {
        Log.d("@#@", "fetch onCompelete")
        if (fragment.consultionApplayViewModel.audioRecording!!.myStatues != Constants.FILE_DOWNLOADED) {
            // Setting the status first makes a repeated completion for the same recording skip the
            // whole block.
            fragment.consultionApplayViewModel.audioRecording!!.myStatues = Constants.FILE_DOWNLOADED
            fragment.requireView().findViewById<ProgressBar>(R.id.pbYourAudio).visibility =
                View.GONE
            fragment.requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation).visibility =
                View.VISIBLE
            fragment.requireView().findViewById<AppCompatImageView>(R.id.imvDeleteAudioConsultion).visibility =
                View.VISIBLE
            fragment.requireView().findViewById<AppCompatImageView>(R.id.imvAudioConsultation).visibility =
                View.VISIBLE
            fragment.requireView().findViewById<SeekBar>(R.id.seekbarYourAudio).visibility =
                View.VISIBLE
            fragment.requireView().findViewById<SeekBar>(R.id.seekbarYourAudio).progress = 0
            fragment.requireView().findViewById<AppCompatTextView>(R.id.txvHintDownloadYourAudio).visibility =
                View.GONE

            // The path comes from the Fetch request's target file.
            fragment.consultionApplayViewModel.audioRecording!!.path = download.request.file
            fragment.consultionApplayViewModel.audioRecording!!.myStatues = Constants.FILE_DOWNLOADED

            fragment.requireView()
                .findViewById<AppCompatImageView>(R.id.imvPlayConsultation).setOnClickListener {

                    // The file to play is rebuilt from the recording name on each click, not read
                    // back from the stored path.
                    fragment.mAudioFile =
                        fragment.consultionApplayViewModel.audioRecording!!.name!!.setFileInTebcallFolder()

                    // Only the first click creates a state with FILE_READY_USE_PLAY; later clicks
                    // reuse whatever status the audio observer last copied in.
                    if (fragment.audioCallbackPlayer == null)
                        fragment.audioCallbackPlayer =
                            CallbackPlayer(
                                "",
                                0,
                                Consts.MY_AND_AUDIOTYPE,
                                0,
                                0,
                                Constants.FILE_READY_USE_PLAY
                            )

                    fragment.audioPlayerViewModel.playAudioTrack(
                        Uri.fromFile(fragment.mAudioFile!!),
                        fragment.audioCallbackPlayer!!
                    )
                }

        }
    }

    override fun onError(download: Download, error: Error, throwable: Throwable?) {
        super.onError(download, error, throwable)
        Log.d("@#@", "fetch on error callback")


        // Only the loading animation is hidden; the download progress bar and player controls keep
        // their state.
        fragment.requireView().findViewById<LottieAnimationView>(R.id.loadingProgressBar).visibility =
            View.GONE


    }

    override fun onProgress(
        download: Download,
        etaInMilliseconds: Long,
        downloadedBytesPerSecond: Long
    ) {

        // Fetch reports progress as a percentage, or -1 while the total size is unknown.
        fragment.requireView().findViewById<ProgressBar>(R.id.pbYourAudio).progress =
            download.progress

    }

    /**
     * Pause, resume, cancel, remove and delete events only write a debug log and change no views.
     */
    override fun onPaused(download: Download) {
        Log.d(";l;lsdf", ";ljfjsdfk")
    }

    override fun onResumed(download: Download) {
        Log.d(";l;lsdf", ";ljfjsdfk")
    }

    override fun onCancelled(download: Download) {
        Log.d(";l;lsdf", ";ljfjsdfk")
    }

    override fun onRemoved(download: Download) {
        Log.d(";l;lsdf", ";ljfjsdfk")
    }

    override fun onDeleted(download: Download) {
        Log.d(";l;lsdf", ";ljfjsdfk")
    }
}
