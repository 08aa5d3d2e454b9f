package com.norteria.common.recordingview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * The button of the hold-to-record widget. While it listens for a record gesture (the default)
 * and has a RecordView, every touch goes to that RecordView (press starts, slide may cancel,
 * release finishes) and no click happens. With setListenForRecord(false) it is a plain button
 * whose clicks go to the OnRecordClickListener (ChatFragment uses this to send typed text).
 */
class RecordButton : AppCompatImageView, View.OnTouchListener, View.OnClickListener {

    private var recordView: RecordView? = null
    private var listenForRecord = true
    private var onRecordClickListener: OnRecordClickListener? = null

    constructor(context: Context) : this(context, null)

    /**
     * The layout inflater needs this constructor when the view is declared in XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setOnTouchListener(this)
        setOnClickListener(this)
    }

    fun setRecordView(recordView: RecordView) {
        this.recordView = recordView
    }

    fun setListenForRecord(listenForRecord: Boolean) {
        this.listenForRecord = listenForRecord
    }

    fun setOnRecordClickListener(onRecordClickListener: OnRecordClickListener) {
        this.onRecordClickListener = onRecordClickListener
    }

    /**
     * Returning false when not listening lets the view's own click handling run.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val view = recordView
        if (!listenForRecord || view == null) {
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> view.onActionDown(this)
            MotionEvent.ACTION_MOVE -> view.onActionMove(event)
            MotionEvent.ACTION_UP -> view.onActionUp()
            MotionEvent.ACTION_CANCEL -> view.onActionCancel()
        }
        return true
    }

    override fun onClick(v: View) {
        onRecordClickListener?.onClick(v)
    }
}
