package com.norteria.jou.fragment

import com.norteria.data.request.UserCreditRequest
import com.norteria.jou.dialog.YesNoDialogHelper

class CreditConfirmAction(
    private val helper: YesNoDialogHelper,

    private val listener: SubmitClickListener
) : () -> Unit {

    /**
     * Asks for credit with the category and grade sent as strings, then dismisses the dialog.
     */
    override fun invoke() {
        getCreditRefIdViewModel(listener.fragment).getCredit(
            UserCreditRequest(
                getApplyViewModel(listener.fragment).categoryId.toString(),
                getApplyViewModel(listener.fragment).gradeId.toString()
            )
        )
        helper.dialog!!.dismiss()
    }
}
