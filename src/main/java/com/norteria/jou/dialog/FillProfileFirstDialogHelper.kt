/*
 * Shows an alert dialog with a settable title, an apply text and a close icon, and ties each one
 * to a callback from the caller. The child views are looked up lazily from the single inflated
 * dialogView. The builder is created at construction, so inflation happens then. Click handlers
 * run the callback first and then dismiss the dialog held by the base helper.
 */
package com.norteria.jou.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.norteria.jou.R

class FillProfileFirstDialogHelper(context: Context) : BaseDialogHelper() {
    override val dialogView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.fill_profile_first_dialog, null)
    }

    /**
     * Reading dialogView here triggers its lazy inflation when the helper is constructed.
     */
    override val builder: AlertDialog.Builder = AlertDialog.Builder(context).setView(dialogView)
    private val txvApply by lazy {
        dialogView.findViewById<TextView>(R.id.txvApply)
    }
    private val txvFillProfile by lazy {
        dialogView.findViewById<TextView>(R.id.txvFillProfile)
    }
    private val imvClose by lazy {
        dialogView.findViewById<ImageView>(R.id.imvClose)
    }

    fun setTitle(title: String) {
        txvFillProfile.text=title
    }

    fun applyItemClickListener(func: (() -> Unit)? = null) {
        setClickListenerToDialogIcon(txvApply, func)
    }

    fun closeItemClickListener(func: (() -> Unit)? = null) {
        setClickListenerToDialogIcon(imvClose, func)
    }

    /**
     * This sets the click listener on the same apply text that applyItemClickListener uses. A view
     * keeps only one listener, so whichever of the two is called last wins.
     */
    fun gotoProfileForIntialInformation(func: () -> Unit) {
        txvApply.setOnClickListener {
            func()
            dialog?.dismiss()
        }
    }


    private fun setClickListenerToDialogIcon(view: View, func: (() -> Unit)?) {
        view.setOnClickListener {
            // A click on the close icon or the apply text runs the callback and dismisses the dialog
            when (it.id) {
                imvClose.id, txvApply.id -> {
                    func?.invoke()
                    dialog?.dismiss()
                }
            }
        }
    }
}
