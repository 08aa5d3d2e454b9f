package com.norteria.jou.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.norteria.jou.R

/**
 * A question with a positive (apply) and a negative (cancel) button and a close icon. None of the
 * three closes the dialog by itself: the listeners dismiss it when they need to.
 */
class YesNoDialogHelper(
    context: Context
) : BaseDialogHelper() {
    override val dialogView: View by lazy { LayoutInflater.from(context).inflate(R.layout.yes_no_dialog, null) }
    /**
     * This initializer inflates the layout during construction.
     */
    override val builder: AlertDialog.Builder = AlertDialog.Builder(context).setView(dialogView)

    private val txvTitle by lazy { dialogView.findViewById<TextView>(R.id.txvTitle) }
    private val txvApply by lazy { dialogView.findViewById<TextView>(R.id.txvApply) }
    private val txvCancel by lazy { dialogView.findViewById<TextView>(R.id.txvCancel) }
    private val imvClose by lazy { dialogView.findViewById<ImageView>(R.id.imvClose) }

    fun setTitle(title: String) {
        txvTitle.text = title
    }

    /**
     * Takes a color value, not a resource id.
     */
    fun setTitleColor(color: Int) {
        txvTitle.setTextColor(color)
    }

    fun setPositiveTitle(title: String) {
        txvApply.text = title
    }

    fun setNegativeTitle(title: String) {
        txvCancel.text = title
    }

    /**
     * INVISIBLE keeps the close icon's space in the layout, unlike GONE.
     */
    fun hideClose() {
        imvClose.visibility = View.INVISIBLE
    }

    /**
     * Dismisses the created dialog; does nothing before create().
     */
    fun hide() {
        dialog?.dismiss()
    }

    fun applyItemClickListener(func: (() -> Unit)? = null) {
        setClickListenerToDialogIcon(txvApply, func)
    }

    fun cancleItemClickListener(func: (() -> Unit)? = null) {
        setClickListenerToDialogIcon(txvCancel, func)
    }

    fun closeItemClickListener(func: (() -> Unit)? = null) {
        setClickListenerToDialogIcon(imvClose, func)
    }

    /**
     * A null func still replaces any earlier listener on the view, so a click then does nothing.
     */
    private fun setClickListenerToDialogIcon(view: View, func: (() -> Unit)?) {
        view.setOnClickListener {
            if (it.id == txvApply.id || it.id == txvCancel.id || it.id == imvClose.id)
                func?.invoke()
        }
    }
}
