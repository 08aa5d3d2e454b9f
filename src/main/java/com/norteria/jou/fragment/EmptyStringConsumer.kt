package com.norteria.jou.fragment

import io.reactivex.functions.Consumer

/**
 * Rx callback that ignores every emitted String value.
 * No-op consumer; every emitted value is dropped.
 */
internal object EmptyStringConsumer : Consumer<String> {
    override fun accept(it: String) {
    }
}
