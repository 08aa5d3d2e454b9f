// Stand-in for ChipsLayoutManager's IChildGravityResolver (com.beloo.widget.chipslayoutmanager.gravity, not served).
package com.beloo.widget.chipslayoutmanager.gravity;

/**
 * Gives the vertical gravity of the item at an adapter position within its row (a
 * {@link android.view.Gravity} value; TOP, BOTTOM, or CENTER / CENTER_VERTICAL).
 */
public interface IChildGravityResolver {

    int getItemGravity(int position);
}
