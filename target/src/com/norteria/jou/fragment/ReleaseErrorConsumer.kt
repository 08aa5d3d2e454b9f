package com.norteria.jou.fragment

import io.reactivex.functions.Consumer

/**
 * Holds no state, so one shared instance serves every subscription.
 */
internal object ReleaseErrorConsumer : Consumer<Throwable> {

    // Errors while releasing the recorder are ignored
    override fun accept(t: Throwable) {
    }
}
