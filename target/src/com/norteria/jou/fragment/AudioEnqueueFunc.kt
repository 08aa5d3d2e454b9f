package com.norteria.jou.fragment

import android.util.Log
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.Func

/**
 * Fetch callback run when a request has been enqueued; it only logs.
 */
object AudioEnqueueFunc : Func<Request> {

    override fun call(it: Request) {
        Log.d("@#@", "fetch eneque")
    }
}
