package com.norteria.common.rxaudio_recorder

import android.content.ContentResolver
import android.media.MediaPlayer
import android.net.Uri
import io.reactivex.Observable

/**
 * Plays short cue sounds (the "ready" tone before a recording starts) on Android's MediaPlayer,
 * as an RxJava stream.
 */
class RxAudioPlayer private constructor() {

    /**
     * Plays [config] once. On subscription the sound is loaded (prepare, so subscribe off the main
     * thread) and started; when it ends the stream emits true and completes. A sound that cannot
     * be loaded or a playback error ends the stream with onError. Disposing stops the sound; the
     * player is released in every case.
     */
    fun play(config: PlayConfig): Observable<Boolean> {
        return Observable.create { emitter ->
            val context = config.context!!
            val player = MediaPlayer()
            emitter.setCancellable { player.release() }
            player.setDataSource(
                context,
                Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/" + config.rawRes
                )
            )
            player.setOnCompletionListener {
                emitter.onNext(true)
                emitter.onComplete()
            }
            player.setOnErrorListener { _, what, extra ->
                emitter.tryOnError(RuntimeException("Player error: what $what, extra $extra"))
                true
            }
            player.prepare()
            player.start()
        }
    }

    companion object {
        private val INSTANCE by lazy { RxAudioPlayer() }

        @JvmStatic
        fun getInstance(): RxAudioPlayer = INSTANCE
    }
}
