package com.norteria.jou.viewmodel

import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.norteria.common.util.Constants
import com.norteria.jou.model.consultion_detail.CallbackPlayer

/**
 * Plays one audio file at a time on the given player and reports its state through response().
 * The player must belong to the main thread, where every call here is made.
 *
 * A request's statusFile says what to do: FILE_READY_USE_PLAY and AUDIO_COMPELET_LISTEN play the
 * uri from the start, FILE_READY_USE_RESUME continues the current file (or starts the uri when it
 * is another file or playback has ended), FILE_READY_USE_PAUSE pauses.
 *
 * Each report copies the request's message, position and chatType, and carries currentTime and
 * duration in units of 100 ms and statusFile FILE_READY_USE_RESUME while playing or
 * FILE_READY_USE_PAUSE otherwise. While playing a report is sent every 100 ms, the first one at the
 * start of playback; the end of the file is reported with currentTime equal to duration.
 */
class AudioPlayerViewModel(private val player: SimpleExoPlayer) : ViewModel() {

    private val response = MutableLiveData<CallbackPlayer>()

    // The request being served; null until the first request and after resetPlayer.
    private var callbackPlayer: CallbackPlayer? = null
    private var uri: Uri? = null

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Reports the state and, while the player is still playing, runs again 100 ms later.
     */
    private val progressTracker = object : Runnable {
        override fun run() {
            postState()
            if (player.isPlaying)
                handler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Reports start with playback and stop with it, so a pause leaves one final report.
            handler.removeCallbacks(progressTracker)
            if (isPlaying)
                handler.post(progressTracker)
        }

        override fun onPlaybackStateChanged(state: Int) {
            if (state == Player.STATE_ENDED)
                postState()
        }
    }

    init {
        player.addListener(playerListener)
    }

    fun response(): MutableLiveData<CallbackPlayer> {
        return response
    }

    fun playAudioTrack(uri: Uri, callbackPlayer: CallbackPlayer) {
        this.callbackPlayer = callbackPlayer
        when (callbackPlayer.statusFile) {
            Constants.FILE_READY_USE_PAUSE -> {
                player.pause()
                postState()
            }
            Constants.FILE_READY_USE_RESUME -> {
                if (uri == this.uri && player.playbackState != Player.STATE_IDLE &&
                    player.playbackState != Player.STATE_ENDED
                )
                    player.play()
                else
                    start(uri)
            }
            else -> start(uri)
        }
    }

    /**
     * Stops playback and forgets the file and the request, so nothing is reported until the next
     * request.
     */
    fun resetPlayer() {
        handler.removeCallbacks(progressTracker)
        player.stop()
        player.clearMediaItems()
        uri = null
        callbackPlayer = null
    }

    private fun start(uri: Uri) {
        this.uri = uri
        // Setting the item resets the position to the start of the file.
        player.setMediaItem(MediaItem.fromUri(uri))
        player.prepare()
        player.play()
    }

    /**
     * A duration the player does not know yet counts as 0. Once playback has ended, currentTime is
     * reported equal to duration.
     */
    private fun postState() {
        val request = callbackPlayer ?: return
        val duration = (player.duration.coerceAtLeast(0) / PROGRESS_INTERVAL_MS).toInt()
        val currentTime = if (player.playbackState == Player.STATE_ENDED)
            duration
        else
            (player.currentPosition / PROGRESS_INTERVAL_MS).toInt()
        response.value = CallbackPlayer(
            request.message,
            request.position,
            request.chatType,
            currentTime,
            duration,
            if (player.isPlaying) Constants.FILE_READY_USE_RESUME else Constants.FILE_READY_USE_PAUSE
        )
    }

    override fun onCleared() {
        handler.removeCallbacks(progressTracker)
        player.removeListener(playerListener)
        player.release()
    }

    companion object {
        private const val PROGRESS_INTERVAL_MS = 100L
    }
}
