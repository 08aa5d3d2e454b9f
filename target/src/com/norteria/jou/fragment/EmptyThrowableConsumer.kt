package com.norteria.jou.fragment

import io.reactivex.functions.Consumer

/**
 * Error callback that drops each Throwable, so stream errors are not rethrown.
 */
internal object EmptyThrowableConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
    }
}
