package com.norteria.jou.fragment

import android.view.View
import com.norteria.common.util.hideKeyboard

/**
 * Shared instance; a null view throws instead of being ignored.
 */
val HIDE_KEYBOARD_ON_CLICK = object : View.OnClickListener {
    override fun onClick(v: View?) {
        v!!.hideKeyboard()
    }
}
