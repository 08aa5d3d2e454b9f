package com.norteria.jou.fragment

import io.reactivex.functions.Function

/**
 * Turns a CharSequence into a String for RxJava chains.
 */
object CharSequenceToStringMapper : Function<CharSequence, String> {
  override fun apply(it: CharSequence) = it.toString()
}
