package com.norteria.common.util

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/** The theme's list divider between rows, in the given orientation. */
class DividerDecoration(context: Context, orientation: Int) : DividerItemDecoration(context, orientation)
