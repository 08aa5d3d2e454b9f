package com.norteria.jou.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.norteria.jou.R

class NoConnectionDialogHelper(context: Context) : BaseFullScreenDialogHelper() {

    override val dialogView: View by lazy {
        // With no parent given, layout params set on the layout's root element are ignored.
        LayoutInflater.from(context).inflate(
            R.layout.item_no_connection,
            null
        )
    }

    override val builder: AlertDialog.Builder = AlertDialog.Builder(context).setView(dialogView)

    private val retryLoadingButton: Button by lazy { dialogView.findViewById(R.id.retryLoadingButton) }

    fun retryRequestClickListener(func: (() -> Unit)? = null) {
        setClickListenerToDialogIcon(retryLoadingButton, func)
    }

    private fun setClickListenerToDialogIcon(view: View, func: (() -> Unit)?) {
        view.setOnClickListener {
            when (it.id) {
                retryLoadingButton.id -> {
                    func?.invoke()
                    // Retry dismisses the dialog even when no callback was given. func runs first,
                    // while the dialog is still showing.
                    dialog?.dismiss()
                }
            }
        }
    }
}
