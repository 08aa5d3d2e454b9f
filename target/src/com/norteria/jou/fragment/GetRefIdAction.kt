package com.norteria.jou.fragment

import com.norteria.data.request.GetRefIdRequest
import com.norteria.jou.dialog.YesNoDialogHelper

class GetRefIdAction(
    private val helper: YesNoDialogHelper,
    private val fragment: ConsultionStepThreeFragment,
    private val title: String,
    private val titleColorIsErrorColor: Boolean
) : () -> Unit {

    /**
     * Asks for a reference id using the current price as a string, then dismisses the dialog.
     */
    override fun invoke() {
        getCreditRefIdViewModel(fragment).getRefId(
            GetRefIdRequest(getApplyViewModel(fragment).price.toString())
        )
        helper.dialog!!.dismiss()
    }
}
