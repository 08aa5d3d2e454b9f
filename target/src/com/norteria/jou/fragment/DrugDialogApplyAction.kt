package com.norteria.jou.fragment

import androidx.recyclerview.widget.RecyclerView

import com.norteria.jou.R
import com.norteria.jou.dialog.InputDrugDialogHelper
import com.norteria.jou.model.consultion_final_step.DrugItem

class DrugDialogApplyAction(
    private val helper: InputDrugDialogHelper,
    private val listener: DrugViewLogicInitClickListener
) : () -> Unit {

    override fun invoke() {
        // If the name, dosage or period is empty, nothing is saved and nothing is reported.
        if (
            helper.edtNameDrugTextListener().isNotEmpty() &&
            helper.edtDosageDrugTextListener().isNotEmpty() &&
            helper.edtPeriodDrugTextListener().isNotEmpty()
        ) {
            // Both ids take the list size before the add, so the first drug gets 0 and the next
            // gets 1.
            getApplyViewModel(listener.fragment).drugSaved.add(
                DrugItem(
                    getApplyViewModel(listener.fragment).drugSaved.size,
                    getApplyViewModel(listener.fragment).drugSaved.size,
                    helper.edtNameDrugTextListener(),
                    helper.edtDosageDrugTextListener(),
                    helper.edtPeriodDrugTextListener(),
                    -1
                )
            )

            // The safe calls make the refresh a no-op when the list or its adapter is absent.
            listener.fragment.requireView().findViewById<RecyclerView>(R.id.rcvAddDrug)?.adapter?.notifyDataSetChanged()

        }
    }
}
