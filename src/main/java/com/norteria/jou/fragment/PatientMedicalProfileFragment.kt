/*
 * Shows a patient's medical profile (height, weight, sensitivities, background illness) in
 * editable fields and sends edits back through a view model. On start it builds the view model
 * from a get use case and a set use case, asks it to load the profile, and observes two
 * refresh-state streams, one for each operation. A loaded profile fills the fields and becomes the
 * request that Save sends, and saving first copies every non-blank field into that request. After
 * a save succeeds the profile is loaded again, and that reload closes the screen through the
 * forceSetRequest flag instead of refilling the fields.
 */
package com.norteria.jou.fragment

import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.norteria.common.custom.setToolbar
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.common.util.hideKeyboard
import com.norteria.data.get_patient_profile.GetPatientProfileDataRepository
import com.norteria.data.get_patient_profile.GetPatientProfileDataStoreFactory
import com.norteria.data.mapper.PatientGetProfileDataMapper
import com.norteria.data.mapper.PatientSetProfileDataMapper
import com.norteria.data.request.PatientSetMedicalProfileRequest
import com.norteria.data.set_patient_profile.SetPatientMedicalProfileDataRepository
import com.norteria.data.set_patient_profile.SetPatientMedicalProfileDataStoreFactory
import com.norteria.domain.interactor.GetPatientProfile
import com.norteria.domain.interactor.SetPatientMedicalProfile
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.custom.Utility
import com.norteria.jou.factory.PatientMedicalProfileViewModelFactory
import com.norteria.jou.mapper.PatientGetProfileMapper
import com.norteria.jou.mapper.PatientSetProfileMapper
import com.norteria.jou.model.ItemIcon
import com.norteria.jou.model.PatientGetProfile
import com.norteria.jou.model.PatientSetProfile
import com.norteria.jou.viewmodel.PatientMedicalProfileViewModel

import kotlinx.android.synthetic.main.medical_patient_profile_fragment.view.*

class PatientMedicalProfileFragment : ShowFragment<Pair<PatientGetProfile?, PatientSetProfile?>>() {

    // Assigned only in showItem when a loaded profile arrives, so reading it before the first load
    // throws.
    private lateinit var patientInfo: PatientGetProfile
    // Read from the arguments in onCreate, and false when the argument is missing.
    private var fromNeededForm: Boolean = false
    private lateinit var patientMedicalProfileViewModel: PatientMedicalProfileViewModel
    // When its title is non-null, checkfieldsChange writes it into the request's blood type.
    private var bloodePatient: ItemIcon? = null
    // Cleared by checkfieldsChange when a validator fails, and set back to true only in the else
    // branch of sendInfoProfile.
    private var allFieldsValid: Boolean = true
    private var oneFieldChange: Boolean = false
    // Set by a successful save. The next profile that showItem receives then closes the screen
    // instead of refilling the fields, and the flag is cleared again.
    private var forceSetRequest: Boolean = false
    var dialog: AlertDialog? = null

    // Stays null until the first profile loads. Until then, pressing Save sends nothing.
    private var request: PatientSetMedicalProfileRequest? = null

    var bloodItems: List<ItemIcon> = arrayListOf()

