/*
 * Builds the home screen for a signed-in doctor or patient: the profile picture, a credit line, a
 * one-column list of shortcuts and icons that open other screens. Nearly all setup happens in
 * onActivityCreated, which reads the role and profile from MyApp, runs a one-time guided tour,
 * builds HomeViewModel and starts a request for home data. The view model's refreshState drives
 * the loading/empty/error wrapper through setLoadingState, and each success reaches showItem,
 * which stores the new credit in MyApp and redraws the credit line. The dialog field holds
 * whichever popup was opened last so that onDestroyView can dismiss it.
 */
package com.norteria.jou.fragment

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.norteria.common.custom.toTomanAndSeperateCamma
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.common.util.get
import com.norteria.common.util.isDoctor
import com.norteria.common.util.isPatient
import com.norteria.common.util.set
import com.norteria.data.mapper.HomeUserDataMapper
import com.norteria.data.message.HomeUserDataRepository
import com.norteria.data.message.HomeUserDataStoreFactory
import com.norteria.domain.interactor.UnreadMessage
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.activity.IndexActivity
import com.norteria.jou.activity.NeededExtraInformationActivity
import com.norteria.jou.adapters.HomeListAdapter
import com.norteria.jou.dialog.YesDialogHelper
import com.norteria.jou.factory.HomeViewModelFactory
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.HomeMapper
import com.norteria.jou.model.HomeUser
import com.norteria.jou.model.Item
import com.norteria.jou.model.ShowCase
import com.norteria.jou.viewmodel.HomeViewModel
import com.squareup.picasso.Picasso

class HomeFragment : ShowFragment<HomeUser>() {

