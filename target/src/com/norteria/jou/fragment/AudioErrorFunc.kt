package com.norteria.jou.fragment

import android.util.Log
import com.tonyodev.fetch2core.Func

/**
 * Fetch error callback for an enqueue. It only logs, and the error goes no further.
 */
object AudioErrorFunc : Func<com.tonyodev.fetch2.Error> {

    override fun call(it: com.tonyodev.fetch2.Error) {
        Log.d("@#@", "error fetch")
    }
}
