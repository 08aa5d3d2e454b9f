package com.norteria.common.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a vertical line inside each child, marginRight pixels from its right edge, across the
 * child's full height.
 */
public class VerticalSeparatorDecoration extends RecyclerView.ItemDecoration {

    private final int marginRight;
    private final Paint mPaint = new Paint();

    public VerticalSeparatorDecoration(@NonNull Context context, int color, float height, int marginRight)
    {
        mPaint.setColor(color);
        mPaint.setStrokeWidth(height);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        this.marginRight=marginRight;
    }

    @Override public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // We can supply forced insets for each item view here in the Rect
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Every item gets a bottom gap of the stroke width plus 4 px.
        outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth()+4);
    }

    @Override public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A stroke is centred on its x, so shifting by half the width puts the line's left edge
        // exactly at right - marginRight.
        int translationX = (int) (mPaint.getStrokeWidth() / 2.f);

        for(int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

            int position = params.getViewAdapterPosition();

            if (position < state.getItemCount()) {
                c.drawLine(view.getRight() - marginRight + translationX, view.getTop(), view.getRight() - marginRight + translationX, view.getBottom(), mPaint);
            }
        }
    }
}
