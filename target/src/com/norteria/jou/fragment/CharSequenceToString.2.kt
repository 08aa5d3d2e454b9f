package com.norteria.jou.fragment

import io.reactivex.functions.Function

/**
 * Rx mapping step that turns any CharSequence into a String.
 */
internal object CharSequenceToString : Function<CharSequence, String> {
    override fun apply(it: CharSequence): String = it.toString()
}
