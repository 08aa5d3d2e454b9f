/*
 * Hosts the app's main screen. On creation it reads the saved role, loads a layout for doctors or
 * patients, or sends any other role to the login screen. It then links a bottom navigation bar to
 * the navigation host's controller and resizes each item's icon. On every destination change it
 * refreshes the token, restores the cached profile for the role from JSON if needed, and shows the
 * bar only on top-level screens. Activity results are passed to the first child fragment of the
 * navigation host, cast to a type chosen by role and request code.
 */
package com.norteria.jou.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.norteria.common.util.Constants
import com.norteria.common.util.PreferenceHelper
import com.norteria.common.util.changeStatusColor
import com.norteria.common.util.isDoctor
import com.norteria.common.util.isPatient
import com.norteria.data.check_existance.CheckExistanceDataRepository
import com.norteria.data.check_existance.CheckExistanceDataStoreFactory
import com.norteria.data.dependencies.DependenciesDataRepository
import com.norteria.data.dependencies.DependenciesDataStoreFactory
import com.norteria.data.mapper.CheckExistanceDataMapper
import com.norteria.data.model.DoctorGetProfileData
import com.norteria.data.model.PatientGetProfileData
import com.norteria.domain.interactor.GetCheckExistanceDoctor
import com.norteria.domain.interactor.GetDependency
import com.norteria.domain.repository.CheckExistanceDoctorEntityRepository
import com.norteria.domain.repository.DependencyEntityRepository
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.factory.DependencyAndCheckExistanceViewModelFactory
import com.norteria.jou.fragment.AddConsultionFragment
import com.norteria.jou.fragment.AddCreditFragment
import com.norteria.jou.fragment.ArticleAddFragment
import com.norteria.jou.fragment.ConsultionDetailFragment
import com.norteria.jou.fragment.ConsultionFragment
import com.norteria.jou.fragment.DoctorDetailFragment
import com.norteria.jou.fragment.HomeFragment
import com.norteria.jou.fragment.MessageFragment
import com.norteria.jou.fragment.PatientPersonalityProfileFragment
import com.norteria.jou.helper.Consts
import com.norteria.jou.interfaces.LicenseAgrementListener
import com.norteria.jou.viewmodel.DependencyAndCheckDoctorExistanceViewModel

/**
 * Implements LicenseAgrementListener so this activity can receive the agreement callback.
 */
class IndexActivity : BaseActivity(), LicenseAgrementListener {

    /**
     * Runs during construction, before onCreate, so compat vector drawables from resources are
     * enabled before any layout inflates.
     */
    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * The acceptance flag is ignored; the callback has no body.
     */
    override fun accepted(isAccept: Boolean) {
    }

    /**
     * Opened on first access, when the activity already has a context. The role, token and cached
     * profiles below are all read from these preferences.
     */
    val prefs by lazy {
        PreferenceHelper.customPrefs(this, "TebcallSharedPref") }


    /**
     * Resolved on first use, which only happens inside the navigation-host block after
     * setContentView. When the role sends the user to login, that block is skipped and the lookup
     * never runs.
     */
    val bottomNavigation by lazy { findViewById<BottomNavigationView>(
        R.id.bottomNavigation
    ) }


    /**
     * Stays null when no navigation host is found, because it is only created inside that branch.
     */
    private var dependencyViewModel: DependencyAndCheckDoctorExistanceViewModel?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored in MyApp.role so that the layout choice, the destination listener and
        // onActivityResult all branch on the same value.
        MyApp.role = prefs.getString("role", Consts.WHITHOUT_ROLE)!!

        if(MyApp.role.isDoctor())
        {
            setContentView(R.layout.patient_index_activity)
        }
        else if(MyApp.role.isPatient())
        {
            setContentView(R.layout.patient_index_activity)
        }
        else
        {
            // Neither doctor nor patient: open LoginActivity and finish. No layout has been set,
            // so the container lookup below finds nothing and all navigation setup is skipped.
            startActivity(
                Intent(
                    this,
                    LoginActivity::class.java
                )
            )
            finish()
        }


        this.changeStatusColor("#cfcdcd")


        // Nullable cast, so a missing container fragment yields null and the let block does not
        // run.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment?



