package com.norteria.jou.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Draws a filled red lower half-oval whose width matches the view. The Paint is configured once in
 * init and reused by every onDraw call.
 */
class ArcView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint: Paint
    protected override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The oval spans this view's width in its own coordinates. The bottom is
        // set 180 px below top.
        val rectangle = RectF(
            0f, 0f, width.toFloat(),
            180f
        )
        // Sweeping 180° from 0° runs clockwise from the right edge down to the left. useCenter
        // fills the half between y=90 and y=180. For width 400, the oval's center is (200, 90).
        canvas!!.drawArc(rectangle, 0f, 180f, true, paint)
    }

    init {
        paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.RED
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 5f
    }
}
