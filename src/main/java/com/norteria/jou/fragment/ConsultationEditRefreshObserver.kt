/*
 * Reacts to each outcome of a consultation edit request. Every outcome is first mapped to a
 * Response and passed to the fragment's loading state. Success then navigates to the done screen
 * with arguments, and Failure is shown either at the top of the view or as a general error.
 */
package com.norteria.jou.fragment

import android.os.Bundle
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.navigation.Navigation

import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.data.model.AdviseData
import com.norteria.jou.R

import retrofit2.HttpException

class ConsultationEditRefreshObserver(val fragment: ConsultionStepThreeFragment) :
    Observer<Outcome<AdviseData>> {

    override fun onChanged(it: Outcome<AdviseData>?) {
        // Runing carries its progress, Failure its exception and Empty its message; anything else,
        // including Success and null, reports progress 100.
        val response = when (it) {
            is Outcome.Runing -> Response(null, null, it.progress)
            is Outcome.Failure -> Response(it.e, null, null)
            is Outcome.Empty -> Response(null, it.message, null)
            else -> Response(null, null, 100)
        }
        fragment.setLoadingState(
            response,
            null,
            fragment.requireView().findViewById<LinearLayout>(R.id.wraperEmptyError),
            getConsultionEditviewModel(fragment)
        )

        if (it is Outcome.Success) {
            val b = Bundle()
            // True only for a positive doctor id, so a doctorId of 0 or -1 gives false and 5 gives
            // true.
            b.putBoolean(
                Constants.ARG_USER_SELECT_SPECIFIC_DOCTOR,
                !(getApplyViewModel(fragment).doctorId <= 0)
            )
            b.putInt(
                Constants.ARG_CONSULTION_DONE_FORM_IDES,
                Constants.CONSULTION_DONE_FROM_EDIT_CONSULTION
            )
            // The nav controller is looked up from the apply button, so the fragment's view must
            // contain btnApplyAdvice when a Success arrives.
            Navigation.findNavController(
                fragment.requireView().findViewById<AppCompatButton>(R.id.btnApplyAdvice)
            ).navigate(
                R.id.action_consultionStepThreeFragment_to_consultionDoneFragment, b
            )
        } else if (it is Outcome.Failure) {
            // A 400 reply is shown in place and closes the screen once dismissed
            if (it.e is HttpException && (it.e as HttpException).code() == 400) {
                // The 400 error is shown at the top of the view; any other failure, including
                // other HTTP codes, goes to showError instead.
                fragment.showErrorInView(
                    it.e,
                    callback = ConsultationEditDismissCallback(this),
                    inTopView = true
                )
            } else
                fragment.showError(it.e)
        }
    }
}
