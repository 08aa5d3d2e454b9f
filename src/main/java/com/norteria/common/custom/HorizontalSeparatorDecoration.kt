package com.norteria.common.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a horizontal line of the given height (stroke width, in px) under each item, inset by
 * margin px from both the left and the right edge of the item, and leaves that height as a gap
 * below every item. The horizontal counterpart of common/util/VerticalSeparatorDecoration (note
 * the argument order: margin comes before height here).
 */
class HorizontalSeparatorDecoration(context: Context, color: Int, private val margin: Float, height: Float) :
    RecyclerView.ItemDecoration() {

    private val mPaint = Paint()

    init {
        mPaint.color = color
        mPaint.strokeWidth = height
        mPaint.style = Paint.Style.FILL
        mPaint.isAntiAlias = true
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, mPaint.strokeWidth.toInt())
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A stroke is centred on its y, so shifting by half the width puts the line's top edge
        // exactly at the item's bottom, inside the gap left by getItemOffsets.
        val translationY = mPaint.strokeWidth / 2f

        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val position = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition

            if (position < state.itemCount) {
                val y = view.bottom + translationY
                c.drawLine(view.left + margin, y, view.right - margin, y, mPaint)
            }
        }
    }
}
