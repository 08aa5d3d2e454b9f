package com.norteria.jou.fragment

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * Logs on every emission; the emitted Boolean is not checked.
 */
val START_RECORD_SUCCESS: Consumer<Boolean> = Consumer {
    Log.d("TAG", "startRecord success")
}
