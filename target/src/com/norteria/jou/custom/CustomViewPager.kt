package com.norteria.jou.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be switched off. Only touch is blocked, so setCurrentItem still
 * changes pages.
 */
class CustomViewPager : ViewPager {
    private var disable = false

    /**
     * --------------------------------------------------------------
     * Constructor
     * --------------------------------------------------------------
     */
    constructor(context: Context) : super(context)

    /**
     * The layout inflater needs this constructor when the pager is declared in XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    /**
     * --------------------------------------------------------------
     * Controlling Scrolling
     * --------------------------------------------------------------
     */
    /**
     * Disables ViewPager scrolling when set to <tt>true</tt>; default value is <tt>false</tt> (scrolling enabled).
     * @param disable <tt>true</tt> to disable scrolling in ViewPager; <tt>false</tt> otherwise
     */
    fun disableScroll(disable: Boolean) {
        this.disable = disable
    }

    /**
     * --------------------------------------------------------------
     * Overriding View's Touch Event Interceptors
     * --------------------------------------------------------------
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets child views keep the touch stream instead of the pager taking it
        // for a swipe.
        return if (disable) false else super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The event is left unconsumed, so it goes back to the parent.
        return if (disable) false else super.onTouchEvent(event)
    }
}
