/*
 * Runs the phone verification screen. The user types a code, which is sent along with the phone
 * number from the arguments. Success on verify or resend leads to an introduce call, and an
 * introduce success leads to a dossier call, which ends on the splash screen. Four view-model
 * LiveData streams are observed (verify, resend, introduce and dossier). Each one passes a
 * Response to setLoadingState, then either starts the next call or turns the submit button back
 * on. showItem runs twice in this chain: first with only the introduce result, then with only the
 * dossier.
 */
package com.norteria.jou.fragment

import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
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
import com.norteria.data.mapper.VerifyDataMapper
import com.norteria.data.model.DossierData
import com.norteria.data.model.IntroduceData
import com.norteria.data.model.VerifyData
import com.norteria.data.request.DossierRequest
import com.norteria.data.request.IntroduceRequest
import com.norteria.data.request.ResendVerifyRequest
import com.norteria.data.request.VerifyRequest
import com.norteria.data.resend_verification.ResendVerifyDataRepository
import com.norteria.data.resend_verification.ResendVerifyDataStoreFactory
import com.norteria.data.verify.VerifyDataRepository
import com.norteria.data.verify.VerifyDataStoreFactory
import com.norteria.domain.interactor.GetDossier
import com.norteria.domain.interactor.SetIntroduce
import com.norteria.domain.interactor.SetResendVerify
import com.norteria.domain.interactor.SetVerify
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.factory.VerifyViewModelFactory
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.DossierMapper
import com.norteria.jou.mapper.IntroduceMapper
import com.norteria.jou.model.Dossier
import com.norteria.jou.model.Introduce
import com.norteria.jou.viewmodel.VerifyViewModel

import kotlinx.android.synthetic.main.verify_fragment.*

import retrofit2.HttpException

/**
 * The shown item is a pair of an optional Introduce and an optional Dossier. Each half is handled
 * on its own, so callers pass null for the half they do not have.
 */
class VerifyFragment : ShowFragment<Pair<Introduce?, Dossier?>>() {
    /**
     * Set in onActivityCreated. All listeners and observers read it, so none of them may run
     * before that assignment.
     */
    private lateinit var verifyViewModel: VerifyViewModel

