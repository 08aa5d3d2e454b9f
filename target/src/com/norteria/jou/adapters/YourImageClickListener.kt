package com.norteria.jou.adapters

import android.view.View

import com.norteria.jou.helper.Consts
import com.norteria.jou.model.consultion_detail.CallbackPlayer
import com.norteria.jou.model.consultion_detail.Converstation

class YourImageClickListener(
    private val item: Converstation?,
    private val pos: Int,
    private val listener: (Converstation?) -> Unit
) : View.OnClickListener {

    override fun onClick(view: View) {
        // item must be non-null here. The player data is set before the listener runs so the
        // listener can read it.
        item!!.callbackPlayer =
            CallbackPlayer("", pos, Consts.YOUR_AND_IMAGETYPE, 0)
        listener(item)
    }
}
