package com.norteria.jou.fragment

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * Ignores the emitted value, so any emission, true or false, logs success.
 */
internal object StartRecordSuccessConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        Log.d("TAG", "startRecord success")

    }
}