    companion object {
        // Stores the flag in the argument bundle, which onCreate reads back.
        fun newInstance(fromNeededForm: Boolean): PatientMedicalProfileFragment {
            val args: Bundle = Bundle()
            val fragment: PatientMedicalProfileFragment = PatientMedicalProfileFragment()
            args.putBoolean(Constants.ARG_INFORMATION_NEEDED_FORM, fromNeededForm)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            fromNeededForm = it.getBoolean(Constants.ARG_INFORMATION_NEEDED_FORM, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Tells the host that this fragment adds items to the options menu.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.medical_patient_profile_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view is non-null here because onActivityCreated runs after onCreateView has returned
        // the inflated layout.
        setToolbar(view!!.toolbar, getString(R.string.patient_medical_property), true)
        // Forces left-to-right layout on the numeric height and weight fields, even under a
        // right-to-left locale.
        ViewCompat.setLayoutDirection(view!!.edtHeightPatient, ViewCompat.LAYOUT_DIRECTION_LTR)
        ViewCompat.setLayoutDirection(view!!.edtWeightPatient, ViewCompat.LAYOUT_DIRECTION_LTR)
        patientMedicalProfileViewModel = ViewModelProviders.of(
            this,
            PatientMedicalProfileViewModelFactory(
                GetPatientProfile(GetPatientProfileDataRepository(GetPatientProfileDataStoreFactory(), PatientGetProfileDataMapper())),
                PatientGetProfileMapper(),
                SetPatientMedicalProfile(SetPatientMedicalProfileDataRepository(SetPatientMedicalProfileDataStoreFactory(), PatientSetProfileDataMapper())),
                PatientSetProfileMapper()
            )
        ).get(PatientMedicalProfileViewModel::class.java)
        // The load starts before the observers below are registered. They still get its result,
        // because a LiveData hands its latest value to an observer that becomes active.
        patientMedicalProfileViewModel.getProfile()
        view!!.btnSaveProfile.setOnClickListener({
            sendInfoProfile()
        })
        // Touching outside the fields closes the soft keyboard
        view!!.wraperMedicalProperty.setOnTouchListener { v, event ->
            v.hideKeyboard()
            // Returning false leaves the touch unconsumed, so the view's normal touch handling
            // still runs.
            false
        }
        initGetProfileSwipeToRefresh()
        initSetProfileSwipeToRefresh()
    }

    override fun showLoading(process: Int) {
    }

    override fun showError(error: Throwable) {
    }

    // Exactly one side of the pair is expected to be non-null. A loaded profile either fills the
    // fields or, right after a save, closes the screen. A save result shows a confirmation and
    // triggers a reload, which then comes back here through the first branch.
    override fun showItem(t: Pair<PatientGetProfile?, PatientSetProfile?>) {
        if (t.first != null) {
            patientInfo = t.first!!
            if (forceSetRequest) {
                forceSetRequest = false
                activity!!.onBackPressed()
            } else {
                setRequestAndView(patientInfo)
            }
        } else if (t.second != null) {
            Log.d("bbbb", "##########")
            showMessageBar(getString(R.string.edit_profile_ok))
            patientMedicalProfileViewModel.getProfile()
        }

    }

    // Builds the save request from the loaded profile. Each field is filled only when the
    // request's matching value is non-empty, so an empty value leaves the field's current text
    // untouched.
    private fun setRequestAndView(patientInfo: PatientGetProfile) {
        request = Utility.patientGetToSetMedicality(patientInfo)
        if (request!!.height.isNullOrEmpty().not()) {
            view!!.edtHeightPatient.setText(Editable.Factory.getInstance().newEditable(patientInfo.height))
        }

        if (request!!.weight.isNullOrEmpty().not()) {
            view!!.edtWeightPatient.setText(Editable.Factory.getInstance().newEditable(patientInfo.weight))
        }

        if (request!!.sensitivities.isNullOrEmpty().not()) {
            view!!.edtSensivityPatient.setText(Editable.Factory.getInstance().newEditable(patientInfo.sensitivities))
        }
        if (request!!.backround_illness.isNullOrEmpty().not()) {
            view!!.edtCurrentillnessPatient.setText(Editable.Factory.getInstance().newEditable(patientInfo.backroundIllness))
        }
    }


    private fun isHeightValidate(): Boolean {
        return true
    }


    private fun isWeightValidate(): Boolean {
        return true
    }

    // Overwrites request values with the trimmed text of each non-blank field. Blank fields keep
    // the value that came from the loaded profile. For example, a height field holding " 172 "
    // sets request.height to "172", while an empty weight field keeps the loaded weight. A failed
    // height or weight check returns early, so the fields after it are not copied.
    private fun checkfieldsChange() {
        if (request != null) {
            if (view!!.edtHeightPatient.text.toString().trim().isEmpty().not()) {
                if (!isHeightValidate()) {
                    allFieldsValid = false
                    return
                }
                oneFieldChange = true
                request!!.height = view!!.edtHeightPatient.text.toString().trim()
            }
            if (view!!.edtWeightPatient.text.toString().trim().isEmpty().not()) {
                if (!isWeightValidate()) {
                    allFieldsValid = false
                    return
                }
                oneFieldChange = true
                request!!.weight = view!!.edtWeightPatient.text.toString().trim()
            }
            if (view!!.edtSensivityPatient.text.toString().trim().isEmpty().not()) {
                oneFieldChange = true
                request!!.sensitivities = view!!.edtSensivityPatient.text.toString().trim()
            }

            if (view!!.edtCurrentillnessPatient.text.toString().trim().isEmpty().not()) {
                oneFieldChange = true
                request!!.backround_illness = view!!.edtCurrentillnessPatient.text.toString().trim()
            }

            if (bloodePatient?.title != null) {
                oneFieldChange = true
                request!!.blood_type = bloodePatient?.title
            }
        }

    }


    // Sends the request only when validation passed and a profile has already loaded. Otherwise it
    // resets both flags so the next attempt starts fresh.
    private fun sendInfoProfile() {
        checkfieldsChange()
        if (allFieldsValid && request != null) {
            patientMedicalProfileViewModel.setProfile(request!!)
        } else {
            allFieldsValid = true
            oneFieldChange = false
        }
    }

    private fun initGetProfileSwipeToRefresh() {
        patientMedicalProfileViewModel.getProfileRefreshState().observe(viewLifecycleOwner, Observer {
            // Turns each Outcome into a Response, placing the error, the message or the progress
            // in its own position. Any other outcome, such as Success, counts as progress 100.
            val response =
                when (it) {
                    is Outcome.Runing -> {
                        Response(null, null, it.progress)
                    }
                    is Outcome.Failure -> {
                        Response(it.e, null, null)
                    }
                    is Outcome.Empty -> {
                        Response(null, it.message, null)
                    }
                    else -> {
                        Response(null, null, 100)
                    }
                }
            // Passes the state to the base class together with the container used for the empty
            // and error views.
            setLoadingState(response, null, view!!.wraperEmptyError as LinearLayout, patientMedicalProfileViewModel)
            when (it) {
                is Outcome.Success -> {
                    // Keeps the raw data app-wide, while the screen gets it mapped twice: first by
                    // the data-layer mapper, then by the presentation mapper.
                    MyApp.patientInfo = it.data
                    showItem(
                        Pair(
                            PatientGetProfileMapper().transform(PatientGetProfileDataMapper().transform(it.data)),
                            null
                        )
                    )
                }
                is Outcome.Failure -> {
                    showError(it.e)
                }
            }
        })
    }

    private fun initSetProfileSwipeToRefresh() {
        patientMedicalProfileViewModel.getProfileSetRefreshState().observe(
            viewLifecycleOwner,
            Observer {
                val response =
                    when (it) {
                        is Outcome.Runing -> {
                            Response(null, null, it.progress)
                        }
                        is Outcome.Failure -> {
                            Response(it.e, null, null)
                        }
                        is Outcome.Empty -> {
                            Response(null, it.message, null)
                        }
                        else -> {
                            Response(null, null, 100)
                        }
                    }
                // Uses the same empty/error container as the load observer, so load and save
                // states share one area of the screen.
                setLoadingState(response, null, view!!.wraperEmptyError as LinearLayout, patientMedicalProfileViewModel)
                when (it) {
                    is Outcome.Success -> {
                        // Must be set before showItem. The reload that showItem starts will then
                        // close the screen when its profile arrives, instead of refilling the
                        // fields.
                        forceSetRequest = true
                        Log.d("aaaaa", "##########")
                        showItem(
                            Pair(
                                null,
                                PatientSetProfileMapper().transform(PatientSetProfileDataMapper().transform(it.data))
                            )
                        )
                    }
                    is Outcome.Failure -> {
                        showError(it.e)
                    }
                }
            })
    }
}
