package com.norteria.jou.fragment

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * Falls back to toString when the throwable has no message.
 */
val RECORD_ERROR3: Consumer<Throwable> = Consumer {
    Log.d("TAG", it.message ?: it.toString())
}
