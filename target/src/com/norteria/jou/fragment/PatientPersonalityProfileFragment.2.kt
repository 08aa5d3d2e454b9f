package com.norteria.jou.fragment

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jakewharton.rxbinding2.widget.RxTextView
import com.galbeno.datepicker.date.DatePickerDialog
import com.norteria.common.custom.setToolbar
import com.norteria.common.util.Constants
import com.norteria.common.util.hideKeyboard
import com.norteria.common.util.Outcome
import com.norteria.common.util.ProgressRequestBody
import com.norteria.common.util.isDoctor
import com.norteria.common.util.isPatient
import com.norteria.data.get_doctor_profile.GetDoctorProfileDataRepository
import com.norteria.data.get_doctor_profile.GetDoctorProfileDataStoreFactory
import com.norteria.data.get_patient_profile.GetPatientProfileDataRepository
import com.norteria.data.get_patient_profile.GetPatientProfileDataStoreFactory
import com.norteria.data.mapper.transformData
import com.norteria.data.mapper.DoctorGetProfileDataMapper
import com.norteria.data.mapper.DoctorSetProfileDataMapper
import com.norteria.data.mapper.PatientGetProfileDataMapper
import com.norteria.data.mapper.PatientSetProfileDataMapper
import com.norteria.data.set_doctor_profile.SetDoctorProfileDataRepository
import com.norteria.data.set_doctor_profile.SetDoctorProfileDataStoreFactory
import com.norteria.data.set_patient_profile.SetPatientPersonalityProfileDataRepository
import com.norteria.data.set_patient_profile.SetPatientPersonalityProfileDataStoreFactory
import com.norteria.domain.interactor.GetDoctorProfile
import com.norteria.domain.interactor.GetPatientProfile
import com.norteria.domain.interactor.SetDoctorProfile
import com.norteria.domain.interactor.SetPatientPersonalityProfile
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.factory.DoctorProfileViewModelFactory
import com.norteria.jou.factory.PatientPersonalityProfileViewModelFactory
import com.norteria.jou.mapper.transform
import com.norteria.jou.mapper.DoctorGetProfileMapper
import com.norteria.jou.mapper.DoctorSetProfileMapper
import com.norteria.jou.mapper.PatientGetProfileMapper
import com.norteria.jou.mapper.PatientSetProfileMapper
import com.norteria.jou.model.Dependency
import com.norteria.jou.model.DoctorGetProfile
import com.norteria.jou.model.PatientGetProfile
import com.norteria.jou.viewmodel.DoctorProfileViewModel
import com.norteria.jou.viewmodel.PatientPersonalityProfileViewModel

import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function

import kotlin.Triple

import kotlinx.android.synthetic.main.fragment_patient_personality_profile.*

