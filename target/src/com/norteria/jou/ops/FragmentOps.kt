package com.norteria.jou.ops

import android.view.Gravity
import androidx.fragment.app.Fragment

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver

/**
 * Builds a chip layout manager from the fragment's context, with at most four views per row and
 * every item centered.
 */
fun Fragment.getChipViewManager() = ChipsLayoutManager.newBuilder(context)
    .setChildGravity(Gravity.TOP)
    .setScrollingEnabled(true)
    .setMaxViewsInRow(4)
    .setGravityResolver(object : IChildGravityResolver {
        override fun getItemGravity(position: Int) = Gravity.CENTER
    })
    .setOrientation(1)
    .setRowStrategy(5)
    .withLastRow(true)
    .build()
