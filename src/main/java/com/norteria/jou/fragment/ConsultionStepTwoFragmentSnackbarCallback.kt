/*
 * Finishes the activity of the listener's fragment whenever the snackbar is dismissed, whatever
 * the event.
 */
package com.norteria.jou.fragment

import com.google.android.material.snackbar.Snackbar

class ConsultionStepTwoFragmentSnackbarCallback(private val listener: ConsultionEditOutcomeObserver) :
    Snackbar.Callback() {

    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        listener.fragment.activity!!.finish()
    }

}