class PatientPersonalityProfileFragment : ShowFragment(), DatePickerDialog.OnDateSetListener,
    ProgressRequestBody.UploadCallbacks {

    lateinit var dependencyData: Dependency

    private lateinit var patientPersonalityProfileViewModel: PatientPersonalityProfileViewModel
    private var patientInfo: PatientGetProfile? = null

    private var doctorInfo: DoctorGetProfile? = null
    private lateinit var doctorProfileViewModel: DoctorProfileViewModel

    private lateinit var sub: CompositeDisposable
    var oneFieldChange: Boolean = false
    private var personName: String = ""

    // textChanges emits the live, mutable CharSequence; converting it to a String fixes the value
    // before it is compared with personName.
    private val charSequenceToString = Function<CharSequence, String> { t ->
        t.toString()
    }

    companion object {
        /**
         * The flag is stored in the arguments so that it survives when the system recreates the
         * fragment.
         */
        fun newInstance(fromNeededForm: Boolean): PatientPersonalityProfileFragment {
            val args = Bundle()
            val fragment = PatientPersonalityProfileFragment()
            args.putBoolean(Constants.ARG_INFORMATION_NEEDED_FORM, fromNeededForm)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Only the enable flag depends on the role; the consultant group below starts hidden for
        // every role and then follows the checkbox.
        if (isDoctor(MyApp.role))
            chkBeConsultant.isEnabled = false
        grpConsultant.visibility = View.GONE

        chkBeConsultant.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                grpConsultant.visibility = View.VISIBLE
            } else {
                grpConsultant.visibility = View.GONE
            }
        }


        setToolbar(this, toolbar, getString(R.string.profile), true)

        // This must exist before the text-change subscription below is added to it.
        sub = CompositeDisposable()
        // This throws if MyApp.dependencyData is null; reading dependencyData before this line
        // also throws.
        dependencyData = MyApp.dependencyData!!.transformData().transform()

        this.run {
            // The view model is scoped to this fragment, so the factory runs only when no instance
            // exists yet, and the instance survives configuration changes.
            val patientProvider = ViewModelProviders.of(
                this@PatientPersonalityProfileFragment,
                DoctorProfileViewModelFactory(
                    GetDoctorProfile(GetDoctorProfileDataRepository(GetDoctorProfileDataStoreFactory(context!!), DoctorGetProfileDataMapper())),
                    DoctorGetProfileMapper(),
                    SetDoctorProfile(SetDoctorProfileDataRepository(SetDoctorProfileDataStoreFactory(), DoctorSetProfileDataMapper())),
                    DoctorSetProfileMapper()
                )
            )
            doctorProfileViewModel = patientProvider.get(DoctorProfileViewModel::class.java)
        }


        this.run {
            val patientProvider = ViewModelProviders.of(
                this@PatientPersonalityProfileFragment,
                PatientPersonalityProfileViewModelFactory(
                    GetPatientProfile(GetPatientProfileDataRepository(GetPatientProfileDataStoreFactory(), PatientGetProfileDataMapper())),
                    PatientGetProfileMapper(),
                    SetPatientPersonalityProfile(SetPatientPersonalityProfileDataRepository(SetPatientPersonalityProfileDataStoreFactory(), PatientSetProfileDataMapper())),
                    PatientSetProfileMapper()
                )
            )
            patientPersonalityProfileViewModel =
                patientProvider.get(PatientPersonalityProfileViewModel::class.java)
        }

        // Tied to the view lifecycle, so updates stop when the view is destroyed. Only a success
        // whose third element is set reaches showResponse; every other outcome is ignored here.
        patientPersonalityProfileViewModel.response().observe(viewLifecycleOwner, Observer {
            when (it) {
                is Outcome.Success -> {
                    if (it.data.third != null)
                        showResponse(it)
                }
            }
        })

         maritalStatusInitView()

         birthDateInitView()

         provinceInitView()

        edtNamePatient.setOnEditorActionListener{ v, actionId, event ->
            when(actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    hideKeyboard(edtNamePatient)
                    edtNamePatient.clearFocus()
                    // Pressing Done marks the form as changed even when the text is the same as
                    // the loaded name.
                    oneFieldChange = true
                    return@setOnEditorActionListener true
                }
            }
            // Returning false leaves every other IME action to the default handling.
            return@setOnEditorActionListener  false
        }

         imageProfileInitView()

         sexInitView(  )

        // A checked consultant box saves the profile as a doctor profile
        btnSaveProfile.setOnClickListener {
            if (chkBeConsultant.isChecked) {
                sendDoctorInfoProfile()
            }else{
                sendPaientInfoProfile()
            }
        }

        // This replaces any earlier focus listener with one that does nothing.
        edtNamePatient.setOnFocusChangeListener(View.OnFocusChangeListener { _, _ -> })

         initGetProfileSwipeToRefresh()

         initSetProfileSwipeToRefresh()

        initGetDoctorProfileSwipeToRefresh()

        initSetDoctorProfileSwipeToRefresh()

        // A profile cached in MyApp is mapped through the data mapper and then the presentation
        // mapper and shown at once with empty second and third elements; a network fetch happens
        // only when nothing is cached.
        if (isDoctor(MyApp.role)){
            if(MyApp.doctorInfo!=null)
                showDoctorItem(Triple( DoctorGetProfileMapper().transform(DoctorGetProfileDataMapper().transform(MyApp.doctorInfo!!)), null, null))
            else
                doctorProfileViewModel.getProfile()
        }
        else if(isPatient(MyApp.role)){
            if(MyApp.patientInfo!=null)
                showItem(Triple( PatientGetProfileMapper().transform(PatientGetProfileDataMapper().transform(MyApp.patientInfo!!)), null, null))
            else
                patientPersonalityProfileViewModel.getProfile()
        }
        // The form counts as changed while the typed name differs from the loaded one
        sub.add(
            RxTextView.textChanges(edtNamePatient)
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.DROP)
                .map(charSequenceToString)
                .doOnNext {
                    // This overwrites the flag on every edit, so typing back the loaded name
                    // clears a change that Done had set.
                    oneFieldChange = it != personName
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                        },
                    {
                    })
        )

        imageDoctorInitProfileView()
    }

}
