/*
 * Turns each outcome of the consultation edit request into screen updates. Every outcome first
 * goes to the fragment's loading-state handler, together with the empty/error wrapper and the edit
 * view model. Only after that are success and failure handled. Success navigates to the
 * consultation-done screen, telling it whether a specific doctor was chosen and that the flow came
 * from editing.
 */
package com.norteria.jou.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.data.model.AdviseData
import com.norteria.jou.R
import retrofit2.HttpException

class ConsultionEditOutcomeObserver(val fragment: ConsultionStepTwoFragment) :
    Observer<Outcome<AdviseData>> {
    override fun onChanged(it: Outcome<AdviseData>?) {
        fragment.setLoadingState(
            when (it) {
                is Outcome.Runing -> Response(null, null, it.progress)
                is Outcome.Failure -> Response(it.e, null, null)
                is Outcome.Empty -> Response(null, it.message, null)
                else -> Response(null, null, 100)
            },
            null,
            fragment.requireView().findViewById<View>(R.id.wraperEmptyError) as LinearLayout,
            fragment.consultionEditviewModel
        )

        if (it is Outcome.Success) {

            val navController = Navigation.findNavController(
                fragment.requireView().findViewById<RecyclerView>(R.id.rcvQuestion)
            )
            val bundle = Bundle()
            bundle.putBoolean(
                Constants.ARG_USER_SELECT_SPECIFIC_DOCTOR,
                fragment.consultionApplayViewModel.doctorId > 0
            )
            bundle.putInt(
                Constants.ARG_CONSULTION_DONE_FORM_IDES,
                Constants.CONSULTION_DONE_FROM_EDIT_CONSULTION
            )

            navController.navigate(
                R.id.action_consultionStepTwoFragment_to_consultionDoneFragment,
                bundle
            )
        } else if (it is Outcome.Failure) {
            // Only HTTP 400 is shown in the view, with a snackbar callback that wraps this
            // observer. Other codes and non-HTTP errors go through showError.
            if (it.e is HttpException && (it.e as HttpException).code() == 400)

                fragment.showErrorInView(
                    it.e,
                    ConsultionStepTwoFragmentSnackbarCallback(this@ConsultionEditOutcomeObserver),
                    true
                )
            else
                fragment.showError(it.e)
        }
    }
}
