package com.norteria.jou.fragment

import com.google.android.material.snackbar.Snackbar

class ConsultationEditDismissCallback(private val observer: ConsultationEditRefreshObserver) :
    Snackbar.Callback() {

    /**
     * Finishes the activity on every dismissal, whatever the event code.
     */
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        observer.fragment.activity!!.finish()
    }
}
