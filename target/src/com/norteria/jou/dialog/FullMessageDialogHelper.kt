package com.norteria.jou.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.norteria.jou.R

class FullMessageDialogHelper(context: Context) : BaseDialogHelper() {
    override val dialogView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.consultion_not_found_fragment, null)
    }

    /**
     * Uses the fullScreen style rather than the default dialog theme.
     */
    override val builder: AlertDialog.Builder = AlertDialog.Builder(context,R.style.fullScreen).setView(dialogView)

    private val btnApply by lazy {
        dialogView.findViewById<Button>(R.id.btnConsultionNotFound)
    }

    fun applyItemClickListener(func: (() -> Unit)? = null) {
        setClickListenerToDialogIcon(btnApply, func)
    }



    private fun setClickListenerToDialogIcon(view: View, func: (() -> Unit)?) {
        // Runs the callback but never dismisses the dialog; closing it is left to the callback.
        view.setOnClickListener {
            when (it.id) {
                btnApply.id -> {
                    func?.invoke()
                }
            }
        }
    }
}
