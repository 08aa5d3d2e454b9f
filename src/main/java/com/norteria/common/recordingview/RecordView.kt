package com.norteria.common.recordingview

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.os.SystemClock
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norteria.common.R

/**
 * The strip shown while a RecordButton is held: a small mic, a running timer and a
 * "slide to cancel" hint, built in code. While idle its children are invisible (the view keeps
 * its place, so it can lie over the text field it replaces while recording).
 *
 * The RecordButton given this view (RecordButton.setRecordView) forwards its touches here, and
 * this view turns them into [OnRecordListener] calls:
 * - press: start sound, the strip appears, the timer starts, onStart();
 * - slide: once the finger comes within the cancel bounds of this view's far edge (the edge away
 *   from the button), the recording is cancelled: error sound, onCancel(), the strip hides and
 *   the [OnBasketAnimationEnd] listener is told (no animation is drawn);
 * - release: the strip hides; held under a second with short records not allowed: error sound
 *   and onLessThanSecond(); otherwise finish sound and onFinish(held milliseconds);
 * - a touch taken away by the system (ACTION_CANCEL) counts as a cancel.
 */
class RecordView : LinearLayout {

    private val smallMic = ImageView(context)
    private val counter = Chronometer(context)
    private val slideToCancel = TextView(context)

    private var cancelBounds = 0f
    private var lessThanSecondAllowed = false
    private var startSound = 0
    private var finishSound = 0
    private var errorSound = 0
    private var recordListener: OnRecordListener? = null
    private var basketAnimationEndListener: OnBasketAnimationEnd? = null

    /** True between a press and its release/cancel. */
    private var isRecording = false
    private var startTime = 0L
    /** True when the finger slides to the left to cancel (the button lies right of this view). */
    private var cancelToLeft = true
    private var cancelEdgeX = 0f

    constructor(context: Context) : this(context, null)

    /**
     * The layout inflater needs this constructor when the view is declared in XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        val micSize = dp(24f).toInt()
        smallMic.setImageResource(android.R.drawable.ic_btn_speak_now)
        smallMic.setColorFilter(Color.RED)
        addView(smallMic, LinearLayout.LayoutParams(micSize, micSize))

        val counterParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        counterParams.marginStart = dp(8f).toInt()
        counterParams.marginEnd = dp(16f).toInt()
        addView(counter, counterParams)

        slideToCancel.setText(R.string.record_view_slide_to_cancel)
        addView(slideToCancel, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        showRecordingViews(false)
    }

    /**
     * How close, in dp, the finger must come to this view's far edge to cancel.
     */
    fun setCancelBounds(cancelBounds: Int) {
        this.cancelBounds = dp(cancelBounds.toFloat())
    }

    fun setSmallMicColor(color: Int) {
        smallMic.setColorFilter(color)
    }

    /**
     * False (the default): a release within one second gives onLessThanSecond instead of onFinish.
     */
    fun setLessThanSecondAllowed(allowed: Boolean) {
        lessThanSecondAllowed = allowed
    }

    /**
     * Raw resources played on press, on a kept recording and on a cancelled or too short one;
     * 0 plays nothing.
     */
    fun setCustomSounds(startSound: Int, finishSound: Int, errorSound: Int) {
        this.startSound = startSound
        this.finishSound = finishSound
        this.errorSound = errorSound
    }

    fun setOnRecordListener(recordListener: OnRecordListener) {
        this.recordListener = recordListener
    }

    fun setOnBasketAnimationEndListener(basketAnimationEndListener: OnBasketAnimationEnd) {
        this.basketAnimationEndListener = basketAnimationEndListener
    }

    internal fun onActionDown(recordButton: View) {
        val viewLocation = IntArray(2)
        getLocationOnScreen(viewLocation)
        val buttonLocation = IntArray(2)
        recordButton.getLocationOnScreen(buttonLocation)
        val buttonCenter = buttonLocation[0] + recordButton.width / 2f
        cancelToLeft = buttonCenter >= viewLocation[0] + width / 2f
        cancelEdgeX = if (cancelToLeft) viewLocation[0] + cancelBounds
        else viewLocation[0] + width - cancelBounds

        isRecording = true
        startTime = SystemClock.elapsedRealtime()
        playSound(startSound)
        showRecordingViews(true)
        counter.base = SystemClock.elapsedRealtime()
        counter.start()
        recordListener?.onStart()
    }

    internal fun onActionMove(event: MotionEvent) {
        if (!isRecording) {
            return
        }
        val reached = if (cancelToLeft) event.rawX <= cancelEdgeX else event.rawX >= cancelEdgeX
        if (reached) {
            cancel()
        }
    }

    internal fun onActionUp() {
        if (!isRecording) {
            return
        }
        isRecording = false
        val recordTime = SystemClock.elapsedRealtime() - startTime
        stopAndHide()
        if (recordTime < 1000 && !lessThanSecondAllowed) {
            playSound(errorSound)
            recordListener?.onLessThanSecond()
        } else {
            playSound(finishSound)
            recordListener?.onFinish(recordTime)
        }
    }

    internal fun onActionCancel() {
        if (isRecording) {
            cancel()
        }
    }

    private fun cancel() {
        isRecording = false
        stopAndHide()
        playSound(errorSound)
        recordListener?.onCancel()
        basketAnimationEndListener?.onAnimationEnd()
    }

    private fun stopAndHide() {
        counter.stop()
        showRecordingViews(false)
    }

    private fun showRecordingViews(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.INVISIBLE
        smallMic.visibility = visibility
        counter.visibility = visibility
        slideToCancel.visibility = visibility
    }

    /**
     * MediaPlayer.create returns null when the sound cannot be loaded; nothing is played then.
     */
    private fun playSound(soundRes: Int) {
        if (soundRes == 0) {
            return
        }
        val player = MediaPlayer.create(context, soundRes) ?: return
        player.setOnCompletionListener { it.release() }
        player.start()
    }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
}
