// Stand-in for com.beloo.widget:ChipsLayoutManager's ChipsLayoutManager (not served): a RecyclerView layout manager that lays items in wrapping rows.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the items in rows, in adapter order from the start edge (the right one in right-to-left
 * layouts), starting a new row when the next item does not fit in the width left or the row
 * already holds the maximum number of items. Within a row each item is placed vertically by the
 * gravity resolver (or the child gravity when there is none). The rows scroll vertically when
 * scrolling is enabled. Every item is laid out (the lists shown this way are short).
 */
public class ChipsLayoutManager extends RecyclerView.LayoutManager {

    /** Orientation: items in rows. */
    public static final int HORIZONTAL = 1;

    private int childGravity = Gravity.CENTER_VERTICAL;
    private boolean scrollingEnabled = true;
    private int maxViewsInRow = Integer.MAX_VALUE;
    private IChildGravityResolver gravityResolver;
    private int orientation = HORIZONTAL;
    private int rowStrategy;
    private boolean withLastRow;

    /** How far the rows are scrolled up, in pixels. */
    private int scrollOffset;
    /** Height of all rows together, from the last layout. */
    private int contentHeight;

    private ChipsLayoutManager() {
    }

    public static Builder newBuilder(Context context) {
        return new ChipsLayoutManager().new Builder();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            contentHeight = 0;
            scrollOffset = 0;
            return;
        }
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop() - scrollOffset;
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        for (int position = 0; position < itemCount; position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = widthWithMargins(view);
            if (!row.isEmpty() && (rowWidth + width > available || row.size() >= maxViewsInRow)) {
                top += layoutRow(row, top);
                row.clear();
                rowWidth = 0;
            }
            row.add(view);
            rowWidth += width;
        }
        top += layoutRow(row, top);
        contentHeight = top + scrollOffset - getPaddingTop();

        int maxOffset = maxScrollOffset();
        if (scrollOffset > maxOffset) {
            offsetChildrenVertical(scrollOffset - maxOffset);
            scrollOffset = maxOffset;
        }
    }

    /** Places the views of one row with its top at [top]; returns the row's height. */
    private int layoutRow(List<View> row, int top) {
        int rowHeight = 0;
        for (View view : row) {
            rowHeight = Math.max(rowHeight, heightWithMargins(view));
        }
        boolean rightToLeft = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int x = rightToLeft ? getWidth() - getPaddingRight() : getPaddingLeft();
        for (View view : row) {
            int width = widthWithMargins(view);
            int height = heightWithMargins(view);
            int left = rightToLeft ? x - width : x;
            x = rightToLeft ? x - width : x + width;
            int gravity = gravityResolver != null
                    ? gravityResolver.getItemGravity(getPosition(view)) : childGravity;
            int childTop;
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    childTop = top;
                    break;
                case Gravity.BOTTOM:
                    childTop = top + rowHeight - height;
                    break;
                default:
                    childTop = top + (rowHeight - height) / 2;
                    break;
            }
            layoutDecoratedWithMargins(view, left, childTop, left + width, childTop + height);
        }
        return rowHeight;
    }

    private int widthWithMargins(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
    }

    private int heightWithMargins(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
    }

    private int maxScrollOffset() {
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, contentHeight - visible);
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int newOffset = Math.max(0, Math.min(scrollOffset + dy, maxScrollOffset()));
        int scrolled = newOffset - scrollOffset;
        offsetChildrenVertical(-scrolled);
        scrollOffset = newOffset;
        return scrolled;
    }

    /**
     * Settings of the layout manager; each setter returns the builder. The orientation and the
     * row strategy (the literal values the code passes) are kept on the layout manager as given.
     */
    public class Builder {

        /** Vertical gravity of the items in a row when no gravity resolver is set. */
        public Builder setChildGravity(int gravity) {
            childGravity = gravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            scrollingEnabled = enabled;
            return this;
        }

        public Builder setMaxViewsInRow(int maxViews) {
            maxViewsInRow = maxViews;
            return this;
        }

        /** Vertical gravity of each item, by adapter position; wins over the child gravity. */
        public Builder setGravityResolver(IChildGravityResolver resolver) {
            gravityResolver = resolver;
            return this;
        }

        public Builder setOrientation(int value) {
            orientation = value;
            return this;
        }

        public Builder setRowStrategy(int value) {
            rowStrategy = value;
            return this;
        }

        public Builder withLastRow(boolean value) {
            withLastRow = value;
            return this;
        }

        public ChipsLayoutManager build() {
            return ChipsLayoutManager.this;
        }
    }
}
