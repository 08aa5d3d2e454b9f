/*
 * Shows the completion screen after a consultation or draft is saved, picking its message from an
 * int argument and from whether one specific doctor was chosen. onAttach registers a back-press
 * callback that consumes every press, and onDestroy removes it. The done button may set an OK
 * result on the host activity, depending on the case, and then finishes it. The ShowFragment
 * display hooks are left empty.
 */
package com.norteria.jou.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.norteria.common.util.Constants
import com.norteria.jou.R
import com.norteria.jou.activity.NewDraftEditConsultionActivity
import com.norteria.jou.helper.Consts

class ConsultionDoneFragment : ShowFragment<String>() {


    private var backPressCallback: OnBackPressedCallback? = null
    /**
     * Defaults to the new-consultation case. onActivityCreated overwrites it from the arguments,
     * and the button listener reads it again at click time to choose the result.
     */
    var wichIdCall = Constants.CONSULTION_DONE_FROM_NEW_CONSULTION


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // swallow back presses while this screen is shown
        backPressCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // A false from handleBack lets the press go on to the activity's own back handling.
                if (!handleBack()) { isEnabled = false; requireActivity().onBackPressed(); isEnabled = true }
            }
            // Always returns true, so the fallback in handleOnBackPressed never runs and back
            // presses never reach the activity.
            fun handleBack(): Boolean {
                return true
            }
        }
        // Registered with this fragment as lifecycle owner, so the dispatcher only calls it while
        // the fragment is started.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback!!)
    }

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View? {
        return inflater.inflate(R.layout.consultion_done_fragment, container, false)
    }

    /**
     * Runs after onCreateView, which is why the view!! lookups below find the inflated layout.
     */
    override fun onActivityCreated( savedInstanceState: Bundle? ) {
        super.onActivityCreated(savedInstanceState)
        val fromDoctor =  arguments?.getBoolean(Constants.ARG_USER_SELECT_SPECIFIC_DOCTOR)?: false
        // Bundle.getInt returns 0 for a missing key, so the fallback applies only when there are
        // no arguments at all. A missing key gives 0, which goes to whichever branch equals 0, or
        // else to the last branch.
        wichIdCall = arguments?.getInt(Constants.ARG_CONSULTION_DONE_FORM_IDES)?:Constants.CONSULTION_DONE_FROM_NEW_CONSULTION
        if(wichIdCall == Constants.CONSULTION_DONE_FROM_NEW_CONSULTION){
            // The message template is filled with the singular doctor word when a specific doctor
            // was chosen, and the plural otherwise. This branch needs the host to be
            // NewDraftEditConsultionActivity, or the cast throws.
            view!!.findViewById<AppCompatTextView>(R.id.txvConsultionDoneMessage).text = String.format(getString(R.string.new_consultion_done_message),
                if(fromDoctor)getString(R.string.doctor) else getString(R.string.doctors) )
            (activity as NewDraftEditConsultionActivity).resetFieldsInConsultionFinalStep()
        }else if(wichIdCall == Constants.CONSULTION_DONE_FROM_EDIT_CONSULTION){
            view!!.findViewById<AppCompatTextView>(R.id.txvConsultionDoneMessage).text = String.format(getString(R.string.edit_consultion_done_message),
            if(fromDoctor)getString(R.string.doctor) else getString(R.string.doctors))
        }else if(wichIdCall == Constants.CONSULTION_DONE_FROM_NEW_DRAFT_CONSULTION){
            view!!.findViewById<AppCompatTextView>(R.id.txvConsultionDoneMessage).text = getString(R.string.draft_consultion_done_message)
            // Only the new-draft case also replaces the screen title.
            view!!.findViewById<AppCompatTextView>(R.id.txvConsultionDone).text = getString(R.string.title_apply_draft)
        }else if(wichIdCall == Constants.CONSULTION_DONE_FROM_EDIT_DRAFT_CONSULTION){
            view!!.findViewById<AppCompatTextView>(R.id.txvConsultionDoneMessage).text = getString(R.string.edit_draft_consultion_done_message)
        }else if(wichIdCall == Constants.CONSULTION_DONE_FROM_DONE_DRAFT_CONSULTION){
            view!!.findViewById<AppCompatTextView>(R.id.txvConsultionDoneMessage).text = String.format(getString(R.string.new_consultion_done_message),
                if(fromDoctor)getString(R.string.doctor) else getString(R.string.doctors) )
        }else{
            view!!.findViewById<AppCompatTextView>(R.id.txvConsultionDoneMessage).text = getString(R.string.draft_consultion_done_message)
        }

        view!!.findViewById<AppCompatButton>(R.id.btnConsultionDone).setOnClickListener { it: View? ->
           if(wichIdCall  == Constants.CONSULTION_DONE_FROM_NEW_CONSULTION){
               val returnIntent = Intent()
               // The new-consultation result carries an empty string under the doctor-selected
               // key. The edit and done-draft cases return OK with no extras, and the other cases
               // set no result here.
               returnIntent.putExtra(Consts.DOCTOR_SELECTED_DATA_REQUST, "")
               activity!!.setResult(Activity.RESULT_OK, returnIntent)
            }else if( wichIdCall == Constants.CONSULTION_DONE_FROM_EDIT_CONSULTION ||
               wichIdCall == Constants.CONSULTION_DONE_FROM_EDIT_DRAFT_CONSULTION ||
               wichIdCall == Constants.CONSULTION_DONE_FROM_DONE_DRAFT_CONSULTION ) {
               val returnIntent = Intent()
               activity!!.setResult(Activity.RESULT_OK, returnIntent)
           }
            // Finishes the activity in every case, whether or not a result was set.
            activity!!.finish()

        }

    }

    /**
     * The ShowFragment callbacks do nothing; this screen only shows the fixed completion message.
     */
    override fun showItem( item: String ) {

    }

    override fun showError( error: Throwable ) {
    }

    override fun showLoading( process: Int ) {
    }

    /**
     * Nulling the field after remove makes any later call do nothing.
     */
    private fun checkBackPressCallbackAndRemoveBackPressed() {
        if (backPressCallback != null) {
            backPressCallback!!.remove()
            backPressCallback = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        checkBackPressCallbackAndRemoveBackPressed()
    }


}
