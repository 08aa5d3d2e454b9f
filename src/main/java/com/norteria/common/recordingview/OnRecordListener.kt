package com.norteria.common.recordingview

/**
 * What a RecordView reports about one press of its RecordButton.
 */
interface OnRecordListener {
    /** The button was pressed: recording should begin. */
    fun onStart()

    /** The finger slid to the cancel side; the recording is to be thrown away. */
    fun onCancel()

    /** The button was released; [recordTime] is how long it was held, in milliseconds. */
    fun onFinish(recordTime: Long)

    /** The button was released within a second while short recordings are not allowed. */
    fun onLessThanSecond()
}
