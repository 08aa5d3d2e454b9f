package com.norteria.jou.fragment

import com.norteria.common.recordingview.OnBasketAnimationEnd

class ConsultionBasketAnimationEndListener : OnBasketAnimationEnd {
    /**
     * Nothing happens when the basket animation ends.
     */
    override fun onAnimationEnd() {
    }
}
