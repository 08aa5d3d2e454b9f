package com.norteria.jou.fragment

import com.norteria.jou.activity.NewDraftEditConsultionActivity

class ChooseImageOrFileGrantedAction(private val block: ChooseImageOrFilePermissionsBlock) :
    () -> Unit {

    /**
     * The cast throws unless the fragment is hosted by NewDraftEditConsultionActivity.
     */
    override fun invoke() {
        (block.fragment.activity as NewDraftEditConsultionActivity).chooseImageOrFile(
            block.fragment.reqCode,
            arrayListOf("txt", "pdf", "txt")
        )
    }
}