    /**
     * The introduce half saves its message as the token, both in prefs and in Constants.token.
     */
    override fun showItem(t: Pair<Introduce?, Dossier?>) {
        val introduce = t.first
        val dosssier = t.second
        introduce?.let {
            prefs.set("token", it.message)
            Constants.token = it.message
        }
        dosssier?.let {
            val prefString = prefs.edit()
            val g = Gson()
            // The roles, comma-separated, are written under both "Constraints" and "role", and are
            // also handed to MyApp.
            val json = it.roles.orEmpty().joinToString(",")

            prefString.putString("Constraints", json).toString()
            prefString.apply()
            MyApp.role = json
            prefs.set("role", json)

            // Saves the patient and doctor IDs and the VERIFY_CALLED_OK flag, then swaps the
            // container for the splash screen. activity!! throws if the fragment is detached at
            // this point.
            prefs.set("myPatientId", dosssier.patient_id)
            prefs.set("myDoctorId", dosssier.doctor_id)
            prefs.set(Constants.VERIFY_CALLED_OK, true)
            activity!!.supportFragmentManager.beginTransaction()
                .replace(com.norteria.data.R.id.container, SplashScreenFragment.newInstance())
                .commit()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this call onCreateOptionsMenu is never invoked, and main_menu is not shown.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.verify_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Keeps the code field left-to-right even when the app runs in a right-to-left locale.
        ViewCompat.setLayoutDirection(edtVerifyCode, ViewCompat.LAYOUT_DIRECTION_LTR)

        // Builds one interactor per remote call: verify, resend, introduce and dossier. The
        // dossier repository goes through a DossierCache built on the same prefs that showItem
        // writes to.
        verifyViewModel =
            ViewModelProviders.of(this, VerifyViewModelFactory(
                SetVerify(VerifyDataRepository(VerifyDataStoreFactory(), VerifyDataMapper())),
                SetResendVerify(
                    ResendVerifyDataRepository(
                        ResendVerifyDataStoreFactory(),
                        VerifyDataMapper()
                    )
                ),
                SetIntroduce(
                    IntroduceDataRepository(
                        IntroduceDataStoreFactory(),
                        IntroduceDataMapper()
                    )
                ),
                GetDossier(
                    DossierDataRepository(
                        DossierDataStoreFactory(DossierCache(prefs)),
                        DossierDataMapper()
                    )
                )
            )
            )[VerifyViewModel::class.java]
        // Starts the countdown whose values arrive through getElapsedTime below.
        verifyViewModel.loadTimer()
        verifyViewModel.getElapsedTime().observe(this, androidx.lifecycle.Observer { time ->
            if (time!! >= 0) {
                lblTime.text = time.toTime()
            } else {

                txvResendVerifyCode.paintFlags = txvResendVerifyCode.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                txvResendVerifyCode.visibility = View.VISIBLE
                txvResendVerifyCode.setOnClickListener {
                    // Falls back to an empty phone number if the arguments lack one.
                    verifyViewModel.resendVerificationCode(ResendVerifyRequest(arguments?.getString(Consts.PHONE_NUMBER) ?: ""))
                }
            }
        })

        // The button and the keyboard's Done action both go through applyActionDone, so they share
        // its guard.
        btnAddVerifyCode.setOnClickListener {
            applyActionDone()
        }
        edtVerifyCode.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    applyActionDone()
                    return@setOnEditorActionListener true
                }
            }
            // Any IME action other than Done is not consumed and is left to the system.
            return@setOnEditorActionListener false
        }
        // Finishes the whole host activity, not just this fragment.
        imvCloseVerify.setOnClickListener {
            activity?.finish()
        }

        // These observers need verifyViewModel to exist already, and they bind to
        // viewLifecycleOwner.
        initVerifySwipeToRefresh()
        initResendVerifySwipeToRefresh()
        initIntroduceSwipeToRefresh()
        initDossierSwipeToRefresh()


        edtVerifyCode.setOnFocusChangeListener { view, b ->
            if (!b)
                view.hideKeyboard()
        }
        edtVerifyCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Submit automatically once a four-character code has been typed
                if (edtVerifyCode.text.toString().length == 4) {
                    // Typing more characters while a request is in flight sends nothing more,
                    // because applyActionDone checks that the button is still enabled.
                    applyActionDone()

                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.main_menu, menu)
    }

    /**
     * An HTTP 412 shows a snackbar with the resend_verification_done text. Every other error goes
     * to the shared error view.
     */
    override fun showError(error: Throwable) {
        if (error is HttpException && error.code() == 412) {
            Snackbar.make(view!!, getString(R.string.resend_verification_done), Snackbar.LENGTH_LONG)
                .show()
        } else {
            showErrorInView(error)
        }
    }

    /**
     * Left empty. Progress is shown through setLoadingState in the observers instead.
     */
    override fun showLoading(process: Int) {
    }

    // Formats a number of seconds as mm:ss
    fun Long.toTime(): String {
        // For example, 125 gives seconds 5 and minutes 2, which prints "02:05". Minutes wrap at
        // 60, so 3725 also prints "02:05". Zero or a negative value prints "00:00".
        return if (this > 0) {
            val seconds = this % 60
            val minutes = this / 60 % 60
            val hours = this / 3600 % 24
            String.format("%02d:%02d", minutes, seconds)
        } else {
            "00:00"
        }
    }

    /**
     * The enabled state of the button works as an in-flight flag. Typing, tapping and Done all
     * reach this method, but a code is sent only when the button is enabled.
     */
    private fun applyActionDone() {
        if (btnAddVerifyCode.isEnabled && isCodeValidated()) {
            // Disabled so the same code is not sent twice. Only failures of verify, resend,
            // introduce or dossier turn it back on.
            btnAddVerifyCode.isEnabled = false
            hideKeyboard(edtVerifyCode)
            verifyViewModel.sendVerifyCode(
                VerifyRequest(
                    edtVerifyCode.text.toString().trim(),
                    arguments?.getString(Consts.PHONE_NUMBER) ?: ""
                )
            )
        }
    }

    /**
     * Only rejects a code that is blank after trimming, such as "  ", and sets the
     * not_empty_verify_code error on the field. Length is not checked here; four characters only
     * matters for auto-submit.
     */
    private fun isCodeValidated(): Boolean {
        if (edtVerifyCode.text.toString().trim()
                .isEmpty()
        ) {
            edtVerifyCode.error = resources.getString(R.string.not_empty_verify_code)
            return false
        } else {
            tilVerifyCode.isErrorEnabled = false
            return true
        }


    }

    /**
     * Running passes its progress, Failure passes its error and Empty passes its message. Any
     * other outcome, Success included, passes progress 100.
     */
    private fun initVerifySwipeToRefresh() {
        verifyViewModel.verifyState.observe(viewLifecycleOwner,
            Observer<Outcome<VerifyData>> { it ->
                val response: Response = when (it) {
                    is Outcome.Runing -> Response(null, null, it.progress)
                    is Outcome.Failure ->
                        if ((it.e as? retrofit2.HttpException)?.code() == 418) {

                            // An HTTP 418 failure still leads to the introduce call, just as a
                            // success does. It is also reported as an error below.
                            callIntroduceService()
                            Response(it.e, null, null)
                        } else {
                            Response(it.e, null, null)

                        }
                    is Outcome.Empty -> Response(null, it.message, null)
                    else -> Response(null, null, 100)
                }
                setLoadingState(
                    response,
                    null,
                    wraperEmptyError as LinearLayout,
                    verifyViewModel
                )

                // Success moves straight on to introduce. The button stays disabled, and is turned
                // back on only by a later failure.
                if (it is Outcome.Success<*>) {
                    callIntroduceService()
                } else if (it is Outcome.Failure) {
                    // After a 418 the button stays disabled, because introduce is already running.
                    // Its observer turns the button back on if that call fails.
                    if ((it.e as? retrofit2.HttpException)?.code() != 418) {
                        btnAddVerifyCode.isEnabled = true
                    }
                    // Every failure reaches showError, 418 included.
                    showError(it.e!!)
                }

            })


    }

    /**
     * Sends the IMEI and phone number from the arguments, using "" for either one that is missing.
     */
    private fun callIntroduceService() {
        verifyViewModel.introduce(
            IntroduceRequest(
                imei = arguments?.getString(Consts.IMEI) ?: "",
                number = arguments?.getString(
                    Consts.PHONE_NUMBER
                ) ?: ""
            )
        )
    }

    /**
     * A successful resend also goes on to the introduce call. A failed one only turns the button
     * back on so the user can try again.
     */
    private fun initResendVerifySwipeToRefresh() {
        verifyViewModel.resendVerfyState.observe(
            viewLifecycleOwner,
            Observer<Outcome<VerifyData>> { it ->
                val response: Response = when (it) {
                    is Outcome.Runing -> Response(null, null, it.progress)
                    is Outcome.Failure -> Response(it.e, null, null)
                    is Outcome.Empty -> Response(null, it.message, null)
                    else -> Response(null, null, 100)
                }
                setLoadingState(
                    response,
                    null,
                    wraperEmptyError as LinearLayout,
                    verifyViewModel
                )

                if (it is Outcome.Success<*>) {
                    callIntroduceService()
                } else if (it is Outcome.Failure) {
                    btnAddVerifyCode.isEnabled = true
                }

            })
    }

    private fun initIntroduceSwipeToRefresh() {
        verifyViewModel.introduceState.observe(
            viewLifecycleOwner,
            Observer<Outcome<IntroduceData>> { it ->
                val response: Response = when (it) {
                    is Outcome.Runing -> Response(null, null, it.progress)
                    is Outcome.Failure -> {
                        // A 409 from introduce puts the add_valid_code error on the code layout.
                        // The generic failure handling still follows.
                        if ((it.e as? retrofit2.HttpException)?.code() == 409) {
                            tilVerifyCode.error = getString(R.string.add_valid_code)
                        }
                        Response(
                            it.e, null, null
                        )
                    }
                    is Outcome.Empty -> Response(null, it.message, null)
                    else -> Response(null, null, 100)
                }
                setLoadingState(
                    response,
                    null,
                    wraperEmptyError as LinearLayout,
                    verifyViewModel
                )

                // Maps IntroduceData through the data mapper and then the UI mapper. showItem runs
                // before the dossier request, so the token is already stored when that request
                // starts.
                if (it is Outcome.Success<*>) {
                    val introduce = IntroduceMapper().transform(
                        IntroduceDataMapper().transform(
                            (it as Outcome.Success<IntroduceData>).data
                        )
                    )
                    showItem(Pair(introduce, null))
                    // The dossier request is sent as a Gson JSON string of a DossierRequest
                    // holding the phone number.
                    verifyViewModel.dossier(
                        Gson().toJson(
                            DossierRequest(
                                arguments?.getString(Consts.PHONE_NUMBER) ?: ""
                            )
                        )
                    )

                } else if (it is Outcome.Failure) {
                    btnAddVerifyCode.isEnabled = true
                }

            })
    }

    /**
     * The last step of the chain. Its progress goes through the same setLoadingState and error
     * layout as the earlier steps.
     */
    private fun initDossierSwipeToRefresh() {
        verifyViewModel.dossierState.observe(
            viewLifecycleOwner,
            Observer<Outcome<DossierData>> { it ->
                val response: Response = when (it) {
                    is Outcome.Runing -> Response(null, null, it.progress)
                    is Outcome.Failure -> Response(
                        it.e, null, null
                    )
                    is Outcome.Empty -> Response(null, it.message, null)
                    else -> Response(null, null, 100)
                }
                setLoadingState(
                    response,
                    null,
                    wraperEmptyError as LinearLayout,
                    verifyViewModel
                )

                // Passing null for the introduce half means only showItem's dossier branch runs.
                // That branch saves the roles and IDs and opens the splash screen.
                if (it is Outcome.Success<*>) {
                    showItem(
                        Pair(
                            null,
                            DossierMapper().transform(
                                DossierDataMapper()
                                    .transform((it as Outcome.Success<DossierData>).data)

                            )
                        )
                    )
                } else if (it is Outcome.Failure) {
                    // A failed dossier turns the button back on, so entering a code again restarts
                    // the whole chain from verify.
                    btnAddVerifyCode.isEnabled = true
                }

            })
    }

    companion object {
        /**
         * Every request reads the phone number and IMEI back from these arguments. A fragment
         * created without them sends empty strings.
         */
        fun newInstance(phoneNumber: String, imei: String): VerifyFragment {
            val fragment = VerifyFragment()
            val args = Bundle()
            args.putString(Consts.PHONE_NUMBER, phoneNumber)
            args.putString(Consts.IMEI, imei)
            fragment.arguments = args
            return fragment
        }
    }

}
