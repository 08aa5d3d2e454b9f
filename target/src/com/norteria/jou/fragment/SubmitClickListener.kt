package com.norteria.jou.fragment

import android.view.View

import com.norteria.common.util.Constants
import com.norteria.jou.R
import com.norteria.jou.dialog.YesNoDialogHelper

class SubmitClickListener(val fragment: ConsultionStepThreeFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Edits go straight to the server with no confirmation dialog.
        if (getApplyViewModel(fragment).newDraftEditConsultion == Constants.EDIT_CONSULTION)
            fragment.sendEditConsultationToServer()
        else
            if (getApplyViewModel(fragment).docAccess != 2) {
                val dialogAssuranceConsultion = YesNoDialogHelper(fragment.context!!)
                dialogAssuranceConsultion.setTitle(fragment.getString(R.string.assurance_this_consultion))
                // The user must choose confirm or cancel.
                dialogAssuranceConsultion.hideClose()
                // Confirming asks for credit, and cancelling only dismisses the dialog.
                dialogAssuranceConsultion.applyItemClickListener(
                    CreditConfirmAction(
                        dialogAssuranceConsultion,
                        this
                    )
                )
                dialogAssuranceConsultion.cancleItemClickListener(
                    CancelDialogAction(
                        dialogAssuranceConsultion
                    )
                )
                fragment.dialog = dialogAssuranceConsultion.create()
                fragment.dialog!!.show()
            } else
                fragment.showErrorBar(fragment.getString(R.string.should_answer_permission_history))
    }
}