        navHostFragment?.let {
            val navController = it.navController
            // Taps on the bar now navigate, and the selected item follows the current destination.
            setupBottomNavMenu(navController)
            // The first child of BottomNavigationView is its menu view. Each child of the menu
            // view is an item view holding an icon with id R.id.icon.
            val menuView = bottomNavigation.getChildAt(0) as BottomNavigationMenuView

            val count: Int = menuView.childCount
            for (i in 0 until count) {
                val iconView: View = menuView.getChildAt(i)
                    .findViewById(R.id.icon)
                val layoutParams: ViewGroup.LayoutParams =
                    iconView.layoutParams
                val displayMetrics =
                    resources.displayMetrics
                // For patients, the third item (index 2) gets a 70dp square icon with 30dp of
                // bottom padding; every other item gets 26dp. At a density of 2.0, 70dp becomes
                // 140 px, 30dp becomes 60 px and 26dp becomes 52 px.
                if(i==2 && MyApp.role==Consts.PATIENT_ROLE) {
                    // set your height here
                    layoutParams.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 70f, displayMetrics
                    ).toInt()

                    // set your width here
                    layoutParams.width = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 70f, displayMetrics
                    ).toInt()

                    iconView.setPadding(0,0,0, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 30f, displayMetrics
                    ).toInt())
                }
                else {

                    // set your height here
                    layoutParams.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 26f, displayMetrics
                    ).toInt()

                    // set your width here
                    layoutParams.width = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 26f, displayMetrics
                    ).toInt()


                }

                // Assigning layoutParams again requests a new layout, so the changed size takes
                // effect.
                iconView.layoutParams = layoutParams
            }


            // The factory supplies the two interactors. Each is built on its own repository and
            // data store factory, and the provider scopes the view model to this activity.
            dependencyViewModel= ViewModelProviders.of(
                this,
                    DependencyAndCheckExistanceViewModelFactory(
                        GetDependency(DependenciesDataRepository(DependenciesDataStoreFactory(this)) as DependencyEntityRepository),
                        GetCheckExistanceDoctor(CheckExistanceDataRepository(
                            CheckExistanceDataStoreFactory(),
                            CheckExistanceDataMapper()
                        ) as CheckExistanceDoctorEntityRepository)
                    )
                )
                .get(DependencyAndCheckDoctorExistanceViewModel::class.java)
            // Also called right away if the controller already has a current destination. Because
            // of this, the token and profile are loaded before the first screen is shown.
            navController.addOnDestinationChangedListener{navController: NavController, navDestination: NavDestination, bundle: Bundle? ->
                Constants.token=prefs.getString("token","")!!
                // Only loads when nothing is cached. If the stored JSON is empty, Gson returns
                // null, patientInfo stays null, and the read is tried again on the next
                // navigation.
                if(MyApp.role==Consts.PATIENT_ROLE && MyApp.patientInfo==null)
                {
                    val gson = Gson()
                    val json: String =prefs.getString(Constants.PATIENT_PROFILE, "")!!
                    val obj: PatientGetProfileData? = gson.fromJson(
                        json,
                        PatientGetProfileData::class.java
                    )

                    MyApp.patientInfo=obj
                }

                // Same lazy restore for doctors, using the DOCTOR_PROFILE preference and
                // DoctorGetProfileData.
                if(MyApp.role==Consts.DOCTOR_ROLE && MyApp.doctorInfo==null)
                {
                    val gson = Gson()
                    val json: String =prefs.getString(Constants.DOCTOR_PROFILE, "")!!
                    val obj: DoctorGetProfileData? = gson.fromJson(
                        json,
                        DoctorGetProfileData::class.java
                    )

                    MyApp.doctorInfo=obj
                }
                // The bar is shown only on these five destinations. Any other destination sets it
                // to GONE, so the screen content takes the bar's space.
                when (navDestination.id) {
                    R.id.navigation_home,R.id.navigation_doctors,R.id.navigation_add_consultion,R.id.navigation_consultion,R.id.navigation_articles ->{
                        bottomNavigation.visibility = View.VISIBLE

                    }
                    else-> {
                        bottomNavigation.visibility = View.GONE

                    }
                }
            }


        }

    }

    /**
     * NavigationUI keeps the bar's selection and the controller's destination in sync.
     */
    private fun setupBottomNavMenu(navController: NavController) {
        NavigationUI.setupWithNavController(bottomNavigation, navController)
    }



    /**
     * Only logs; the new intent is not processed further.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.d("@#@@@@","IndexActivitydkaskjdh")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        val navHost =  supportFragmentManager.findFragmentById(R.id.container)
        // The first fragment in the nav host's child manager is taken as the screen that started
        // the request. Each branch below casts it to the fragment type expected for its request
        // code.
        val indexFragment = navHost?.childFragmentManager?.fragments?.get(0)


        data?.let {

            // Payment result: a status extra containing "rahyab" together with RESULT_OK goes to
            // AddCreditFragment. The method then returns, so role routing is skipped.
            if(data.getStringExtra(Constants.ARG_PAYMENT_STATUS)!=null &&
                data.getStringExtra(Constants.ARG_PAYMENT_STATUS)!!.contains("rahyab") && resultCode==RESULT_OK)
            {
                val fragment = indexFragment as AddCreditFragment
                fragment.onActivityResult(requestCode,resultCode,data)
                return
            }
        }

        // Branches are checked in order and the first match wins.
        if(MyApp.role.isDoctor())
        {
            // A doctor uploads from the personal profile (from Home) or the doctor profile (from Settings).
            if(requestCode== Consts.UPLOAD_REQUEST_PROFILE && resultCode== Activity.RESULT_OK){

                val fragment = indexFragment!!
                fragment.onActivityResult(requestCode,resultCode,data)
            }
            else if(requestCode== Consts.UPLOAD_REQUEST_PROFILE && resultCode== Activity.RESULT_OK){

                val fragment = indexFragment!!
                fragment.onActivityResult(requestCode,resultCode,data)
            }
            else if(requestCode>=Consts.UPLOAD_COUNCIL_REQUEST_DOCUMENT){

                val fragment = indexFragment!!
                fragment.onActivityResult(requestCode,resultCode,data)
            }else if(requestCode==Consts.Needed_Extra_Informaton_REQUEST_FROM_DOCTOR_HOME&& resultCode== Activity.RESULT_OK){

                // Extra-information result started from the doctor's home screen, forwarded only
                // on RESULT_OK.
                val fragment = indexFragment as HomeFragment
                fragment.onActivityResult(requestCode,resultCode,data)
            }else if(requestCode==Consts.DETAIL_CONSULTION_FROM_MESSAGE_REQ_CODE){

                val fragment = indexFragment as MessageFragment
                fragment.onActivityResult(requestCode,resultCode,data)
            } else if(requestCode==Consts.DETAIL_CONSULTION_FROM_LIST_REQ_CODE){

                // Consultation detail opened from the list is forwarded for any result code,
                // unlike the QR path below, which requires RESULT_OK.
                val fragment = indexFragment as ConsultionFragment
                fragment.onActivityResult(requestCode,resultCode,data)
            } else if(requestCode== Consts.DETAIL_CONSULTION_FROM_QR_CODE&& resultCode== Activity.RESULT_OK){

                val fragment = indexFragment as ConsultionFragment
                fragment.onActivityResult(requestCode,resultCode,data)
            }
            else if(requestCode==Consts.UPLOAD_REQUEST_CONSULTION && resultCode== Activity.RESULT_OK){

                val fragment = indexFragment as ConsultionDetailFragment
                fragment.onActivityResult(requestCode,resultCode,data)
            }
            else if(requestCode==Consts.UPLOAD_IMAGE_REQUEST && resultCode== Activity.RESULT_OK){

                val fragment = indexFragment as ArticleAddFragment
                fragment.onActivityResult(requestCode,resultCode,data)
            }
        }
        else if(MyApp.role.isPatient())
        {
            // Patient profile uploads are forwarded for any result code, including a cancel.
            if(requestCode== Consts.UPLOAD_REQUEST_PROFILE){

                val fragment = indexFragment as PatientPersonalityProfileFragment
                fragment.onActivityResult(requestCode,resultCode,data)
            }
            else if(requestCode== Consts.CONSULTION_DONE_REQUEST){
                // nothing to forward for a finished consultation
            }
            else if(requestCode>=Consts.UPLOAD_COUNCIL_REQUEST_DOCUMENT){

                val fragment = indexFragment as PatientPersonalityProfileFragment
                fragment.onActivityResult(requestCode,resultCode,data)
            }
            else if(requestCode==Consts.Needed_Extra_Informaton_REQUEST_FROM_ADD_FORM){

                val fragment = indexFragment as AddConsultionFragment
                fragment.onActivityResult(requestCode,resultCode,data)
            }
            else if(requestCode==Consts.Needed_Extra_Informaton_REQUEST_FROM_DOCTOR_DETAIL){
                val fragment = indexFragment as DoctorDetailFragment
                fragment.onActivityResult(requestCode,resultCode,data)
            }
            else if(requestCode==Consts.DETAIL_CONSULTION_FROM_MESSAGE_REQ_CODE){
                val fragment = indexFragment as MessageFragment
                fragment.onActivityResult(requestCode,resultCode,data)
            }
            else if(requestCode==Consts.DETAIL_CONSULTION_FROM_LIST_REQ_CODE ||
                requestCode==Consts.DRAFT_CONSULTION_FROM_LIST_REQ_CODE){
                val fragment = indexFragment as ConsultionFragment
                fragment.onActivityResult(requestCode,resultCode,data)
            }
            else if(requestCode==Consts.EDIT_CONSULTION_FROM_DETAIL_REQ_CODE ) {

                // Edits are forwarded only when confirmed; a cancelled edit leaves the detail
                // screen unchanged.
                if(resultCode== Activity.RESULT_OK) {
                    val fragment = indexFragment as ConsultionDetailFragment
                    fragment.onActivityResult(requestCode, resultCode, data)
                }
            }
            else if(requestCode==Consts.UPLOAD_REQUEST_CONSULTION && resultCode== Activity.RESULT_OK){

                val fragment = indexFragment as ConsultionDetailFragment
                fragment.onActivityResult(requestCode,resultCode,data)
            }
        }




    }

}
