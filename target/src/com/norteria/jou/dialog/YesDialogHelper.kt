package com.norteria.jou.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.norteria.jou.R

class YesDialogHelper(
    context: Context
) : BaseDialogHelper() {
    override val dialogView: View by lazy { LayoutInflater.from(context).inflate(R.layout.yes_dialog, null) }
    /**
     * This initializer inflates the layout during construction.
     */
    override val builder: AlertDialog.Builder = AlertDialog.Builder(context).setView(dialogView)

    private val txvApply by lazy { dialogView.findViewById<TextView>(R.id.txvApply) }
    private val txvSignout by lazy { dialogView.findViewById<TextView>(R.id.txvSignout) }
    private val imvClose by lazy { dialogView.findViewById<ImageView>(R.id.imvClose) }

    /**
     * INVISIBLE keeps the close icon's space in the layout, unlike GONE.
     */
    fun hiddenImvClise() {
        imvClose.visibility = View.INVISIBLE
    }

    fun setTitle(title: String) {
        txvSignout.text = title
    }

    fun applyItemClickListener(func: (() -> Unit)? = null) {
        setClickListenerToDialogIcon(txvApply, func)
    }

    fun closeItemClickListener(func: (() -> Unit)? = null) {
        setClickListenerToDialogIcon(imvClose, func)
    }

    /**
     * A null func still replaces any earlier listener on the view, so a click then does nothing.
     */
    private fun setClickListenerToDialogIcon(view: View, func: (() -> Unit)?) {
        view.setOnClickListener {
            if (it.id == txvApply.id || it.id == imvClose.id)
                func?.invoke()
        }
    }
}
