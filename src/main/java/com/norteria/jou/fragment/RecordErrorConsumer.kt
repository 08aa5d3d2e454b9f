/*
 * Logs each Throwable at debug level, using toString when its message is null.
 */
package com.norteria.jou.fragment

import android.util.Log
import io.reactivex.functions.Consumer

internal object RecordErrorConsumer : Consumer<Throwable> {
    override fun accept(i: Throwable) {

        Log.d("TAG", i.message ?: i.toString())


    }
}
