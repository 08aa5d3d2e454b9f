/*
 * Runs the splash screen's start-up chain: it gets the Firebase instance token, registers it with
 * the backend, loads the dossier to learn the user's role, loads dependency data, and then loads
 * the doctor or patient profile before opening IndexActivity. Each step starts only from the
 * success branch of the step before it, so the chain moves forward only on Outcome.Success. Five
 * view models are built in onActivityCreated, and each one's state LiveData is observed with
 * viewLifecycleOwner. Every observer turns the Outcome into a Response for setLoadingState and
 * then stores the result in prefs or MyApp fields. Later steps read what earlier steps stored,
 * such as MyApp.role.
 */
package com.norteria.jou.fragment

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.common.util.isDoctor
import com.norteria.common.util.isPatient
import com.norteria.common.util.set
import com.norteria.data.caching.DossierCache
import com.norteria.data.dependencies.DependenciesDataRepository
import com.norteria.data.dependencies.DependenciesDataStoreFactory
import com.norteria.data.dossier.DossierDataRepository
import com.norteria.data.dossier.DossierDataStoreFactory
import com.norteria.data.firebase.FirebaseTokenDataRepository
import com.norteria.data.firebase.FirebaseTokenDataStoreFactory
import com.norteria.data.get_doctor_profile.GetDoctorProfileDataRepository
import com.norteria.data.get_doctor_profile.GetDoctorProfileDataStoreFactory
import com.norteria.data.get_patient_profile.GetPatientProfileDataRepository
import com.norteria.data.get_patient_profile.GetPatientProfileDataStoreFactory
import com.norteria.data.mapper.DoctorGetProfileDataMapper
import com.norteria.data.mapper.DossierDataMapper
import com.norteria.data.mapper.FirebaseTokenDataMapper
import com.norteria.data.mapper.PatientGetProfileDataMapper
import com.norteria.data.request.DossierRequest
import com.norteria.data.request.FirebaseTokenRequest
import com.norteria.domain.interactor.GetDependency
import com.norteria.domain.interactor.GetDoctorProfile
import com.norteria.domain.interactor.GetDossier
import com.norteria.domain.interactor.GetPatientProfile
import com.norteria.domain.interactor.SendFirebaseToken
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.activity.IndexActivity
import com.norteria.jou.factory.DependencyViewModelFactory
import com.norteria.jou.factory.DoctorGetProfileViewModelFactory
import com.norteria.jou.factory.FirebaseTokenViewModelFactory
import com.norteria.jou.factory.GetRoleViewModelFactory
import com.norteria.jou.factory.PatientGetProfileViewModelFactory
import com.norteria.jou.mapper.DoctorGetProfileMapper
import com.norteria.jou.mapper.DossierMapper
import com.norteria.jou.mapper.FirebaseTokenMapper
import com.norteria.jou.mapper.PatientGetProfileMapper
import com.norteria.jou.model.Dependency
import com.norteria.jou.viewmodel.DependencyViewModel
import com.norteria.jou.viewmodel.DoctorGetProfileViewModel
import com.norteria.jou.viewmodel.FirebaseTokenViewModel
import com.norteria.jou.viewmodel.GetRoleViewModel
import com.norteria.jou.viewmodel.PatientGetProfileViewModel

/**
 * Extends ShowFragment<Dependency>, which supplies prefs and setLoadingState.
 */
class SplashScreenFragment : ShowFragment<Dependency>() {

    private lateinit var dependecyViewModel: DependencyViewModel
    private lateinit var patientGetInfoviewModel: PatientGetProfileViewModel
    private lateinit var doctorGetInfoviewModel: DoctorGetProfileViewModel
    private lateinit var getRoleViewModel: GetRoleViewModel
    private lateinit var firebaseTokenViewModel: FirebaseTokenViewModel
    var dialog: AlertDialog? = null

    override fun showItem(item: Dependency) {

    }

    override fun showError(error: Throwable) {

    }

    override fun showLoading(process: Int) {

    }

    companion object {
        fun newInstance() = SplashScreenFragment()
    }

