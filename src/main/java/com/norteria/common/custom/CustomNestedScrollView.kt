package com.norteria.common.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * A NestedScrollView whose scrolling by touch can be switched off, as ConsultionStepTwoFragment
 * does while the record button is held (so dragging the finger does not scroll the page). Only
 * touch is blocked; scrollTo/smoothScrollTo still move the content.
 */
class CustomNestedScrollView : NestedScrollView {

    private var scrollingEnabled = true

    constructor(context: Context) : super(context)

    /**
     * The layout inflater needs this constructor when the view is declared in XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Turns touch scrolling on (true, the default) or off (false).
     */
    fun setEnableScrolling(enable: Boolean) {
        scrollingEnabled = enable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning false leaves the touch stream with the child that received it.
        return if (scrollingEnabled) super.onInterceptTouchEvent(ev) else false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // The event is left unconsumed, so it goes back to the parent.
        return if (scrollingEnabled) super.onTouchEvent(ev) else false
    }
}
