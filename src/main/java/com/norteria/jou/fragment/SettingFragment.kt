/*
 * Settings screen that wires each row to a navigation action, a share chooser or an external page,
 * and runs logout through a view model. The logout data chain (store factory, mapper, repository)
 * is built by hand in onActivityCreated and passed into the view model factory. Confirming the
 * logout dialog disables the logout row, attaches the state observer and calls logout. Observed
 * outcomes go first to the inherited loading-state handler, then to showItem or showError. A
 * successful logout unsubscribes the stored messaging topics and, after the last one, clears saved
 * user preferences and switches to the login activity.
 */
package com.norteria.jou.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.norteria.common.custom.setToolbar
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.common.util.set
import com.norteria.data.logout.LogoutDataRepository
import com.norteria.data.logout.LogoutDataStoreFactory
import com.norteria.data.mapper.LogoutDataMapper
import com.norteria.data.model.FirebaseTokenData
import com.norteria.data.model.LogoutData
import com.norteria.domain.interactor.SetLogout
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.activity.LoginActivity
import com.norteria.jou.dialog.YesDialogHelper
import com.norteria.jou.factory.LogoutViewModelFactory
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.LogoutMapper
import com.norteria.jou.model.Logout
import com.norteria.jou.viewmodel.LogoutViewModel
import kotlinx.android.synthetic.main.setting_fragment.view.*

class SettingFragment : ShowFragment<Logout>() {

    // Created in onActivityCreated; it must be set before any click listener or the observer
    // touches it.
    lateinit var logoutViewModel: LogoutViewModel
    // Holds the confirmation dialog currently shown; both dialog button listeners dereference it
    // with !!, so it must be assigned before they can fire.
    var dialog: AlertDialog? = null
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Registers the fragment for options-menu callbacks; view lookups wait until
        // onActivityCreated, once the inflated view exists.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.setting_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)



        // Every lookup here goes through requireView(), so this code relies on onCreateView having
        // returned a non-null view.
        setToolbar(requireView().findViewById<Toolbar>(R.id.toolbar), getString(R.string.setting), true)
        requireView().findViewById<AppCompatTextView>(R.id.txvVersionApp).setText("نسخه برنامه 1.0.0")

        // The data chain is rebuilt on every call, but ViewModelProviders returns an existing
        // LogoutViewModel when one is already stored, so the factory only takes effect the first
        // time.
        val st = LogoutDataStoreFactory()
        val map = LogoutDataMapper()
        val rep = LogoutDataRepository(st, map)

        logoutViewModel = ViewModelProviders.of(this, LogoutViewModelFactory(SetLogout(rep), LogoutMapper()))[LogoutViewModel::class.java]

        (requireView().findViewById<AppCompatCheckBox>(R.id.chkAcceptedLicense)).visibility =
                if (MyApp.acceptedLicense)
                    View.VISIBLE
                else View.GONE


        requireView().txvWallets.setOnClickListener {
            Navigation.findNavController(it).navigate(R.id.action_navigation_settingFragment_to_transactionFragment, null)
        }
        requireView().txvMyWallet.setOnClickListener {
            Navigation.findNavController(it).navigate(R.id.action_navigation_settingFragment_to_walletFragmen, null)
        }
        requireView().txvProfile.setOnClickListener {
            // The profile destination depends on the role held in MyApp: the doctor role opens the
            // doctor profile, and any other role opens the patient profile.
            if (MyApp.role == Consts.DOCTOR_ROLE)
                Navigation.findNavController(it).navigate(R.id.action_navigation_settingFragment_to_doctorProfileFragment, null)
            else
                Navigation.findNavController(it).navigate(R.id.action_navigation_settingFragment_to_patientPersonalityProfileFragment, null)

        }



        requireView().txvAddCreadit.setOnClickListener {
            Navigation.findNavController(it).navigate(R.id.action_navigation_settingFragment_to_addCreaditFragment, null)
        }

        // The label only reflects whether a password is stored; both cases navigate to the same
        // password screen below.
        if (MyApp.password.isNullOrEmpty()) {

            requireView().txvPassword.text = getString(R.string.add_password)
        } else {

            requireView().txvPassword.text = getString(R.string.change_password)
        }
        requireView().txvPassword.setOnClickListener {
            Navigation.findNavController(it).navigate(R.id.action_navigation_settingFragment_to_passwordFragment, null)
        }


        requireView().txvAboutUs.setOnClickListener {
            Navigation.findNavController(it).navigate(R.id.action_navigation_settingFragment_to_aboutCoFragment, null)
        }