    /**
     * The layout is inflated without attaching it to container, because the fragment manager
     * attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.setHasOptionsMenu(true)
        return inflater.inflate(R.layout.splash_screen_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders scopes each view model to this fragment, so a factory builds a new
        // instance only when none exists yet for this owner. The context!! calls throw if the
        // fragment is not attached. Nothing is observed here; the observers are registered below.
        dependecyViewModel = ViewModelProviders.of(this,
            DependencyViewModelFactory(
                GetDependency(
                    DependenciesDataRepository(
                        DependenciesDataStoreFactory(context!!)))))
            .get(DependencyViewModel::class.java)
        patientGetInfoviewModel = ViewModelProviders.of(this,
            PatientGetProfileViewModelFactory(
                GetPatientProfile(
                    GetPatientProfileDataRepository(
                        GetPatientProfileDataStoreFactory(),
                        PatientGetProfileDataMapper())),
                PatientGetProfileMapper()))
            .get(PatientGetProfileViewModel::class.java)
        doctorGetInfoviewModel = ViewModelProviders.of(this,
            DoctorGetProfileViewModelFactory(
                GetDoctorProfile(
                    GetDoctorProfileDataRepository(
                        GetDoctorProfileDataStoreFactory(context!!),
                        DoctorGetProfileDataMapper())),
                DoctorGetProfileMapper()))
            .get(DoctorGetProfileViewModel::class.java)
        // The dossier store is backed by DossierCache over the fragment's prefs, so role lookups
        // may come from that cache.
        getRoleViewModel = ViewModelProviders.of(this,
            GetRoleViewModelFactory(
                GetDossier(
                    DossierDataRepository(
                        DossierDataStoreFactory(
                            DossierCache(prefs)),
                        DossierDataMapper()))))
            .get(GetRoleViewModel::class.java)
        firebaseTokenViewModel = ViewModelProviders.of(this,
            FirebaseTokenViewModelFactory(
                SendFirebaseToken(
                    FirebaseTokenDataRepository(
                        FirebaseTokenDataStoreFactory(), FirebaseTokenDataMapper())),
                FirebaseTokenMapper()))
            .get(FirebaseTokenViewModel::class.java)
        // The Firebase listeners can fire after the view is destroyed, so both check view for null
        // first. The token observer is registered before the token is sent.
        FirebaseInstanceId.getInstance().getInstanceId()
            .addOnSuccessListener { instanceIdResult: InstanceIdResult? ->
                if (view == null) return@addOnSuccessListener
                val mToken = instanceIdResult?.token ?: ""
                initFirebaseTokenSwipeToRefresh(mToken)
                sendNotification(instanceIdResult?.token ?: "")
            }
            .addOnFailureListener { e -> if (view != null) { initFirebaseTokenSwipeToRefresh(""); sendNotification("NA") } }
        // These observers register right away and only react once their view model emits. The
        // dossier observer starts dependency loading, and the dependency observer starts the
        // profile request.
        initDependencySwipeToRefresh()
        initGetPatientProfileSwipeToRefresh()
        initGetDoctorProfileSwipeToRefresh()
        initDossierSwipeToRefresh()
    }

    private fun initDependencySwipeToRefresh() {
        // In every observer the Outcome maps to a Response: Runing passes its progress, Failure
        // its throwable, Empty its message, and any other state, which is Success, becomes
        // progress 100.
        dependecyViewModel.refreshState.observe(viewLifecycleOwner, Observer {
            val response: Response?
            when (it) {
                is Outcome.Runing -> response = Response(progress = it.progress)
                is Outcome.Failure -> {
                    response = Response(it.e)
                }
                is Outcome.Empty -> response = Response(message = it.message)
                else -> response = Response(progress = 100)
            }
            // Observers bound to viewLifecycleOwner run only while the view exists, so requireView
            // does not throw here. The error wrapper is looked up again on every emission.
            val view = requireView().findViewById<View>(R.id.wraperEmptyError) as LinearLayout
            setLoadingState(response, null, view, dependecyViewModel)
            if (it is Outcome.Success) {
                // The dependency data is kept in the MyApp field so other screens can read it
                // after this fragment is gone.
                MyApp.dependencyData = it.data
                val pInfo: PackageInfo = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
                val version = pInfo.versionName
                // This step depends on MyApp.role having been set by the dossier observer, which
                // is what triggered getDependency.
                sendProfileRequest()
            }
        })
    }

    private fun sendNotification(tokenFirebase: String) {
        firebaseTokenViewModel.sendFirebaseToken(FirebaseTokenRequest(fcm_token = tokenFirebase))
    }

    private fun sendProfileRequest() {
        // isDoctor is checked first, so a role string that passes both checks takes the doctor
        // path.
        if (MyApp.role.isDoctor())
            doctorGetInfoviewModel.getProfile()
        else if (MyApp.role.isPatient())
            patientGetInfoviewModel.getProfile()
        else
            activity!!.supportFragmentManager.beginTransaction()
                .replace(com.norteria.data.R.id.container, ChooseRoleFragment.newInstance())
                .commit()
    }

    private fun initGetPatientProfileSwipeToRefresh() {
        // This observer reacts only to a profile load started by sendProfileRequest for the
        // patient role.
        patientGetInfoviewModel.refreshState.observe(viewLifecycleOwner, Observer {
            val response: Response?
            when (it) {
                is Outcome.Runing -> response = Response(progress = it.progress)
                is Outcome.Failure -> response = Response(it.e)
                is Outcome.Empty -> response = Response(message = it.message)
                else -> response = Response(progress = 100)
            }
            val view = requireView().findViewById<View>(R.id.wraperEmptyError) as LinearLayout
            setLoadingState(response, null, view, patientGetInfoviewModel)
            if (it is Outcome.Success) {
                Log.d("kjekjd", "@@@@@@@@@@@@@@@@@@@@@")
                // The patient profile is saved as Gson JSON under PATIENT_PROFILE and also kept in
                // MyApp. acceptedLicense is true only for a positive license_agreement: 0 gives
                // false and 1 gives true.
                prefs.set(Constants.PATIENT_PROFILE, Gson().toJson(it.data))
                MyApp.patientInfo = it.data
                MyApp.acceptedLicense = it.data.license_agreement > 0
                MyApp.credit = it.data.credit
                // The splash activity finishes right after starting IndexActivity, so Back does
                // not return to it. If the fragment is already detached, activity is null and
                // neither call runs.
                activity?.startActivity(Intent(getActivity(), IndexActivity::class.java))
                activity?.finish()
            } else if (it is Outcome.Failure) {
                Log.d("sdkd", it.e.message ?: "")
            }
        })
    }

    private fun initGetDoctorProfileSwipeToRefresh() {
        // The doctor view model exposes its state as profileRefreshState rather than refreshState.
        doctorGetInfoviewModel.profileRefreshState.observe(viewLifecycleOwner, Observer {
            val response: Response?
            when (it) {
                is Outcome.Runing -> response = Response(progress = it.progress)
                is Outcome.Failure -> response = Response(it.e)
                is Outcome.Empty -> response = Response(message = it.message)
                else -> response = Response(progress = 100)
            }
            val view = requireView().findViewById<View>(R.id.wraperEmptyError) as LinearLayout
            setLoadingState(response, null, view, doctorGetInfoviewModel)
            if (it is Outcome.Success) {
                // This mirrors the patient branch, except the JSON goes under DOCTOR_PROFILE and
                // no credit is copied.
                prefs.set(Constants.DOCTOR_PROFILE, Gson().toJson(it.data))
                MyApp.doctorInfo = it.data
                MyApp.acceptedLicense = it.data.license_agreement > 0
                activity?.startActivity(Intent(getActivity(), IndexActivity::class.java))
                activity?.finish()
            } else if (it is Outcome.Failure) {
                Log.d("sdkd", it.e.message ?: "")
            }
        })
    }

    private fun initDossierSwipeToRefresh() {
        getRoleViewModel.dossierState.observe(viewLifecycleOwner, Observer {
            val response: Response?
            when (it) {
                is Outcome.Runing -> response = Response(progress = it.progress)
                is Outcome.Failure -> response = Response(it.e)
                is Outcome.Empty -> response = Response(message = it.message)
                else -> response = Response(progress = 100)
            }
            val view = requireView().findViewById<View>(R.id.wraperEmptyError) as LinearLayout
            setLoadingState(response, null, view, getRoleViewModel)
            if (it is Outcome.Success) {
                // Roles are stored comma-separated ("5", "4,5") in MyApp.role and under "role" in
                // prefs, the form the screens compare. This must happen before getDependency,
                // because dependency success leads to sendProfileRequest, which reads MyApp.role.
                MyApp.role = DossierMapper().transform(DossierDataMapper().transform(it.data)).roles.orEmpty().joinToString(",")
                prefs.set("role", MyApp.role)
                // Loads dependencies with an empty argument. Its success leads on to the profile
                // request.
                dependecyViewModel.getDependency("")
            } else if (it is Outcome.Failure) {

            }
        })
    }

    private fun initFirebaseTokenSwipeToRefresh(firebaseToken: String) {
        // The firebaseToken parameter is not read inside this observer. The token itself was
        // already sent by sendNotification.
        firebaseTokenViewModel.refreshState.observe(viewLifecycleOwner, Observer {
            val response: Response?
            when (it) {
                is Outcome.Runing -> response = Response(progress = it.progress)
                is Outcome.Failure -> response = Response(it.e)
                is Outcome.Empty -> response = Response(message = it.message)
                else -> response = Response(progress = 100)
            }
            val view = requireView().findViewById<View>(R.id.wraperEmptyError) as LinearLayout
            setLoadingState(response, null, view, firebaseTokenViewModel)
            if (it is Outcome.Success) {
                // The topic list is stored as JSON under USER_TOPIC, and the app subscribes to
                // each topic by name. Subscription results are only logged, so the dossier request
                // below goes out without waiting for them.
                prefs.set(Constants.USER_TOPIC, Gson().toJson(it.data))
                it.data.forEach {
                    FirebaseMessaging.getInstance().subscribeToTopic(it.name)
                        .addOnCompleteListener { task ->
                            Log.d("@#@", task.isSuccessful.toString())
                        }
                }
                // The dossier request carries the phone number stored under "phoneNumber" in
                // prefs, or an empty string when none is stored, serialized to JSON with Gson.
                getRoleViewModel.dossier(Gson().toJson(DossierRequest(prefs.getString("phoneNumber", null)
                    ?: "")))
            } else if (it is Outcome.Failure) {
                Log.d("sdkd", it.e.message ?: "")
            }
        })
    }
}
