package com.norteria.jou.fragment

import android.Manifest
import com.norteria.common.permission.askPermissions
import com.norteria.common.recordingview.OnRecordListener
import com.norteria.jou.R

/**
 * chatFragment must be nested in a ConsultionDetailFragment, or the parent casts below throw.
 */
class ChatRecordListener constructor(val chatFragment: ChatFragment) : OnRecordListener {


    /**
     * Passes true here; onFinish and onLessThanSecond pass false, while onCancel changes nothing.
     */
    override fun onStart() {
        (chatFragment.parentFragment as ConsultionDetailFragment).disableEnableScrllViewPager(true)
        chatFragment.askPermissions(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ,Manifest.permission.RECORD_AUDIO
                       ), RecordPermissionsCallbacks(this)
        )
    }


    override fun onCancel() {
    }

    override fun onFinish(recordTime: Long) {
        (chatFragment.parentFragment as ConsultionDetailFragment).disableEnableScrllViewPager(false)

        chatFragment.showBottombarItem(true)

        chatFragment.release2Send()
    }

    /**
     * A clip shorter than a second skips release2Send and shows a message instead.
     */
    override fun onLessThanSecond() {
        (chatFragment.parentFragment as ConsultionDetailFragment).disableEnableScrllViewPager(false)

        chatFragment.showMessageBar(
                chatFragment.getString(R.string.voice_very_small),
                true)
        chatFragment.showBottombarItem(true)
    }
}