        // The text and the icon send the same plain-text share intent through a chooser, so the
        // user picks the target app on each tap.
        requireView().txvShareUs.setOnClickListener {

            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Message")
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_us_body))
            startActivity(
                Intent.createChooser(
                    sharingIntent,
                    getString(R.string.share_us_chooser)
                )
            )

        }
        requireView().imgShareUs.setOnClickListener {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Message")
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_us_body))
            startActivity(
                Intent.createChooser(
                    sharingIntent,
                    getString(R.string.share_us_chooser)
                )
            )

        }

        requireView().txvAgrementLicense.setOnClickListener {
            Navigation.findNavController(it).navigate(R.id.action_navigation_settingFragment_to_licensAgrementFragment, null)
        }

        // The text and the icon open the same page with an ACTION_VIEW intent, leaving the choice
        // of handling app to the system.
        requireView().txvParsInstagram.setOnClickListener {
            val instagram = "https://instagram.com/example_studio"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(instagram)
            startActivity(intent)

        }

        requireView().imgParsInstagram.setOnClickListener {
            val instagram = "https://instagram.com/example_studio"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(instagram)
            startActivity(intent)

        }


        // Same pattern as above: the text and the icon open one shared address.
        requireView().txvForumInstagram.setOnClickListener {
            val instagram = "https://instagram.com/example_forum?igshid=exampleid"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(instagram)
            startActivity(intent)

        }

        requireView().imgForumInstagram.setOnClickListener {
            val instagram = "https://instagram.com/example_forum?igshid=exampleid"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(instagram)
            startActivity(intent)

        }


        // Each tap builds a new confirmation dialog and replaces the stored reference; the close
        // button only dismisses it.
        requireView().txvLogOut.setOnClickListener {

            val dialogItem = YesDialogHelper(context!!)
            dialogItem.apply {
                setTitle(getString(R.string.want_sign_out))
                closeItemClickListener {
                    dialog!!.dismiss()
                }
                applyItemClickListener {

                    (requireView().findViewById<AppCompatTextView>(R.id.txvLogOut)).isEnabled = false
                    // The row is disabled before the call so a second logout cannot start while
                    // one is running; showError enables it again.
                    dialog!!.dismiss()
                    // Logout state is only observed once the user confirms, so nothing from this
                    // view model reaches the screen before that; a confirmation after a failed
                    // logout keeps the one observer.
                    if (!logoutViewModel.refreshState.hasObservers()) initSwipeToRefresh()
                    logoutViewModel.logout()


                }
            }
            // create() runs before show(), so the dialog reference is set before either button can
            // be tapped.
            dialog = dialogItem.create()
            dialog!!.show()


        }

    }


    private fun initSwipeToRefresh() {

        // The observer is bound to viewLifecycleOwner, so it detaches when the view is destroyed,
        // and hasObservers() in the confirm handler then reports false again.
        logoutViewModel.refreshState.observe(viewLifecycleOwner, Observer<Outcome<LogoutData>> {

            // Maps each outcome to a Response. For example, Runing with progress 40 gives
            // Response(null, null, 40). Failure carries only its throwable and Empty only its
            // message. Success falls to the else branch and reports progress 100.
            val response = when (it) {
                is Outcome.Runing -> Response(null, null, it.progress)
                is Outcome.Failure -> Response(it.e, null, null)
                is Outcome.Empty -> Response(null, it.message, null)
                else -> Response(null, null, 100)
            }
            setLoadingState(response, null, requireView().findViewById<LinearLayout>(R.id.wraperEmptyError), logoutViewModel)

            // Runing and Empty are handled only by setLoadingState above; this when has no branch
            // for them.
            when (it) {
                is Outcome.Success -> {
                    // The data-layer LogoutData is mapped in two steps to the Logout model, but
                    // showItem does not read it and only starts the exit.
                    showItem(LogoutMapper().transform(LogoutDataMapper().transform(it.data)))
                }
                is Outcome.Failure -> {
                    showError(it.e)
                }
            }
        })
    }


    // Any successful logout result ends the session, whatever the item holds.
    override fun showItem(item: Logout) {
        exitFromAppAndClearData()
    }

    // Enabling the logout row again lets the user confirm once more; the error itself is not
    // displayed here.
    override fun showError(error: Throwable) {

        (requireView().findViewById<AppCompatTextView>(R.id.txvLogOut)).isEnabled = true
    }

    // Progress display is left to setLoadingState, so nothing is drawn here.
    override fun showLoading(process: Int) {

    }

    private fun exitFromAppAndClearData() {
        val g = Gson()
        // Topics are stored as a JSON array of FirebaseTokenData, and each element's name is the
        // topic to leave.
        val topicJson = prefs.getString(Constants.USER_TOPIC, null) ?: ""

        val topics = g.fromJson(topicJson, Array<FirebaseTokenData>::class.java).toList()
        // The index is captured per topic so that only the last topic's listeners finish the
        // logout. For example, with three topics only index 2 triggers the wipe or the retry.
        topics.forEachIndexed { index, it ->
            FirebaseMessaging.getInstance().unsubscribeFromTopic(it.name)
                .addOnSuccessListener {
                    // once the last topic is unsubscribed, wipe stored user data and go back to login
                    if (index == topics.size - 1) {
                        // Stored values are overwritten with empty strings rather than removed,
                        // and the role is reset to the no-role constant.
                        prefs.set("token", "")

                        prefs.set("password", "")
                        prefs.set(Constants.USER_TOPIC, "")

                        prefs.set("phoneNumber", "")
                        prefs.set("firebaseToken", "")
                        prefs.set(Constants.DOCTOR_PROFILE, "")
                        prefs.set(Constants.PATIENT_PROFILE, "")

                        prefs.set("role", Consts.WHITHOUT_ROLE)
                        prefs.set(Constants.ImAGE_PROFILE_ADDRESS, "")

                        // The hosting activity is finished before the login activity starts, so
                        // Back does not return to this screen.
                        activity!!.finish()
                        startActivity(Intent(activity, LoginActivity::class.java))
                    }
                }
                .addOnFailureListener {
                    // A failed unsubscribe of the last topic restarts the whole pass, re-reading
                    // the stored topics and unsubscribing from each again. The wipe above still
                    // waits for the last topic's success listener, so one pass runs at a time and
                    // the wipe runs once.
                    if (index == topics.size - 1) exitFromAppAndClearData()

                }
        }
    }
}
