/*
 * Drives the phone-number entry screen. It restores the saved session, skips ahead when a verified
 * session exists, and otherwise sends the typed number with a device identifier to the server.
 * applyActionDone validates and normalizes the number, resolves the identifier and hands an
 * IntroduceRequest to IntroduceViewModel. Two LiveData observers turn the view model's introduce
 * and dossier outcomes into loading state and then into showItem or showError, each passing a Pair
 * with only one side filled. Session values are shared through prefs and the static fields of
 * Constants and MyApp, which this screen both reads on start and writes after results.
 */
package com.norteria.jou.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.common.util.hideKeyboard
import com.norteria.common.util.set
import com.norteria.data.caching.DossierCache
import com.norteria.data.dossier.DossierDataRepository
import com.norteria.data.dossier.DossierDataStoreFactory
import com.norteria.data.introduce.IntroduceDataRepository
import com.norteria.data.introduce.IntroduceDataStoreFactory
import com.norteria.data.mapper.DossierDataMapper
import com.norteria.data.mapper.IntroduceDataMapper
import com.norteria.data.model.DossierData
import com.norteria.data.model.IntroduceData
import com.norteria.data.request.IntroduceRequest
import com.norteria.domain.interactor.GetDossier
import com.norteria.domain.interactor.SetIntroduce
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.DossierMapper
import com.norteria.jou.mapper.IntroduceMapper
import com.norteria.jou.model.Dossier
import com.norteria.jou.model.Introduce
import com.norteria.jou.viewmodel.BaseViewModel
import com.norteria.jou.viewmodel.IntroduceViewModel
import kotlinx.android.synthetic.main.introduce_fragment.*
import retrofit2.HttpException
import java.net.SocketTimeoutException

/**
 * The type argument pairs the two results this screen can receive, one from the introduce call and
 * one from the dossier call.
 */
class IntroduceFragment : ShowFragment<Pair<Introduce?, Dossier?>>() {
    private lateinit var introduceViewModel: IntroduceViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.introduce_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each read passes a default, so a missing key yields that default rather than null. These
        // globals are filled again from prefs on every start, after showItem or applyActionDone
        // wrote them.
        Constants.token = prefs.getString("token", "")!!

        MyApp.role = prefs.getString("role", Consts.WHITHOUT_ROLE)!!

        (prefs.getString("password", ""))!!.let { MyApp.password = (it) }

        (prefs.getString(Constants.PROVINCE_ID, ""))!!.let { MyApp.provinanceId = (it) }


        ViewCompat.setLayoutDirection(edtPhoneNumber, 0)// left-to-right

        // A blank or whitespace-only token keeps the user on this screen. With a token, the
        // VERIFY_CALLED_OK flag set by showItem decides the jump: no saved password goes to the
        // splash screen, and a saved one goes to PasswordKeywordFragment, which is put on the back
        // stack so Back returns here.
        if (!Constants.token.trim().isNullOrEmpty()) {
            if (prefs.getBoolean(Constants.VERIFY_CALLED_OK, false)) {
                if (MyApp.password.isNullOrEmpty())
                    activity!!.supportFragmentManager.beginTransaction()
                        .replace(
                            com.norteria.data.R.id.container,
                            SplashScreenFragment.newInstance()
                        )
                        .commit()
                else
                    activity!!.supportFragmentManager.beginTransaction()
                        .replace(
                            com.norteria.data.R.id.container,
                            PasswordKeywordFragment.newInstance()
                        )
                        .addToBackStack(Consts.KEY_WORD_FRAGMENT)
                        .commit()
            }


        }

        // The setup below still runs when a replacement was committed above, because commit only
        // schedules it. The interactors are built here by hand, and the dossier repository reads
        // through a DossierCache backed by the same prefs.
        val getItem =
            SetIntroduce(
                IntroduceDataRepository(
                    IntroduceDataStoreFactory(),
                    IntroduceDataMapper()
                )
            )

        val dossierCache = DossierCache(prefs)
        val dosssier =
            GetDossier(
                DossierDataRepository(
                    DossierDataStoreFactory(
                        dossierCache
                    ), DossierDataMapper()
                )
            )
        introduceViewModel =
            IntroduceViewModel(getItem, IntroduceMapper(), dosssier, DossierMapper())
        // Tapping the button and the keyboard's Done action share one path. Returning true for
        // Done consumes the event, and other actions fall through to the default handling.
        btnAddPhone.setOnClickListener { applyActionDone() }

