package com.norteria.common.recordingview

/**
 * Called when the animation that a cancelled recording ends with has finished and the RecordView
 * has gone back to its idle look.
 */
interface OnBasketAnimationEnd {
    fun onAnimationEnd()
}
