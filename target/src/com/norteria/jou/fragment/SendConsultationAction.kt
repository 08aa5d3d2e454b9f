package com.norteria.jou.fragment

import com.norteria.common.util.Constants
import com.norteria.jou.dialog.YesNoDialogHelper

class SendConsultationAction(
    private val helper: YesNoDialogHelper,
    private val fragment: ConsultionStepThreeFragment,
    private val title: String,
    private val titleColorIsErrorColor: Boolean
) : () -> Unit {

    /**
     * Only new consultations and the two draft states are sent. Any other mode sends nothing, but
     * the dialog is still dismissed.
     */
    override fun invoke() {
        if (getApplyViewModel(fragment).newDraftEditConsultion == Constants.NEW_CONSULTION)
            fragment.sendConsultationToServer(true, "")
        else if (getApplyViewModel(fragment).newDraftEditConsultion == Constants.DRAFT_CONSULTION || getApplyViewModel(
                fragment
            ).newDraftEditConsultion == Constants.DRAFT_CONSULTION_CALLED
        )
            fragment.sendEditDraftConsultationToServer(true, "")

        helper.dialog!!.dismiss()
    }
}
