package com.norteria.common.rxaudio_recorder

import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * Polls a recorder's loudness while it records.
 */
object RxAmplitude {

    private const val INTERVAL_MILLIS = 200L

    /**
     * Emits [AudioRecorder.getMaxAmplitude] (0..32767; 0 while the recorder is not recording)
     * every 200 ms on the computation scheduler, until disposed. The callers also read
     * AudioRecorder.progress on each tick to stop at the length limit.
     */
    @JvmStatic
    fun from(recorder: AudioRecorder): Observable<Int> {
        return Observable.interval(INTERVAL_MILLIS, TimeUnit.MILLISECONDS)
            .map { recorder.getMaxAmplitude() }
    }
}
