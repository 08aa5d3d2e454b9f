package com.norteria.jou.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class ArcView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint: Paint
    protected override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // left, top and right are this view's bounds in its parent's coordinates. The bottom is
        // set 180 px above top.
        val rectangle = RectF(
            left.toFloat(), top.toFloat(), right.toFloat(),
            (top - 180).toFloat()
        )
        // Sweeps 180 degrees clockwise from the right end. useCenter true fills it as a wedge.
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