        edtPhoneNumber.setOnEditorActionListener { v, actionId, event ->

            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    applyActionDone()
                    true
                }
                else -> false
            }

        }

        imvClose.setOnClickListener { activity?.finish() }

        // Observers are attached only after introduceViewModel is assigned, since it is lateinit.
        // They use viewLifecycleOwner, so they stop with the view.
        initIntroduceSwipeToRefresh()
        initDossierSwipeToRefresh()

        // hide keyboard when the field loses focus
        edtPhoneNumber.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                v.hideKeyboard()
            }
        }
        edtPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The lengths match the two local forms getValidPhoneNumber accepts: 11 characters
                // starting with 0, e.g. 09121234567, or 10 without it, e.g. 9121234567. The
                // 13-character +98 form never hides the keyboard here.
                val edt = edtPhoneNumber
                // hide the keyboard once a complete number has been typed
                if (edt.text.toString().length == 11 && edt.text
                        .toString()
                        .startsWith("0")
                ) {
                    hideKeyboard(edt)
                } else if (edt.text.toString().length == 10 && edt.text
                        .toString()
                        .startsWith("0") === false
                ) {
                    hideKeyboard(edt)
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

    }

    private fun isPhoneValidated(): Boolean {
        val phoneNumber = edtPhoneNumber.text.toString().trim()
        // Accepts three prefixes, each followed by nine digits: +989 (13 characters), 09 (11) or 9
        // (10). Every match therefore fits one non-empty branch of getValidPhoneNumber.
        val regex = "^(?:\\+989|09|9)[0-9]{9}\$"
        if (!phoneNumber.matches(regex.toRegex())) {
            run {
                // On failure the error goes on the EditText itself. On success only
                // tilPhoneNumber's error is turned off.
                edtPhoneNumber.error = resources.getString(R.string.add_valid_phone)
            }
            return false
        } else {
            run {
                tilPhoneNumber.isErrorEnabled = false
            }
            return true
        }


    }

    companion object {
        fun newInstance() = IntroduceFragment()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.main_menu, menu)

    }

    /**
     * Set by applyActionDone before the request is sent, and read by showError to open
     * VerifyFragment with the same number and identifier.
     */
    var phoneNumber: String? = null
    var imei: String? = null
    /**
     * A filled first side holds the token. Otherwise the second side must be non-null: its roles
     * and ids are stored, as after VerifyFragment, and the splash screen starts the session.
     */
    override fun showItem(it: Pair<Introduce?, Dossier?>) {
        val introduce = it.first
        val dosssier = it.second
        if (introduce != null) {
            // The introduce message is kept as the token in both prefs and Constants, so
            // onActivityCreated restores it on the next start.
            prefs["token"] = introduce.message
            Constants.token = introduce.message
        } else {
            prefs["role"] = dosssier!!.roles
            // Roles are flattened for MyApp, e.g. [doctor, patient] becomes "doctor,patient". Null
            // roles give an empty string.
            MyApp.role = dosssier.roles.orEmpty().joinToString(",")
            prefs["myPatientId"] = dosssier.patient_id
            prefs["myDoctorId"] = dosssier.doctor_id
            // This flag, together with the token, lets onActivityCreated skip this screen on later
            // starts.
            prefs[Constants.VERIFY_CALLED_OK] = true
            activity!!.supportFragmentManager.beginTransaction()
                .replace(com.norteria.data.R.id.container, SplashScreenFragment.newInstance())
                .commit()
        }

    }

    override fun showError(error: Throwable) {
        if (error is HttpException) {
            // Both 412 and 409 send the user to VerifyFragment with the number and identifier held
            // in phoneNumber and imei. Other codes and non-HTTP errors only re-enable the button.
            if (error.code() == 412) {
                activity!!.supportFragmentManager.beginTransaction()
                    .replace(
                        com.norteria.data.R.id.container,
                        VerifyFragment.newInstance(phoneNumber!!, imei!!)
                    )
                    .addToBackStack(Consts.VERIFY_FRAGMENT)
                    .commit()
            } else if (error.code() == 409) {
                activity!!.supportFragmentManager.beginTransaction()
                    .replace(
                        com.norteria.data.R.id.container,
                        VerifyFragment.newInstance(phoneNumber!!, imei!!)
                    )
                    .addToBackStack(Consts.VERIFY_FRAGMENT)
                    .commit()
            }
        }

        // The button is re-enabled after every error so the user can submit again.
        btnAddPhone.isEnabled = true
    }

    override fun showLoading(process: Int) {
    }

    private fun applyActionDone() {

        if (isPhoneValidated()) {
            hideKeyboard(edtPhoneNumber)
            run {
                // For example, +989121234567 becomes 09121234567, and 9121234567 also becomes
                // 09121234567. The number is saved to prefs before the permission check, so it is
                // kept even when this call stops there.
                phoneNumber = getValidPhoneNumber(edtPhoneNumber.text.toString().trim())
                if (phoneNumber == "") {
                    return
                }
                prefs["phoneNumber"] = phoneNumber

                // The saved identifier is read first so it can serve as the fallback when getImei
                // is refused.
                imei = prefs.getString(Constants.IMEI, null)
                val telephonyManager = this.activity!!.getSystemService(
                    Context.TELEPHONY_SERVICE
                ) as TelephonyManager
                if (ActivityCompat.checkSelfPermission(
                        this.activity!!,
                        Manifest.permission.READ_PHONE_STATE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Without READ_PHONE_STATE, the permission is requested with code 1000 and
                    // nothing is sent. The user has to submit again after granting it.
                    ActivityCompat.requestPermissions(
                        this.activity!!,
                        arrayOf(Manifest.permission.READ_PHONE_STATE),
                        1000
                    )
                    return
                }
                // Up to and including API 26 (O) getDeviceId is used. Newer levels use getImei; where
                // only privileged apps may read it (from Q on), the saved value is kept, or the
                // Android ID is used when none is saved.
                if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getDeviceId()
                } else {
                    imei = try { telephonyManager.getImei() } catch (e: SecurityException) {
                        imei ?: Settings.Secure.getString(this.activity!!.contentResolver, Settings.Secure.ANDROID_ID)
                    }
                }
                // The resolved identifier is saved so a later call can fall back to it.
                prefs[Constants.IMEI] = imei


                MyApp.phoneNumber = phoneNumber!!
                // The button stays disabled while the request runs. showError turns it back on,
                // but showItem leaves it off.
                btnAddPhone.isEnabled = false

                val introduceParams = IntroduceRequest(
                    imei = imei!!,
                    number = phoneNumber!!
                )

                this.introduceViewModel.introduce(introduceParams)

            }
        }
    }

    // 11 digits are returned as they are, 10 digits without a leading 0 get one, "+98" is replaced by 0, anything else gives ""
    private fun getValidPhoneNumber(phoneNumber: String): String {
        // Only called after isPhoneValidated has passed, so from applyActionDone an 11-character
        // input always starts with 09 and the empty branch is not reached.
        if (phoneNumber.length == 11) {
            return phoneNumber
        } else if (phoneNumber.length == 13 && phoneNumber.startsWith("+98")) {
            return "0" + phoneNumber.substring(3)
        } else if (phoneNumber.length == 10 && phoneNumber.startsWith("0") === false) {
            return "0" + phoneNumber
        } else {
            return ""
        }
    }


    private fun initIntroduceSwipeToRefresh() {
        introduceViewModel.introduceState.observe(
            viewLifecycleOwner,
            Observer<Outcome<IntroduceData>> {
                // Each outcome maps to a Response: progress while running, the error on failure,
                // the message when empty, and 100 otherwise, which includes success.
                val response = when (it) {
                    is Outcome.Runing -> Response(null, null, it.progress)
                    is Outcome.Failure -> Response(it.e, null, null)
                    is Outcome.Empty -> Response(null, it.message, null)
                    else -> Response(null, null, 100)
                }
                setLoadingState(
                    response, null, wraperEmptyError as LinearLayout, introduceViewModel as BaseViewModel
                )
                // Success goes through the data mapper and then the presentation mapper, and is
                // wrapped with a null second side so showItem takes the token branch. Failures go
                // to showError.
                when (it) {
                    is Outcome.Success -> {
                        showItem(Pair(IntroduceMapper().transform(IntroduceDataMapper().transform(it.data)), null))
                    }

                    is Outcome.Failure -> {


                        showError(it.e)
                    }
                }
            })
    }

    private fun initDossierSwipeToRefresh() {
        introduceViewModel.dossierState.observe(
            viewLifecycleOwner,
            Observer<Outcome<DossierData>> {
                // Same mapping as the introduce observer; both write their state into the shared
                // wraperEmptyError view.
                val response = when (it) {
                    is Outcome.Runing -> Response(null, null, it.progress)
                    is Outcome.Failure -> Response(it.e, null, null)
                    is Outcome.Empty -> Response(null, it.message, null)
                    else -> Response(null, null, 100)
                }
                setLoadingState(
                    response, null, wraperEmptyError as LinearLayout, introduceViewModel as BaseViewModel
                )
                // The dossier fills only the second side, so showItem takes the branch that stores
                // roles and ids and opens the splash screen.
                when (it) {
                    is Outcome.Success -> {
                        showItem(Pair(null, DossierMapper().transform(DossierDataMapper().transform(it.data))))
                    }

                    is Outcome.Failure -> {


                        showError(it.e)
                    }
                }
            })
    }
}
