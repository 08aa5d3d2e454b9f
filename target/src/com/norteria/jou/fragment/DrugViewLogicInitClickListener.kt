package com.norteria.jou.fragment

import android.view.View

import com.norteria.jou.dialog.InputDrugDialogHelper

class DrugViewLogicInitClickListener(val fragment: ConsultionStepThreeFragment) :
    View.OnClickListener {

    /**
     * Each click builds a new dialog and stores it on the fragment, replacing any earlier
     * reference.
     */
    override fun onClick(v: View?) {
        //Attach Drug
        val helper = InputDrugDialogHelper(fragment.context!!)
        helper.closeItemClickListener(DrugDialogCloseAction)
        helper.applyItemClickListener(DrugDialogApplyAction(helper, this))
        fragment.dialog = helper.create()
        fragment.dialog!!.show()
    }
}
