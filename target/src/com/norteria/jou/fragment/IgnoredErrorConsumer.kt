package com.norteria.jou.fragment

import io.reactivex.functions.Consumer

/**
 * Supplying this as onError keeps RxJava from routing the error to its global handler; it is
 * discarded.
 */
internal object IgnoredErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {}
}