    /**
     * Holds the most recently created popup, either the doctor's required-profile prompt or the
     * warning explanation; each new popup replaces the one before, and onDestroyView dismisses and
     * clears it so no dialog outlives the view.
     */
    var dialog: AlertDialog? = null
    /**
     * Assigned in onActivityCreated before initSwipeToRefresh reads it; any use before that
     * assignment throws because the property is lateinit.
     */
    private lateinit var homeViewModel: HomeViewModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.home_fragment, container, false)


    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        inflater.inflate(R.menu.main_menu, menu)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The password is read from preferences only when the in-memory copy is null or empty, so
        // a value already held in MyApp takes priority.
        if (MyApp.password.isNullOrEmpty())
            MyApp.password = prefs["password", ""]!!

        // The guided tour runs only while this preference key is absent; the key is written just
        // after the sequence starts, so cancelling the tour partway still stops it from appearing
        // again.
        if (!prefs.contains(Consts.VISIT_SHOW_CASE_VIEW_HOME)) {

            var list: ArrayList<ShowCase> = ArrayList()
            val imvSetting = requireView().findViewById<AppCompatImageView>(R.id.imvSetting)
            val showCaseSettingTitle = getString(R.string.showcase_setting_title)
            val showCaseSettingDescription =
                getString(R.string.showcase_setting_description)
            list.add(
                ShowCase(
                    view = imvSetting,
                    title = showCaseSettingTitle,
                    description = showCaseSettingDescription
                )
            )


            // Patients get a second tour target: the icon of the child at index 2 inside the
            // bottom navigation's menu view, reached through the first child of IndexActivity's
            // bottomNavigation; this assumes the host activity is an IndexActivity.
            if (MyApp.role.isPatient()) {
                val wraperBootomNavigation =
                    (activity as IndexActivity).bottomNavigation.getChildAt(0)
                val bottomNavigationChild =
                    (wraperBootomNavigation as BottomNavigationMenuView).getChildAt(2)
                val image = bottomNavigationChild.findViewById<View>(R.id.icon)
                val showCaseConsultionTitle =
                    getString(R.string.showcase_consultion_title)
                val showCaseConsultionDescription =
                    getString(R.string.showcase_consultion_description)
                list.add(
                    ShowCase(
                        view = image,
                        title = showCaseConsultionTitle,
                        description = showCaseConsultionDescription
                    )
                )
            }

            // The listener is empty because nothing has to happen when a step finishes or the tour
            // is cancelled; the preference write below does not wait for the sequence.
            showCaseView(list, object : TapTargetSequence.Listener {
                override fun onSequenceFinish() {}
                override fun onSequenceStep(lastTarget: TapTarget?, targetClicked: Boolean) {}
                override fun onSequenceCanceled(lastTarget: TapTarget?) {}
            })

            prefs[Consts.VISIT_SHOW_CASE_VIEW_HOME] = true
        }

        //image user
        val doctorImage = if (MyApp.role.isDoctor()) MyApp.doctorInfo?.image ?: "" else MyApp.patientInfo?.image ?: ""
        // An empty string, which is also what a missing doctorInfo or patientInfo produces, makes
        // setImageProfile show the local placeholder drawable rather than load a URL.
        setImageProfile(doctorImage)
        //home type
        val gridLayoutManager = GridLayoutManager(context, 1, RecyclerView.VERTICAL, false)
        val rcvHome = requireView().findViewById<RecyclerView>(R.id.rcvHome)
        rcvHome.layoutManager = gridLayoutManager
        val factory =
            HomeViewModelFactory(
                UnreadMessage(
                    HomeUserDataRepository(
                        HomeUserDataStoreFactory(),
                        HomeUserDataMapper()
                    )
                ),
                HomeMapper()
            )
        // The view model is scoped to this fragment, so the factory's wiring from UnreadMessage to
        // HomeUserDataRepository to the mappers is only used the first time the model is created
        // for this fragment.
        homeViewModel =
            ViewModelProviders.of(this, factory).get(HomeViewModel::class.java)


        // The refreshState observer is registered before the request is fired, so every Outcome
        // the request posts reaches setLoadingState and showItem.
        initSwipeToRefresh()
        homeViewModel.getHomeUserInfo("")
        val items = ArrayList<Item>()
        Log.d("######", MyApp.role)
        // The shortcut list is built by role: a doctor gets the article entry, a patient gets the
        // medical-profile entry, and both get the messages entry last; any other role gets only
        // messages.
        if (MyApp.role.isDoctor()) {
            // The credit line is shown as 0 for now; a later successful refresh calls showItem,
            // which replaces it with the fetched credit.
            showPrice(0)
            val imvWarning = requireView().findViewById<AppCompatImageView>(R.id.imvWarning)
            // The warning icon stays hidden only when accept_direct_consultation equals 1; a
            // missing doctorInfo gives null, which is not 1, so the icon shows.
            imvWarning.visibility =
                if (MyApp.doctorInfo?.accept_direct_consultation == 1) View.INVISIBLE else View.VISIBLE
            val title = getString(R.string.my_article)
            items.add(Item(title, 0, R.drawable.ic_article))
        } else if (MyApp.role.isPatient()) {
            // get credit from patient
            showPrice(MyApp.patientInfo?.credit ?: 0)
            val title = getString(R.string.patient_medical_property)
            items.add(
                Item(
                    title, 0, R.drawable.ic_person
                )
            )
        }
        items.add(Item(getString(R.string.messages), 0, android.R.drawable.ic_dialog_email))


        val adapter =
            HomeListAdapter(
                items
            ) {
                // Clicks are routed by comparing the item's title with string resources, so
                // renaming one of these strings changes which branch matches. The article branch
                // also needs MyApp.role to equal Consts.DOCTOR_ROLE and passes the doctor's id (0
                // when unknown), the form constant and the doctor's name.
                if (it?.title == getString(R.string.my_article) && MyApp.role == Consts.DOCTOR_ROLE) {
                    val bundle = Bundle()
                    bundle.putInt("ID", MyApp.doctorInfo?.id ?: 0)
                    bundle.putInt(
                        Constants.ARG_ARTICLE_FORM_IDES,
                        Constants.ARTICLE_DOCTOR_FRAGMENT_FORM
                    )
                    bundle.putString(Constants.DOCTOR_NAME, MyApp.doctorInfo?.name ?: "")
                    Navigation.findNavController(requireView().findViewById<RecyclerView>(R.id.rcvHome))
                        .navigate(
                            R.id.action_navigation_home_to_articleDoctorFragment,
                            bundle
                        )
                } else if (it?.title == getString(R.string.patient_medical_property))
                    Navigation.findNavController(requireView().findViewById<RecyclerView>(R.id.rcvHome))
                        .navigate(
                            R.id.action_navigation_home_to_patientMedicalProfileFragment,
                            null
                        )
                else if (it?.title == getString(R.string.about_us))
                    Navigation.findNavController(requireView().findViewById<RecyclerView>(R.id.rcvHome))
                        .navigate(
                            R.id.action_navigation_home_to_aboutCoFragment,
                            null
                        )
                else if (it?.title == getString(R.string.messages)) {
                    Navigation.findNavController(requireView().findViewById<RecyclerView>(R.id.rcvHome))
                        .navigate(
                            R.id.action_navigation_home_to_messageFragment,
                            null
                        )
                }
            }
        rcvHome.adapter = adapter


        // Doctors whose national code is null or empty, or who have not accepted the license, get
        // a popup that cannot be dismissed by tapping outside it.
        if (MyApp.role.isDoctor()) {
            if (MyApp.doctorInfo?.national_code.isNullOrEmpty() || !MyApp.acceptedLicense) {
                val dialogFragt = YesDialogHelper(requireContext())
                dialogFragt.setTitle(getString(R.string.want_profile_info))
                dialogFragt.hiddenImvClise()
                dialogFragt.cancelable = false
                dialogFragt.applyItemClickListener {
                    // The dismiss listener is attached only when the apply button is pressed, so
                    // NeededExtraInformationActivity starts after the dialog has closed, while the
                    // close button just dismisses without starting anything.
                    dialogFragt.dialog!!.setOnDismissListener { _ ->
                        activity!!.startActivityForResult(
                            Intent(
                                activity,
                                NeededExtraInformationActivity::class.java
                            ), Consts.Needed_Extra_Informaton_REQUEST_FROM_DOCTOR_HOME
                        )

                    }
                    dialogFragt.dialog!!.dismiss()
                }
                dialogFragt.closeItemClickListener {
                    dialogFragt.dialog!!.dismiss()
                }
                // create dialog
                dialog = dialogFragt.create()
                dialog!!.show()
            }
        }

        val string = getString(R.string.edit_profile)
        // Searching a string for itself always returns 0, so both spans below run from 0 to the
        // full length and cover the whole edit-profile text.
        val index: Int = string.lastIndexOf(string)
        val spannableString = SpannableString(string)
        val settingValue =
            ContextCompat.getColor(requireContext(), R.color.colorAccent)
        spannableString.setSpan(
            ForegroundColorSpan(settingValue),
            index,
            index + string.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            RelativeSizeSpan(0.8f),
            index,
            index + string.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )


        val txvUserName = requireView().findViewById<AppCompatTextView>(R.id.txvUserName)
        txvUserName.setOnClickListener {
            gotoProfileView(it)
        }
        requireView().findViewById<AppCompatImageView>(R.id.imvUser).setOnClickListener {
            gotoProfileView(it)
        }
        requireView().findViewById<AppCompatImageView>(R.id.imvSetting).setOnClickListener {
            Navigation.findNavController(it)
                .navigate(R.id.action_navigation_home_to_settingFragment, null)
        }

        requireView().findViewById<AppCompatImageView>(R.id.imvWarning).setOnClickListener {
            val dialogFragment = YesDialogHelper(requireContext())
            dialogFragment.setTitle(getString(R.string.warning_accept_consultion_title))
            dialogFragment.hiddenImvClise()
            dialogFragment.cancelable = true
            dialogFragment.applyItemClickListener {

                dialogFragment.dialog!!.setOnDismissListener { _ ->
                    Navigation.findNavController(
                        requireView().findViewById<AppCompatImageView>(
                            R.id.imvWarning
                        )
                    )
                        .navigate(
                            R.id.action_navigation_home_to_patientPersonalityProfileFragment,
                            null
                        )
                }
                dialogFragment.dialog!!.dismiss()
            }
            dialogFragment.closeItemClickListener {
                dialogFragment.dialog!!.dismiss()
            }
            dialog = dialogFragment.create()
            dialog!!.show()
        }

        requireView().findViewById<AppCompatImageView>(R.id.imvEdit).setOnClickListener {
            gotoProfileView(it)
        }
        // LinkMovementMethod lets the TextView handle clickable spans; the text is set as
        // SPANNABLE so the color and 0.8 size spans are kept.
        txvUserName.movementMethod = LinkMovementMethod.getInstance()
        txvUserName.setText(spannableString, TextView.BufferType.SPANNABLE)
    }


    /**
     * Fills the my_creadit_home template with the credit formatted by toTomanAndSeperateCamma,
     * then colors the text from offset 9 up to, but not including, the first occurrence of the
     * literal currency word in the formatted string.
     */
    private fun showPrice(price: Int) {
        val string = getString(R.string.my_creadit_home)
        val format = String.format(string, price.toTomanAndSeperateCamma())
        val spannableString = SpannableString(format)


        val index5: Int = format.indexOf("تومان", 0)
        val colorAccent =
            ContextCompat.getColor(requireContext(), R.color.colorAccent)
        spannableString.setSpan(
            ForegroundColorSpan(colorAccent),
            9,
            index5,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<AppCompatTextView>(R.id.txvCreadit).text =
            spannableString


    }


    /**
     * Each Outcome becomes a Response for setLoadingState: Runing passes its progress, Failure its
     * exception, Empty its message, and any other case, Success included, is reported as progress
     * 100. A Success then also goes through HomeUserDataMapper and HomeMapper to build the
     * HomeUser for showItem, and a Failure is passed to showError.
     */
    private fun initSwipeToRefresh() {
        homeViewModel.refreshState.observe(viewLifecycleOwner, Observer {
            setLoadingState(
                when (it) {
                    is Outcome.Runing -> Response(progress = (it as Outcome.Runing).progress)
                    is Outcome.Failure -> Response(e = (it as Outcome.Failure).e)
                    is Outcome.Empty -> Response(message = (it as Outcome.Empty).message)
                    else -> Response(progress = 100)
                },
                wraper = requireView().findViewById<LinearLayout>(R.id.wraperEmptyError),
                viewModel = homeViewModel
            )
            when (it) {
                is Outcome.Success -> {
                    showItem(HomeMapper().transform(HomeUserDataMapper().transform(it.data)))
                }
                is Outcome.Failure -> {
                    showError(it.e)
                }
            }
        })
    }

    /**
     * Both the doctor role and the patient role go to the same personality-profile destination;
     * any other role does nothing on click.
     */
    private fun gotoProfileView(it: View) {
        if (MyApp.role.isDoctor())
            Navigation.findNavController(it)
                .navigate(R.id.action_navigation_home_to_patientPersonalityProfileFragment, null)
        else if (MyApp.role.isPatient())
            Navigation.findNavController(it)
                .navigate(R.id.action_navigation_home_to_patientPersonalityProfileFragment, null)
    }

    /**
     * An empty path loads a bundled drawable, while a non-empty path is added after a fixed server
     * base URL, with another drawable used if that load fails.
     */
    private fun setImageProfile(image: String) {
        if (image.isEmpty())
            Picasso.get()
                .load(R.drawable.ic_patient)
                .into(requireView().findViewById<AppCompatImageView>(R.id.imvUser))
        else
            Picasso.get()
                .load("http://203.0.113.15/".plus(image))
                .error(R.drawable.ic_doctor)
                .into(requireView().findViewById<AppCompatImageView>(R.id.imvUser))
    }

    override fun showLoading(process: Int) {

    }

    /**
     * Stores the fetched credit globally in MyApp.credit before redrawing the credit line, so
     * other screens that read MyApp.credit see the refreshed value.
     */
    override fun showItem(item: HomeUser) {
        MyApp.credit = item.credit
        showPrice(item.credit)
    }

    override fun showError(error: Throwable) {

    }

    /**
     * The popup is dismissed before the view is torn down, because a dialog still showing after
     * its view is gone would keep its window open; the reference is also cleared.
     */
    override fun onDestroyView() {
        dialog?.dismiss()
        dialog = null
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == Consts.Needed_Extra_Informaton_REQUEST_FROM_DOCTOR_HOME) {
        }
    }


}
