package com.norteria.jou.adapters

import android.util.Log

import com.squareup.picasso.Callback

class ImageLoadCallback(val address: String) : Callback {

    override fun onSuccess() {
        Log.d("@#\$%","succsess")
    }

    override fun onError(e: java.lang.Exception?) {
        // The address is appended so a failed load shows which image failed.
        Log.d("@#\$%",e?.message.toString()+address)
    }

}
