package com.norteria.jou.fragment

import android.Manifest
import com.norteria.common.custom.CustomNestedScrollView
import com.norteria.common.permission.askPermissions
import com.norteria.common.recordingview.OnRecordListener
import com.norteria.jou.R

class ConsultionRecordListener(private val fragment: ConsultionStepTwoFragment) : OnRecordListener {

    override fun onStart() {

        // Recording starts only when all three permissions are granted. Denial does nothing, and a
        // rationale prompt retries the request at once.
        fragment.askPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
        ) {

            onGranted {
                fragment.recordAfterPermissionGranted()
            }

            onDenied {}

            onShowRationale { permissionRequest ->
                permissionRequest.retry()

            }
        }

    }

    override fun onCancel() {
        fragment.inAudioPlaying = false
        fragment.requireView().findViewById<CustomNestedScrollView>(R.id.nestedScrollStepTwo)
            .setEnableScrolling(true)

    }

    /**
     * Same reset as onCancel: audio flag cleared and scrolling re-enabled before the recording is
     * handed to release2Send.
     */
    override fun onFinish(recordTime: Long) {

        fragment.inAudioPlaying = false
        fragment.requireView().findViewById<CustomNestedScrollView>(R.id.nestedScrollStepTwo)
            .setEnableScrolling(true)
        //Stop Recording..
        fragment.release2Send()
    }

    /**
     * Clips under one second are not sent.
     */
    override fun onLessThanSecond() {
        //When the record time is less than One Second
        fragment.inAudioPlaying = false
        fragment.requireView().findViewById<CustomNestedScrollView>(R.id.nestedScrollStepTwo)
            .setEnableScrolling(true)
        fragment.showMessageBar(
            fragment.getString(R.string.voice_very_small), true
        )


    }
}
