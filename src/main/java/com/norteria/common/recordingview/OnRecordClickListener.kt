package com.norteria.common.recordingview

import android.view.View

/**
 * A plain click on a RecordButton that is not listening for a record gesture
 * (RecordButton.setListenForRecord(false)).
 */
interface OnRecordClickListener {
    fun onClick(v: View)
}
