package com.norteria.jou.fragment

import io.reactivex.functions.Consumer

/**
 * Discards every error: nothing is logged or shown to the user.
 */
internal object Release2SendErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {


    }
}
