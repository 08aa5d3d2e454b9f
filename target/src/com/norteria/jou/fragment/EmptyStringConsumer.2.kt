package com.norteria.jou.fragment

import io.reactivex.functions.Consumer

/**
 * No-op consumer; every emitted value, null included, is dropped.
 */
object EmptyStringConsumer : Consumer<String> {
  override fun accept(it: String?) {
  }
}
