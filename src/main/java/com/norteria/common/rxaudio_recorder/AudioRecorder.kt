package com.norteria.common.rxaudio_recorder

import android.media.MediaRecorder
import android.os.SystemClock
import android.util.Log
import java.io.File

/**
 * The app's one voice recorder, on Android's MediaRecorder. A recording goes
 * prepareRecord -> startRecord -> stopRecord; the callers run these on the io scheduler and poll
 * [progress] and (through RxAmplitude) [getMaxAmplitude] while it runs. The methods are
 * synchronized because those calls come from different threads.
 */
class AudioRecorder private constructor() {

    /**
     * Receives the errors MediaRecorder reports while recording (its `what` code, e.g.
     * MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN or MEDIA_ERROR_SERVER_DIED).
     */
    interface OnErrorListener {
        fun onError(error: Int)
    }

    private var mRecorder: MediaRecorder? = null
    private var mAudioFile: File? = null
    private var mOnErrorListener: OnErrorListener? = null

    /** SystemClock.elapsedRealtime() when startRecord succeeded; 0 while not recording. */
    private var mStartTime = 0L
    private var mIsRecording = false

    fun setOnErrorListener(listener: OnErrorListener) {
        mOnErrorListener = listener
    }

    /**
     * Sets up a new recording into [file] (any earlier, unfinished one is dropped first) with the
     * given source, container, encoder, sample rate (Hz) and bit rate (bit/s). Returns false, with
     * nothing left prepared, when the file is null or MediaRecorder refuses the settings or the
     * output (IOException / RuntimeException from prepare).
     */
    @Synchronized
    fun prepareRecord(
        audioSource: Int, outputFormat: Int, audioEncoder: Int,
        sampleRate: Int, bitRate: Int, file: File?
    ): Boolean {
        stopRecordQuietly()
        if (file == null) {
            return false
        }
        val recorder = MediaRecorder()
        recorder.setAudioSource(audioSource)
        recorder.setOutputFormat(outputFormat)
        recorder.setAudioSamplingRate(sampleRate)
        recorder.setAudioEncodingBitRate(bitRate)
        recorder.setAudioEncoder(audioEncoder)
        recorder.setOutputFile(file.absolutePath)
        recorder.setOnErrorListener { _, what, _ -> mOnErrorListener?.onError(what) }
        return try {
            recorder.prepare()
            mRecorder = recorder
            mAudioFile = file
            true
        } catch (e: Exception) {
            Log.w(TAG, "prepareRecord failed", e)
            recorder.release()
            false
        }
    }

    /**
     * Starts the prepared recording. Returns false when nothing is prepared or the microphone
     * cannot be taken (MediaRecorder.start throws, e.g. another app holds it); the recorder is
     * then released, so a following stopRecord reports -1.
     */
    @Synchronized
    fun startRecord(): Boolean {
        val recorder = mRecorder ?: return false
        return try {
            recorder.start()
            mStartTime = SystemClock.elapsedRealtime()
            mIsRecording = true
            true
        } catch (e: RuntimeException) {
            Log.w(TAG, "startRecord failed", e)
            stopRecordQuietly()
            false
        }
    }

    /**
     * Stops and releases the recorder and returns the length of the recording in whole seconds.
     * Returns -1 when nothing was recording (never started, or the microphone could not be
     * taken) or when MediaRecorder could not finish the file (stop throws when no audio arrived);
     * the unusable file is deleted in that case.
     */
    @Synchronized
    fun stopRecord(): Int {
        val recorder = mRecorder ?: return -1
        if (!mIsRecording) {
            stopRecordQuietly()
            return -1
        }
        val length = ((SystemClock.elapsedRealtime() - mStartTime) / 1000).toInt()
        var ok = true
        try {
            recorder.stop()
        } catch (e: RuntimeException) {
            Log.w(TAG, "stopRecord failed", e)
            ok = false
        }
        val file = mAudioFile
        release()
        if (!ok) {
            file?.delete()
            return -1
        }
        return length
    }

    /**
     * Whole seconds since startRecord; 0 while not recording.
     */
    @Synchronized
    fun progress(): Int {
        return if (mIsRecording) ((SystemClock.elapsedRealtime() - mStartTime) / 1000).toInt() else 0
    }

    /**
     * MediaRecorder's largest amplitude (0..32767) sampled since the previous call; 0 while not
     * recording.
     */
    @Synchronized
    fun getMaxAmplitude(): Int {
        val recorder = mRecorder
        if (!mIsRecording || recorder == null) {
            return 0
        }
        return try {
            recorder.maxAmplitude
        } catch (e: RuntimeException) {
            0
        }
    }

    /**
     * Drops whatever is prepared or recording without keeping a result.
     */
    private fun stopRecordQuietly() {
        val recorder = mRecorder ?: return
        if (mIsRecording) {
            try {
                recorder.stop()
            } catch (e: RuntimeException) {
                Log.w(TAG, "stop of an unfinished recording failed", e)
            }
        }
        release()
    }

    private fun release() {
        mRecorder?.release()
        mRecorder = null
        mAudioFile = null
        mIsRecording = false
        mStartTime = 0L
    }

    companion object {
        private const val TAG = "AudioRecorder"

        private val INSTANCE by lazy { AudioRecorder() }

        @JvmStatic
        fun getInstance(): AudioRecorder = INSTANCE
    }
}
