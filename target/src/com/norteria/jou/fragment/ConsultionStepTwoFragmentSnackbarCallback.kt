package com.norteria.jou.fragment

import com.google.android.material.snackbar.Snackbar

class ConsultionStepTwoFragmentSnackbarCallback(private val listener: ConsultionStepTwoFragmentSwipeRefreshListener) :
    Snackbar.Callback() {

    /**
     * Any dismissal, whatever the event, finishes the hosting activity.
     */
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        listener.fragment.activity!!.finish()
    }

}
