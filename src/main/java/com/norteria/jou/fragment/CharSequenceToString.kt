package com.norteria.jou.fragment

import io.reactivex.functions.Function

/**
 * Rx mapping step that turns any CharSequence into a String.
 * Shared stateless mapper, so streams can reuse one instance instead of allocating lambdas.
 */
internal object CharSequenceToString : Function<CharSequence, String> {
    override fun apply(t: CharSequence) = t.toString()
}
