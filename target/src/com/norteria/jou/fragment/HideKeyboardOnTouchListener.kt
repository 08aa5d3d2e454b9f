package com.norteria.jou.fragment

import android.view.MotionEvent
import android.view.View
import com.norteria.common.util.hideKeyboard

//Hide the keyboard on touch without consuming the event...
val HIDE_KEYBOARD_ON_TOUCH = object : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // A null view throws here.
        v!!.hideKeyboard()
        return false
    }
}
