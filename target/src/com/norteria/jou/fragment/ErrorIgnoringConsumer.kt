package com.norteria.jou.fragment

import io.reactivex.functions.Consumer

/**
 * No-op error consumer; errors passed here are dropped without logging.
 */
object ErrorIgnoringConsumer : Consumer<Throwable> {
  override fun accept(it: Throwable?) {
  }
}
