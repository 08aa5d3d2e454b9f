/*
 * Adds spacing around RecyclerView items, reading the span count from a grid or staggered grid
 * layout manager and treating any other layout as one column. The first row gets a top gap and
 * every item gets a bottom gap. The horizontal gap is split by column and mirrored for
 * right-to-left layouts.
 */
package com.norteria.common.custom

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class GridSpaceItemDecoration(val HorizontalSpaceWidth: Int, val BottomSpaceWidth: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val itemCount = parent.childCount
        val position = parent.getChildAdapterPosition(view) // item position
        val itemCaunt = state.itemCount
        val usesGridLayoutManager = (parent.layoutManager is GridLayoutManager
                || parent.layoutManager is StaggeredGridLayoutManager)

        val spanCount: Int = if (usesGridLayoutManager) {
            if (parent.layoutManager is GridLayoutManager) {
                (parent.layoutManager as GridLayoutManager).spanCount
            } else {
                (parent.layoutManager as StaggeredGridLayoutManager).spanCount
            }
        } else {
            1
        }

        // top margin only for the first row
        if (position < spanCount) {
            outRect.top = BottomSpaceWidth
        } else {
            outRect.top = 0
        }
        // A column-0 item gets the full gap on its leading edge and 1/spanCount of it on its
        // trailing edge; other columns get the reverse. With 2 spans and width 20, position 0 gets
        // 20 then 10 and position 1 gets 10 then 20. With 3 spans the fraction truncates to 6.
        if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            outRect.right = if (position % spanCount == 0) HorizontalSpaceWidth else ((1F / spanCount) * HorizontalSpaceWidth).toInt()
            outRect.left = if (position % spanCount == 0) ((1F / spanCount) * HorizontalSpaceWidth).toInt() else HorizontalSpaceWidth
        } else {
            outRect.left = if (position % spanCount == 0) HorizontalSpaceWidth else ((1F / spanCount) * HorizontalSpaceWidth).toInt()
            outRect.right = if (position % spanCount == 0) ((1F / spanCount) * HorizontalSpaceWidth).toInt() else HorizontalSpaceWidth
        }

        outRect.bottom = BottomSpaceWidth
    }
}
