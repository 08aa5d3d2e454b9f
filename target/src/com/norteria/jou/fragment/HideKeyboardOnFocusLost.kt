package com.norteria.jou.fragment

import android.view.View
import com.norteria.common.util.hideKeyboard

/**
 * Shared stateless listener; the keyboard is hidden only on focus loss.
 */
object HideKeyboardOnFocusLost : View.OnFocusChangeListener {
  override fun onFocusChange(v: View, hasFocus: Boolean) {
    if (!hasFocus) {
      v.hideKeyboard()
    }
  }
}
