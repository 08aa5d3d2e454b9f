package com.norteria.jou.fragment

import android.net.Uri
import android.util.Log
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.navigation.fragment.findNavController
import com.norteria.common.recordingview.RecordButton
import com.norteria.common.recordingview.RecordView
import com.norteria.common.rxaudio_recorder.AudioRecorder
import com.norteria.common.util.Constants
import com.norteria.common.util.ProgressRequestBody
import com.norteria.common.util.getFileInTebcallFolder
import com.norteria.jou.R
import com.norteria.jou.dialog.YesNoDialogHelper
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.consultion_detail.CallbackPlayer
import com.norteria.jou.viewmodel.ConsultionApplyViewModel
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Func
import java.io.File
import kotlin.random.Random

class ConsultionStepTwoFragment : ShowFragment(), AudioRecorder.OnErrorListener,
    ProgressRequestBody.UploadCallbacks {

    private lateinit var consultionApplayViewModel: ConsultionApplyViewModel
    private var dialog: AlertDialog? = null
    private var backPressCallback: OnBackPressedCallback? = null
    private var fetch: Fetch? = null
    /**
     * Random tag in 0..99999, fixed for this fragment instance. Fetch listeners get events for
     * every download, so this tag is how the listener picks out only the requests this screen
     * enqueued.
     */
    private val GROUPID = Random.nextInt(100000)
    private var audioCallbackPlayer: CallbackPlayer? = null;

    override fun onStop() {
        Log.d("@#@", "fetch onStop")
        // The listener touches requireView(), so it is detached here to keep Fetch callbacks from
        // reaching a stopped screen.
        fetch!!.removeListener(fetchListener);
        checkRecordDisposableAndDispose()
        super.onStop()
    }

    override fun onDestroyView() {
        checkDisposeSub()
        // Removed here rather than in onStop so back handling stays in place while the view
        // exists.
        checkBackPressCallbackAndRemoveBackPressed();
        super.onDestroyView()
    }

    /**
     * Only completion, error and progress matter here. Each of them first checks the group id, so
     * other downloads in the shared Fetch instance leave this view alone.
     */
    private val fetchListener = object : FetchListener {
        override fun onAdded(download: Download) {

        }

        override fun onCancelled(download: Download) {

        }

        override fun onCompleted(download: Download) {
            Log.d("@#@", "fetch onCompleted ${download.groupId} ${download.url}")
            // On success the progress bar is hidden and the audio section is redrawn from whatever
            // status the view model now holds.
            if (download.groupId == GROUPID) {
                requireView().findViewById<ProgressBar>(R.id.pbYourAudio).visibility =
                    GONE
                checkAudioRecordingStateAndChangeVisiblityAudio();

            }

        }

        override fun onDeleted(download: Download) {

        }

        override fun onDownloadBlockUpdated(
            download: Download,
            downloadBlock: DownloadBlock,
            totalBlocks: Int
        ) {

        }

        override fun onError(download: Download, error: Error, throwable: Throwable?) {
            Log.d("@#@", "fetch ${error.httpResponse} ${throwable?.message} ${error.name}")

            // A failed download gets the same treatment as a finished one: the progress bar goes
            // away and the audio section is redrawn from the current status.
            if (download.groupId == GROUPID) {
                requireView().findViewById<ProgressBar>(R.id.pbYourAudio).visibility =
                    GONE
                checkAudioRecordingStateAndChangeVisiblityAudio();

            }

        }

        override fun onPaused(download: Download) {
            Log.d("@#@", "fetch onPaused")


        }

        override fun onProgress(
            download: Download,
            etaInMilliSeconds: Long,
            downloadedBytesPerSecond: Long
        ) {
            Log.d("@#@", "fetch onProgress")
            if (download.groupId == GROUPID) {
                Log.d("@#@", "fetch onProgress ${download.progress}")
                // Fetch reports progress as a percentage, which goes straight into the bar.
                requireView().findViewById<ProgressBar>(R.id.pbYourAudio).progress =
                    download.progress

            }

        }

        override fun onQueued(download: Download, waitingOnNetwork: Boolean) {

        }

        override fun onRemoved(download: Download) {

        }

        override fun onResumed(download: Download) {

        }

        override fun onStarted(
            download: Download,
            downloadBlocks: MutableList<DownloadBlock>,
            totalBlocks: Int
        ) {

        }

        override fun onWaitingNetwork(download: Download) {

        }

    }


    /**
     * Apply saves with saveConsultion(true) and then pops twice, leaving this step and the one
     * before it. Cancel pops twice without saving. Close only hides the dialog and stays on this
     * screen.
     */
    private fun showUpdateDraftDialogBeforeExit() {
        val yesNoDialogHelper = YesNoDialogHelper(context!!)
        yesNoDialogHelper.setTitle(getString(R.string.want_update_draft))

        yesNoDialogHelper.applyItemClickListener { yesNoDialogHelper.hide();saveConsultion(true);findNavController().popBackStack();findNavController().popBackStack()
        }
        yesNoDialogHelper.cancleItemClickListener { yesNoDialogHelper.hide();findNavController().popBackStack();findNavController().popBackStack()
        }
        yesNoDialogHelper.closeItemClickListener { yesNoDialogHelper.hide() }
        dialog = yesNoDialogHelper.create()
        dialog!!.show()
    }

    /**
     * Same three outcomes as the draft dialog; only the title differs.
     */
    private fun showUpdateConsultionBeforeExit() {
        val yesNoDialogHelper = YesNoDialogHelper(context!!)
        yesNoDialogHelper.setTitle(getString(R.string.want_update_consultion_open))

        yesNoDialogHelper.applyItemClickListener { yesNoDialogHelper.hide();saveConsultion(true);findNavController().popBackStack();findNavController().popBackStack()
        }
        yesNoDialogHelper.cancleItemClickListener { yesNoDialogHelper.hide();findNavController().popBackStack();findNavController().popBackStack()
        }
        yesNoDialogHelper.closeItemClickListener { yesNoDialogHelper.hide() }
        dialog = yesNoDialogHelper.create()
        dialog!!.show()
    }


    /**
     * Nulling the field after removal makes repeat calls, such as from onDestroyView, do nothing.
     */
    internal fun checkBackPressCallbackAndRemoveBackPressed() {
        if (backPressCallback != null) {
            requireActivity().removeOnBackPressedCallback(backPressCallback!!);
            backPressCallback = null;
        }
    }


    /**
     * Draws the audio area from consultionApplayViewModel.audioRecording. With no recording, the
     * recorder is shown and the player wrapper is hidden. Otherwise the recorder is hidden and the
     * status decides which player controls appear.
     */
    private fun checkAudioRecordingStateAndChangeVisiblityAudio() {


        if (consultionApplayViewModel.audioRecording != null) {
            requireView().findViewById<RecordView>(R.id.recordView).visibility = GONE
            requireView().findViewById<RecordButton>(R.id.imvRecord).visibility = GONE
            requireView().findViewById<FrameLayout>(R.id.wraperAudioPlaying).visibility = VISIBLE

            when {
                // A downloaded file shows the full player, reset to the play icon and a seek
                // position of 0.
                consultionApplayViewModel.audioRecording!!.myStatues == Constants.FILE_DOWNLOADED -> {
                    //show audio player
                    requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation).visibility =
                        VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.imvDeleteAudioConsultion).visibility =
                        VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.imvAudioConsultation).visibility =
                        VISIBLE
                    requireView().findViewById<SeekBar>(R.id.seekbarYourAudio).visibility =
                        VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation)
                        .setImageResource(R.drawable.ic_play)
                    requireView().findViewById<SeekBar>(R.id.seekbarYourAudio).progress =
                        0;
                    requireView().findViewById<AppCompatTextView>(R.id.txvHintDownloadYourAudio).visibility =
                        GONE

                    // The path is read when the button is tapped, not when the listener is set,
                    // and each tap builds a new CallbackPlayer.
                    requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation)
                        .setOnClickListener {
                            audioCallbackPlayer = CallbackPlayer(
                                "", 0, Consts.MY_AND_AUDIOTYPE,
                                0, 0, Constants.FILE_READY_USE_PLAY
                            )
                            audioPlayerViewModel.playAudioTrack(
                                Uri.fromFile(
                                    File(
                                        consultionApplayViewModel.audioRecording!!.path!!
                                    )
                                ), audioCallbackPlayer!!
                            )
                        }
                }
                // These three statuses all mean a local file is ready to play, so they share one
                // layout. It matches the FILE_DOWNLOADED case above.
                consultionApplayViewModel.audioRecording!!.myStatues == Constants.FILE_DOWNLOADEd_COMPLEATE ||
                        consultionApplayViewModel.audioRecording!!.myStatues == Constants.FILE_READY_USE_PLAY ||
                        consultionApplayViewModel.audioRecording!!.myStatues == Constants.FILE_PRE_EXIST -> {
                    requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation).setOnClickListener {
                        audioCallbackPlayer = CallbackPlayer(
                            "", 0, Consts.MY_AND_AUDIOTYPE,
                            0, 0, Constants.FILE_READY_USE_PLAY
                        )
                        audioPlayerViewModel.playAudioTrack(
                            Uri.fromFile(
                                File(
                                    consultionApplayViewModel.audioRecording!!.path!!
                                )
                            ), audioCallbackPlayer!!
                        )
                    }
                    //show audio player
                    requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation).visibility =
                        VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.imvDeleteAudioConsultion).visibility =
                        VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.imvAudioConsultation).visibility =
                        VISIBLE
                    requireView().findViewById<SeekBar>(R.id.seekbarYourAudio).visibility =
                        VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation)
                        .setImageResource(R.drawable.ic_play)
                    requireView().findViewById<SeekBar>(R.id.seekbarYourAudio).progress =
                        0;
                    requireView().findViewById<AppCompatTextView>(R.id.txvHintDownloadYourAudio).visibility =
                        GONE

                }

                // Only the hint and the audio icon are shown here. Tapping the hint starts the
                // download and swaps the hint for the progress bar.
                consultionApplayViewModel.audioRecording!!.myStatues == Constants.FILE_NOT_DOWNLOADED -> {
                    //show wrapper vie if neet doenlaod file and

                    requireView().findViewById<AppCompatTextView>(R.id.txvHintDownloadYourAudio).visibility =
                        VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.imvAudioConsultation).visibility =
                        VISIBLE
                    ;

                    requireView().findViewById<AppCompatTextView>(R.id.txvHintDownloadYourAudio)
                        .setOnClickListener {


                            var name: String? = consultionApplayViewModel.audioRecording!!.name
                            val url =
                                "http://203.0.113.15//api/download/${consultionApplayViewModel!!.audioRecording!!.id}"
                            val request =
                                Request(url, getFileInTebcallFolder(name!!))
                            request.priority = Priority.HIGH
                            request.networkType = NetworkType.ALL
                            // Without this tag the listener ignores the download and the progress
                            // bar never moves.
                            request.groupId = GROUPID
                            // The listener is attached before enqueue so events from this request
                            // reach it.
                            fetch!!.addListener(fetchListener)
                            fetch!!.enqueue(request, Func<Request> { },
                                Func<Error> { }
                            )

                            requireView().findViewById<ProgressBar>(R.id.pbYourAudio).visibility =
                                VISIBLE
                            requireView().findViewById<AppCompatTextView>(R.id.txvHintDownloadYourAudio).visibility =
                                GONE
                            // Moving the status off FILE_NOT_DOWNLOADED means a later redraw does
                            // not offer the download hint again while this request is running.
                            consultionApplayViewModel.audioRecording!!.myStatues =
                                Constants.FILE_AFTER_REDY_BEFOR_IN_DOWNLADING
                        }


                }

            }


        } else {
            //hide view audio and show button recodo if fil null and
            requireView().findViewById<RecordView>(R.id.recordView).visibility =
                VISIBLE
            requireView().findViewById<RecordButton>(R.id.imvRecord).visibility =
                VISIBLE
            requireView().findViewById<FrameLayout>(R.id.wraperAudioPlaying).visibility = GONE
        }

    }

    /**
     * Hides both the recorder and the player wrapper at once, unlike the null branch above, which
     * shows the recorder.
     */
    private fun inVisibleAudioRecording() {
        requireView().findViewById<RecordView>(R.id.recordView).visibility = GONE
        requireView().findViewById<RecordButton>(R.id.imvRecord).visibility = GONE
        requireView().findViewById<FrameLayout>(R.id.wraperAudioPlaying).visibility = GONE
    }

}
