package com.norteria.jou.fragment

/**
 * It holds no state, so one shared instance serves every dialog.
 */
object DrugDialogCloseAction : () -> Unit {

    override fun invoke() {
        //Nothing to do
    }
}
