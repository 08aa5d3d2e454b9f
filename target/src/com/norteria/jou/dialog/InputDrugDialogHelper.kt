package com.norteria.jou.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.norteria.jou.R

class InputDrugDialogHelper(context: Context) : BaseDialogHelper() {
    override val dialogView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.input_drug_dialog, null)
    }

    /**
     * Reading dialogView here inflates the layout at construction, so dialogView must stay
     * declared above.
     */
    override val builder: AlertDialog.Builder = AlertDialog.Builder(context).setView(dialogView)

    private val imvClose by lazy {
        dialogView.findViewById<ImageView>(R.id.imvClose)
    }
    private val imvApply by lazy {
        dialogView.findViewById<ImageView>(R.id.imvApply)
    }
    private val edtNameDrug by lazy {
        dialogView.findViewById<EditText>(R.id.edtNameDrug)
    }
    private val edtPeriodDrug by lazy {
        dialogView.findViewById<EditText>(R.id.edtPeriodDrug)
    }
    private val edtDosageDrug by lazy {
        dialogView.findViewById<EditText>(R.id.edtDosageDrug)
    }


    fun closeItemClickListener(func: (() -> Unit)? = null) {
        setClickListenerToDialogIcon(imvClose, func)
    }

    fun applyItemClickListener(func: (() -> Unit)? = null) {
        setClickListenerToDialogIcon(imvApply, func)
    }

    /**
     * Reads the field's current text on each call; nothing here listens for changes.
     */
    fun edtNameDrugTextListener(): String {
        return edtNameDrug.text.toString()
    }


    fun edtPeriodDrugTextListener(): String {
        return edtPeriodDrug.text.toString()
    }

    fun edtDosageDrugTextListener(): String {
        return edtDosageDrug.text.toString()
    }


    private fun setClickListenerToDialogIcon(view: View, func: (() -> Unit)?) {
        view.setOnClickListener {
            when (it.id) {
                // Close skips validation and still runs the callback.
                imvClose.id -> {
                    func?.invoke()
                    dialog?.dismiss()
                }
                imvApply.id -> {
                    // Checked in order name, period, dosage: only the first empty field gets an
                    // error and the dialog stays open. Whitespace-only text counts as filled
                    // because nothing is trimmed.
                    if (edtNameDrug.text.toString().isEmpty())
                        edtNameDrug.error =
                            view.context.getString(R.string.name_drug_isnt_fill)
                    else if (edtPeriodDrug.text.toString().isEmpty())
                        edtPeriodDrug.error =
                            view.context.getString(R.string.period_drug_isnt_fill)
                    else if (edtDosageDrug.text.toString().isEmpty())
                        edtDosageDrug.error =
                            view.context.getString(R.string.dossage_drug_isnt_fill)
                    else {
                        // Reached only when all three fields are non-empty; the callback runs
                        // before dismiss.
                        func?.invoke()
                        dialog?.dismiss()
                    }
                }
            }
        }
    }
}
