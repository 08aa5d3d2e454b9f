package com.norteria.jou.adapters

import android.view.View
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.consultion_detail.CallbackPlayer
import com.norteria.jou.model.consultion_detail.Converstation

/**
 * This row needs no view change; the click only tags the item with pos and MY_AND_IMAGETYPE.
 */
internal class MyImageBindClickListener(
    private val item: Converstation?,
    private val pos: Int,
    private val listener: (Converstation) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        item!!.callbackPlayer = CallbackPlayer(
            "",
            pos,
            Consts.MY_AND_IMAGETYPE,
            0
        )
        listener(item)
    }
}
