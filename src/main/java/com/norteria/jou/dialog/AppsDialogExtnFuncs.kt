/*
 * Extension builders on Fragment and Activity give each dialog type a small configuration block.
 * Each one builds a helper from a Context, runs the caller's lambda with that helper as the
 * receiver so it can set fields and listeners, and then returns the helper's create() result.
 * Because the lambda runs before create(), any setting that create() reads must be made inside the
 * block.
 */
package com.norteria.jou.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

fun Fragment.showInputDrugAlertDialog(func: InputDrugDialogHelper.() -> Unit): AlertDialog {
    // context!! throws NullPointerException when the fragment is not attached, so every Fragment
    // variant may only be called while the fragment has a context.
    return InputDrugDialogHelper(context!!).apply { func() }.create()
}

fun Fragment.fillProfileFirstAlertDialog(func: FillProfileFirstDialogHelper.() -> Unit): AlertDialog {
    return FillProfileFirstDialogHelper(context!!).apply { func() }.create()
}

/**
 * This name also has an Activity overload, and Kotlin picks the overload by receiver type.
 */
fun Fragment.YesAlertDialog(func: YesDialogHelper.() -> Unit): AlertDialog {
    return YesDialogHelper(context!!).apply { func() }.create()
}

fun Fragment.LastChangesDialog(func: LastChangesHelper.() -> Unit): AlertDialog {
    return LastChangesHelper(context!!).apply { func() }.create()
}

fun Fragment.VoteAlertDialog(func: VoteDialogHelper.() -> Unit): AlertDialog {
    return VoteDialogHelper(context!!).apply { func() }.create()
}

fun Activity.YesAlertDialog(func: YesDialogHelper.() -> Unit): AlertDialog {
    // An Activity is itself a Context, so the Activity variants need no null check.
    return YesDialogHelper(this).apply { func() }.create()
}

fun Activity.FullMesageDialog(func: FullMessageDialogHelper.() -> Unit): AlertDialog {
    return FullMessageDialogHelper(this).apply { func() }.create()
}

fun Fragment.FullMesageDialog(func: FullMessageDialogHelper.() -> Unit): AlertDialog {
    return FullMessageDialogHelper(context!!).apply { func() }.create()
}

fun Activity.YesNoAlertDialog(func: YesNoDialogHelper.() -> Unit): AlertDialog {
    return YesNoDialogHelper(this).apply { func() }.create()
}

fun Fragment.YesNoAlertDialog(func: YesNoDialogHelper.() -> Unit): AlertDialog {
    return YesNoDialogHelper(context!!).apply { func() }.create()
}

fun Fragment.showMultiItemSingleSelectDialog(func: MultiItemSingleSelectDialogHelper.() -> Unit): AlertDialog {
    return MultiItemSingleSelectDialogHelper(context!!).apply { func() }.create()
}

fun Fragment.showNoConnectionDialog(func: NoConnectionDialogHelper.() -> Unit): AlertDialog {
    return NoConnectionDialogHelper(context!!).apply { func() }.create()
}

fun Fragment.showProgressBarDialog(func: ProgressDialogHelper.() -> Unit): AlertDialog {
    return ProgressDialogHelper(context!!).apply { func() }.create()
}
