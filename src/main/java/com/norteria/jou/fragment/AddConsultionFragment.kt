/*
 * Lets the user start a new consultation only once their profile is complete. A tap on the add
 * button asks the view model for the profile. The observer passes each Outcome to setLoadingState
 * and, on success, hands the mapped profile to showItem. showItem shows a dialog leading to the
 * extra-information screen when the name is missing or the license is not accepted, and otherwise
 * launches the consultation editor on the host activity. The notLoad flag, cleared in onResume,
 * keeps the editor from being launched twice.
 */
package com.norteria.jou.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.data.get_patient_profile.GetPatientProfileDataRepository
import com.norteria.data.get_patient_profile.GetPatientProfileDataStoreFactory
import com.norteria.data.mapper.PatientGetProfileDataMapper
import com.norteria.data.model.PatientGetProfileData
import com.norteria.domain.interactor.GetPatientProfile
import com.norteria.domain.repository.PatientGetProfileEntityRepository
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.activity.NeededExtraInformationActivity
import com.norteria.jou.activity.NewDraftEditConsultionActivity
import com.norteria.jou.dialog.YesDialogHelper
import com.norteria.jou.factory.PatientGetProfileViewModelFactory
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.PatientGetProfileMapper
import com.norteria.jou.model.PatientGetProfile
import com.norteria.jou.viewmodel.BaseViewModel
import com.norteria.jou.viewmodel.PatientGetProfileViewModel

class AddConsultionFragment : ShowFragment<PatientGetProfile?>() {
    private lateinit var patientGetProfileViewModel:PatientGetProfileViewModel
     /**
      * Set when the editor is launched, so a repeated Success emission cannot launch it again.
      */
     var notLoad:Boolean = false
    /**
     * Most recent dialog from fillInfoFirst, kept so onActivityCreated can close one still
     * showing.
     */
    var dialog:AlertDialog ?= null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(false)
        return inflater.inflate(R.layout.add_consultion_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Closes a dialog left open from an earlier view of this fragment before the screen is set
        // up again.
        if(dialog != null && dialog!!.isShowing)
            dialog!!.dismiss()
       // The repository is built by hand from its data store factory and data mapper, and is used
       // through the domain repository interface.
       val patientGetProfileRepository =  GetPatientProfileDataRepository(GetPatientProfileDataStoreFactory(),
                PatientGetProfileDataMapper()) as PatientGetProfileEntityRepository
        // Scoped to this fragment, so the same view model is returned when the view is recreated.
        patientGetProfileViewModel =  ViewModelProviders.of(this, PatientGetProfileViewModelFactory(GetPatientProfile(patientGetProfileRepository),
            PatientGetProfileMapper())).get(PatientGetProfileViewModel::class.java)

        val addConsultionButton = requireView().findViewById<AppCompatTextView>(R.id.btnAddNewConsultion)
        addConsultionButton.setOnClickListener{
            // Each tap starts a new fetch; the result arrives only through the refreshState
            // observer.
            patientGetProfileViewModel.getProfile()
        }

        initGetProfileSwipeToRefresh()
    }

    private fun initGetProfileSwipeToRefresh() {

        /**
         * Observe the profile refresh state
         */
        patientGetProfileViewModel.refreshState.observe(viewLifecycleOwner,
            Observer<Outcome<PatientGetProfileData>> { it ->

                setLoadingState(
                    when (it) {
                        is Outcome.Runing -> {
                            // Running reports its progress, Failure its exception and Empty its
                            // message. Success and any other outcome report progress 100. No swipe
                            // layout exists here, so only the empty/error wrapper is updated.
                            Response(e = null,message = null,
                                progress = it.progress)
                        }
                        is Outcome.Failure -> {
                            Response(e = it.e,message = null,
                                progress = null)
                        }
                        is Outcome.Empty -> {
                            Response(e = null,message = it.message,
                                progress = null)
                        }
                        else -> {
                            Response(e = null,message = null,
                                progress =100)
                        }
                    } , swipeRefreshLayout = null,
                    wraper = requireView().findViewById<LinearLayout>(R.id.wraperEmptyError),
                    viewModel = patientGetProfileViewModel as BaseViewModel
                )

                if(it is Outcome.Success) {
                    // The raw data is stored globally, then converted from data model to domain
                    // model and on to the screen model.
                    MyApp.patientInfo = it.data
                    showItem(PatientGetProfileMapper().transform(PatientGetProfileDataMapper().transform(it.data)))
                }else if(it is Outcome.Failure)
                    showError(it.e)
            })
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag on resume lets the next successful fetch launch the editor again.
        notLoad= false
    }

    override fun showItem(item: PatientGetProfile?) {
        // The license flag is stored before any check, so it updates even when a dialog is shown.
        // Name "" with licenseAgreement 1 asks for the profile, name "A" with 0 asks for the
        // license, and name "A" with 2 opens the editor.
        MyApp.acceptedLicense = item!!.licenseAgreement > 0
        if(item.name == null || item.name!!.isEmpty()){

            fillInfoFirst(getString(R.string.should_fill_profile))
            return
        }else if(item.licenseAgreement == 0){
            fillInfoFirst(getString(R.string.should_accepted_license))
            return
        }
          // Name and license were already checked above, so in practice only notLoad decides.
          if(!notLoad && item.licenseAgreement > 0 && item.name!= null&& item.name!!.isNotEmpty()) {
            notLoad = true
            // Started on the host activity, so the result is delivered to the activity's
            // onActivityResult.
            activity!!.startActivityForResult(Intent(activity,
                NewDraftEditConsultionActivity::class.java),
                Consts.CONSULTION_DONE_REQUEST
            )
        }
    }

    override fun showError(error: Throwable) {

    }

    override fun showLoading(process: Int) {
    }

    fun fillInfoFirst(title:String){
        Log.d("lkshdsdh","shdlkjsjdla")
        val dialogHelper = YesDialogHelper(context!!)
        dialogHelper.setTitle(title)
        dialogHelper.cancelable = true
        dialogHelper.closeItemClickListener{
            dialogHelper.dialog!!.dismiss()
        }
        dialogHelper.applyItemClickListener{
            // The listener is attached before dismissing, so the extra-information screen starts
            // only after the dialog closes, and only through this button.
            dialogHelper.dialog!!.setOnDismissListener{
                activity!!.startActivityForResult(Intent(activity,
                    NeededExtraInformationActivity::class.java),
                    Consts.Needed_Extra_Informaton_REQUEST_FROM_ADD_FORM
                )
            }
            dialogHelper.dialog!!.dismiss()
        }
        dialog = dialogHelper.create()
        dialog!!.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other request code, or a result other than RESULT_OK, is ignored.
        when{
            requestCode == Consts.CONSULTION_DONE_REQUEST &&
                    resultCode == Activity.RESULT_OK -> {
                Log.d("jsdjkf731476437","934843989837489")
            }
            requestCode == Consts.Needed_Extra_Informaton_REQUEST_FROM_ADD_FORM &&
                    resultCode == Activity.RESULT_OK -> {
                // Once extra information is saved, the editor opens directly without another
                // profile check. It is launched on the host activity, as after the profile check.
                activity!!.startActivityForResult(Intent(activity!!,
                    NewDraftEditConsultionActivity::class.java),
                    Consts.CONSULTION_DONE_REQUEST
                )
            }
        }
    }
}
