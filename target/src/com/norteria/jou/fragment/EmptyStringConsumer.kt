package com.norteria.jou.fragment

import io.reactivex.functions.Consumer

/**
 * Rx callback that ignores every emitted String value.
 */
internal object EmptyStringConsumer : Consumer<String> {
    override fun accept(it: String) {
    }
}
