/*
 * Shows one consultation as a tabbed pager of child fragments whose last page is always a
 * ChatFragment. It also drives the header (person image and text, edit icon) and the chat's bottom
 * bar from the consultation's lock and answer state. onActivityCreated registers the back
 * callback, reads the arguments, sets the global MyApp.role and builds the tabs, then creates both
 * view models, requests the detail and registers the detail, close and reply observers. Each
 * successful outcome calls setLockConsultationView, which reads isLock, goalId and MyApp.role.
 * onDestroy restores MyApp.role from preferences and removes the receiver and back callback.
 */
package com.norteria.jou.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.RemoteMessage
import com.norteria.common.adapter.PageStateFragmentAdapter
import com.norteria.common.custom.setToolbar
import com.norteria.common.util.CircleTransform
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.data.close.CloseDataRepository
import com.norteria.data.close.CloseDataStoreFactory
import com.norteria.data.consultion_detail.ConsultionDetailDataRepository
import com.norteria.data.consultion_detail.ConsultionDetailDataStoreFactory
import com.norteria.data.datalayer.datasource.article.ReplyDataRepository
import com.norteria.data.mapper.CloseDataMapper
import com.norteria.data.mapper.consultion_detail.ChildsItemDataMapper
import com.norteria.data.mapper.consultion_detail.ConsultionDetailDataMapper
import com.norteria.data.model.DataUpload
import com.norteria.data.reply.ReplyDataStoreFactory
import com.norteria.data.request.CloseMedicalAdviceRequest
import com.norteria.domain.interactor.GetConsultionDetail
import com.norteria.domain.interactor.SetCloseMedicalAdvice
import com.norteria.domain.interactor.SetReply
import com.norteria.domain.repository.CloseEntityRepository
import com.norteria.domain.repository.ConsultionDetailEntityRepository
import com.norteria.domain.repository.ReplyEntityRepository
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.activity.NewDraftEditConsultionActivity
import com.norteria.jou.broadcasts.NotificationReceiver
import com.norteria.jou.custom.CustomViewPager
import com.norteria.jou.dialog.FullMessageDialogHelper
import com.norteria.jou.dialog.YesDialogHelper
import com.norteria.jou.factory.CloseViewModelFactory
import com.norteria.jou.factory.ConsultionDetailReplyViewModelFactory
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.CloseMapper
import com.norteria.jou.mapper.consultion_detail_mapper.ChildsItemMapper
import com.norteria.jou.mapper.consultion_detail_mapper.ConsultionDetailMapper
import com.norteria.jou.model.convertToArray
import com.norteria.jou.model.convertToAttachFile
import com.norteria.jou.model.convertToDrugList
import com.norteria.jou.model.consultion_detail.ChildsItem
import com.norteria.jou.model.consultion_detail.ConsultionDetail
import com.norteria.jou.model.consultion_detail.QuestionsAnswersItem
import com.norteria.jou.model.consultion_detail.Rate
import com.norteria.jou.model.consultion_final_step.DrugItem
import com.norteria.jou.model.consultion_final_step.FileItem
import com.norteria.jou.viewmodel.CloseViewModel
import com.norteria.jou.viewmodel.ConsultionDetailReplyViewModel
import com.squareup.picasso.Picasso

class ConsultionDetailFragment : ShowFragment<Any?>() {
    override fun showItem(t1:Any?) {
        // The cast checks only that the value is a Triple, so a null or non-Triple value throws
        // here before the typed overload runs.
        showItem(t1 as Triple<ConsultionDetail, ChildsItem, DataUpload>)
    }

    override fun showError(throwable: Throwable) {
    }

    override fun showLoading(showloading: Int) {
    }

    init {
        // This is a process-wide AppCompat switch, so every construction of this fragment sets it
        // again for the whole app.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * The pages are built in setupViewPager and the ChatFragment is always added last, so several
     * methods reach the chat as adapter.getFragment(adapter.count - 1).
     */
    lateinit var adapter: PageStateFragmentAdapter
    /**
     * Loads the consultation detail and sends replies; its detail and reply outcomes are observed
     * in initConsultationDetailSwipeToRefresh and initReplySwipeToRefresh.
     */
    private lateinit var consultionDetailReplyViewModel: ConsultionDetailReplyViewModel
    /**
     * Sends the close request; a success is observed in initCloseSwipeToRefresh and locks the
     * view.
     */
    private lateinit var closeConsultionviewModel: CloseViewModel
    /**
     * Holds the last lock state given to setLockConsultationView, so it chooses the reopen dialog
     * over a close request and gates the rating redirect in userHasVote.
     */
    private var isLock: Boolean = false
    /**
     * Kept so the same receiver can be unregistered when onActivityCreated runs again and in
     * onDestroy.
     */
    private var notificationReciver: BroadcastReceiver? = null
    var dialog: AlertDialog? = null
    /**
     * Filled from the arguments only when fromDetailForm is true; otherwise it stays 0 for
     * MorePatientFragment and the rate screen.
     */
    private var gradeId = 0
    /**
     * Filled by the detail observer and scanned by userHasVote to see whether the current patient
     * has already rated.
     */
    var rates: List<Rate>? = null
    /**
     * Stays 0 until the first successful detail load, and while it is 0 userHasVote lets back
     * presses through without the rate screen.
     */
    var consultionId = 0
    var doctorName = ""
    /**
     * A value of 0 (nothing loaded yet) makes selectActionOnUserAndConsultionState do nothing and
     * skips the doctor image load.
     */
    var doctorId = 0
    var doctorImage: String? = null
    var categoryTitle = ""
    private var fromDetailForm = true
    /**
     * Updated only for the doctor role, from convertToState on each detail load.
     */
    var constultionInitState = Constants.INTIAL_STATE

    private var backPressCallback: OnBackPressedCallback? = null

    /**
     * -1 means no goal was passed; any other value removes the history tab, uses
     * MoreDoctorFragment, hides the person image and hides the chat bar.
     */
    private var goalId = -1
    /**
     * Used as the IntentFilter priority when the receiver is registered. Ordered broadcasts reach
     * higher-priority receivers first, which lets this receiver abort a message before lower ones
     * see it.
     */
    private var priority = 2
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        // The view holds the toolbar, pager, tabs and header widgets that onActivityCreated and
        // the later methods look up with requireView().
        val rootView = inflater.inflate(R.layout.consultion_detail_fragment, container, false)


        return rootView
    }

    /**
     * Runs after onCreateView, so requireView() is safe in every step here. The pager must be
     * built before initViewModel because the observers registered there call
     * setLockConsultationView, which reads adapter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Enabled from the start, so each back press first passes through handleBack.
        backPressCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // A false from handleBack lets the press go on to the activity's own back handling.
                if (!handleBack()) { isEnabled = false; requireActivity().onBackPressed(); isEnabled = true }
            }
            // A patient who has not yet rated a locked consultation is sent to the rate screen and
            // the press is consumed; returning true stops the activity from also going back.
            fun handleBack(): Boolean {
                return if (
                    !userHasVote()
                ) {
                    goToRateFragment()
                    true
                } else
                    false
            }
        }
        // Passing the fragment as lifecycle owner keeps the callback active only while this
        // fragment is started.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback!!)

        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        this@ConsultionDetailFragment.setToolbar(toolbar, "", true)


        // With no arguments this defaults to true, and the block below then reads gradeId 0 and
        // empty category and code.
        fromDetailForm = arguments?.getBoolean(Constants.ARG_CONSULTION_DETAIL_FROM_IDES, true) ?: true
        this.goalId = arguments?.getInt(Constants.ARG_GOAL_ID, -1) ?: -1
        if (fromDetailForm) {
            gradeId = arguments?.getInt(Constants.ARG_GRADE_ID, 0) ?: 0
            var categorySelected = arguments?.getString(Constants.ARG_CATEGORY_SELECTED) ?: ""
            var consultionCode = arguments?.getString(Constants.ARG_CONSULTION_CODE) ?: ""
            // This local shadows the doctorId field, so the field stays 0 until the detail
            // observer fills it.
            val doctorId = arguments?.getInt(Constants.ARG_DOCTOR_ID, 0) ?: 0

            // setTitleText writes only into an empty title, so this first call fixes the header
            // text.
            setTitleText(gradeId, categorySelected, consultionCode, doctorId)
        }

        val viewPager = requireView().findViewById<CustomViewPager>(R.id.vpAdviceDetail)
        // Also sets MyApp.role, which every role check below depends on, so it has to run before
        // the view models and observers are set up.
        setupViewPager(viewPager)

        initViewModel()
        initCloseSwipeToRefresh()
        initReplySwipeToRefresh()



        // Prevents a second registration of the same kind of receiver if onActivityCreated runs
        // again on this instance.
        notificationReciver?.let { activity!!.unregisterReceiver(it) }
        notificationReciver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // The message is this receiver's alone: it reloads or passes it on itself.
                abortBroadcast()
                // A consultation notification for the open consultation only triggers a reload.
                // Everything else, including an intent without data, is forwarded below.
                val remoteMessage = intent?.getParcelableExtra<RemoteMessage>(Consts.NOTIF_DATA)
                if (remoteMessage != null) {
                    val notifType = remoteMessage.data?.get("type")
                    if (notifType != null && notifType == Constants.CONSULTATION_NOTIF_TYPE) {
                        // A notification without an id throws NullPointerException here, and a
                        // non-numeric id throws NumberFormatException at toInt, both inside
                        // onReceive.
                        val notifConsultionId = remoteMessage.data?.get("id")
                                ?: throw NullPointerException()
                        if (notifConsultionId.toInt() == arguments?.getInt("consultionId", 0)) {
                            // Requests the detail again with the same arguments as initViewModel;
                            // the result reaches the same detail observer, and the return skips
                            // the forward.
                            consultionDetailReplyViewModel.getDialog(
                                    arguments?.getInt("consultionId", 0) ?: 0,
                                    0
                            )
                            return
                        }
                    }
                }
                priority = 0
                // The intent names NotificationReceiver explicitly, so the forwarded copy goes
                // only to that component and not back to this dynamic receiver, even though action
                // and category match.
                val intent = Intent(
                        context,
                        NotificationReceiver::class.java
                )
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.action = "notificationAction"
                intent.putExtra(Consts.NOTIF_DATA, remoteMessage)
                activity!!.sendBroadcast(intent)
            }


        }

        val intentFilter =
                IntentFilter("notificationAction")
        // Both action and default category must match, which the forwarded intent above also
        // carries.
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT)
        intentFilter.priority = priority
        activity!!.registerReceiver(notificationReciver, intentFilter)
    }

    /**
     * Builds the repositories and use cases by hand and obtains both view models through
     * ViewModelProviders scoped to this fragment. The factories are used only when no view model
     * of that class exists yet for this fragment.
     */
    private fun initViewModel() {
        val replyServiceVM: ReplyEntityRepository = ReplyDataRepository(
                ReplyDataStoreFactory(
                        context!!
                ),
                ChildsItemDataMapper()
        )

        //ConsultionDetail Closing
        val consultionDetailServiceVM: ConsultionDetailEntityRepository =
                ConsultionDetailDataRepository(
                        ConsultionDetailDataStoreFactory(context!!, true),
                        ConsultionDetailDataMapper()
                )
        val closeServiceVM: CloseEntityRepository =
                CloseDataRepository(
                        CloseDataStoreFactory(),
                        CloseDataMapper()
                )
        val factory = CloseViewModelFactory(
                SetCloseMedicalAdvice(closeServiceVM),
                CloseMapper()
        )
        closeConsultionviewModel = ViewModelProviders.of(this, factory)
                .get(CloseViewModel::class.java)


        //ConsultionDetail
        val factory2 = ConsultionDetailReplyViewModelFactory(
                GetConsultionDetail(consultionDetailServiceVM),
                SetReply(replyServiceVM),
                ConsultionDetailMapper(),
                ChildsItemMapper()
        )

        consultionDetailReplyViewModel = ViewModelProviders.of(this, factory2)
                .get(ConsultionDetailReplyViewModel::class.java)





        // Starts the first detail load for the consultation id from the arguments (0 when
        // missing). Its outcome is handled by the observer registered on the next step.
        consultionDetailReplyViewModel.getDialog(
                arguments?.getInt("consultionId", 0) ?: 0,
                0
        )

        initConsultationDetailSwipeToRefresh()
    }



    /**
     * Handles a tap on the person image or text. For a non-doctor with a known doctor it opens the
     * doctor's profile. For the doctor it jumps to the chat page and either offers to reopen a
     * locked consultation or sends a close request. With doctorId 0 it does nothing.
     */
    fun selectActionOnUserAndConsultionState() {
        if (
                doctorId > 0 && MyApp.role != Consts.DOCTOR_ROLE
        ) {
            val toolbar = requireView().findViewById<AppCompatImageView>(R.id.imvPerson)
            val navController = Navigation.findNavController(toolbar)
            navController.navigate(
                    R.id.action_navigation_consultionDetail_to_doctorDetailFragment,
                    Bundle().apply {
                        putInt(Constants.ARG_DOCTOR_ID_SELECTED, doctorId)
                        putString(Constants.ARG_DOCTOR_NAME_SELECTED, doctorName)
                        putString(Constants.ARG_DOCTOR_IMAGE_SELECTED, doctorImage)
                    }
            )
        } else if (
                doctorId > 0 && MyApp.role == Consts.DOCTOR_ROLE
        ) {

            val viewPager = requireView().findViewById<CustomViewPager>(R.id.vpAdviceDetail)
            // The last page is the chat, so the doctor sees the conversation whose bottom bar the
            // next steps show or hide.
            viewPager.currentItem = adapter.count - 1
            if (isLock) {
                val yesDialogHelper = YesDialogHelper(context!!)
                yesDialogHelper.setTitle(
                        getString(R.string.this_consultion_is_close_after_rewrite_open)

                )
                // Confirming only shows the chat bar again locally. isLock stays true until the
                // next setLockConsultationView call, which happens after a reply succeeds.
                yesDialogHelper.applyItemClickListener {
                    (adapter.getFragment(adapter.count - 1) as ChatFragment).changeVisibilityBottomBar(
                            true

                    )
                    yesDialogHelper.dialog!!.dismiss()

                }
                yesDialogHelper.closeItemClickListener {
                    yesDialogHelper.dialog!!.dismiss()
                }
                dialog = yesDialogHelper.create()
                dialog!!.show()
            } else {
                // Stays disabled until the next setLockConsultationView call, which re-enables it,
                // so repeated taps do not send repeated close requests while one is pending.
                requireView().findViewById<AppCompatImageView>(R.id.imvPerson).isEnabled =
                        false
                (adapter.getFragment(adapter.count - 1) as ChatFragment).changeVisibilityBottomBar(
                        false

                )
                if (!isLock) {
                    if (requireView().findViewById<AppCompatImageView>(R.id.imvPerson).visibility == View.VISIBLE) {

                        Log.d(
                                "@#@@@3inCall",
                                requireView().findViewById<CustomViewPager>(R.id.vpAdviceDetail).currentItem.toString()
                        )
                        // The request carries the id from the arguments as a string, not the
                        // consultionId field loaded from the server.
                        val param = CloseMedicalAdviceRequest(
                                arguments!!.getInt(
                                        "consultionId",
                                        0
                                ).toString()
                        )
                        // A success is observed in initCloseSwipeToRefresh, which locks the view
                        // with isAnswer true.
                        closeConsultionviewModel.closeConsultion(
                                param
                        )

                    }
                }
            }
        }
    }

    /**
     * Builds a two-line header only when the title view is still empty. For example, gradeId 4,
     * code "125" and category "Skin" give the consultion string, " 125:", the expert title, a
     * newline and "Skin"; any other gradeId uses the general title.
     */
    fun setTitleText(
        gradeId: Int,
        categoryTitle: String,
        code: String,
        doctorId: Int
    ) {
        if (requireView().findViewById<AppCompatTextView>(R.id.txvTitle).text.isEmpty()) {
            val title =
                    if (gradeId == 4) getString(R.string.expert_consultion) else getString(R.string.general_consultion)
            requireView().findViewById<AppCompatTextView>(R.id.txvTitle).text =
                    getString(R.string.consultion) +
                            " " +
                            code +
                            ":" +
                            title + "\n" + categoryTitle

        }

    }


    fun disableEnableScrllViewPager(disable: Boolean) {
        requireView().findViewById<CustomViewPager>(R.id.vpAdviceDetail).disableScroll(disable)
    }

    /**
     * Decides the viewer's role, then fills the pager. With no goal, the doctor gets four pages
     * (history, more, questions, chat) and the patient gets three (more, questions, chat). With a
     * goal set there are three pages with MoreDoctorFragment. The pager opens on the last page,
     * the chat.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        // The viewer acts as the doctor when the consultation's doctor is the stored one
        if (arguments != null) {
            // A missing doctor id reads as 0 here.
            var doctorId = arguments!!.getInt(Constants.ARG_DOCTOR_ID)
            val myDoctorId =
                    prefs.getString(
                            "myDoctorId",
                            "-1"
                    )
            // parseInt throws NumberFormatException if the stored value is not numeric. For
            // example, argument 12 and a stored "12" make the viewer role "4"; any mismatch gives
            // "5".
            if (
                    doctorId == Integer.parseInt(myDoctorId)
            ) {
                // This global role is read by every role check in this fragment and restored from
                // the "role" preference when the back callback is removed in onDestroy.
                MyApp.role = "4"
            } else {

                MyApp.role = "5"
            }
        } else {

            MyApp.role = "5"
        }

        adapter = PageStateFragmentAdapter(
                childFragmentManager,
                true
        )
        val consultationId = arguments?.getInt("consultionId", 0) ?: 0
        if (
                MyApp.role == Consts.DOCTOR_ROLE && goalId == -1
        ) {
            adapter.addFragment(
                    ConsultionHasAccessFragment.newInstance(
                            consultationId
                    ),
                    getString(R.string.consultion_history)
            )
        }

        // Any role other than the patient constant, or any goal, falls through to the doctor's
        // "more" page.
        if (
                MyApp.role == Consts.PATIENT_ROLE && goalId == -1
        ) {
            adapter.addFragment(
                    MorePatientFragment.newInstance(
                            consultationId,
                            gradeId
                    ),
                    getString(R.string.more)
            )
        } else {
            adapter.addFragment(
                    MoreDoctorFragment.newInstance(
                            consultationId,
                            goalId
                    ),
                    getString(R.string.more)
            )
        }
        adapter.addFragment(
                QuestionAnswerFragment.newInstance(
                        consultationId,
                        goalId
                ),
                getString(R.string.questions)
        )
        adapter.addFragment(
                ChatFragment.newInstance(
                        consultationId,
                        goalId
                ),
                getString(R.string.dialog)
        )

        viewPager.adapter = adapter
        // The doctor can have four tabs, so they scroll; the other layouts use fixed tabs.
        if (MyApp.role == Consts.DOCTOR_ROLE) {
            requireView().findViewById<TabLayout>(R.id.tabItems).tabMode = TabLayout.MODE_SCROLLABLE
        } else {
            requireView().findViewById<TabLayout>(R.id.tabItems).tabMode = TabLayout.MODE_FIXED
        }
        requireView().findViewById<TabLayout>(R.id.tabItems).setupWithViewPager(
                requireView().findViewById<CustomViewPager>(
                        R.id.vpAdviceDetail
                )
        )
        // Opens on the chat page, whatever the number of tabs.
        requireView().findViewById<CustomViewPager>(R.id.vpAdviceDetail).currentItem =
                adapter.count - 1

        // The same colour is given for the normal and selected states, so the selected tab is not
        // marked by its text colour.
        requireView().findViewById<TabLayout>(R.id.tabItems).setTabTextColors(
                Color.parseColor("#7C16AA"),
                Color.parseColor("#7C16AA")
        )
    }

    /**
     * Applies the lock and answer state to the header and chat bar. The person image shows only
     * when no goal is set and the edit icon is gone, so changeVisibilityEditConsultation must run
     * first. isLock and the image's selected state both take isLockState.
     */
    fun setLockConsultationView(isLockState: Boolean, isAnswer: Boolean) {
        Log.d(
                "@#@@@3setLock1",
                requireView().findViewById<CustomViewPager>(R.id.vpAdviceDetail).currentItem.toString()
        )
        requireView().findViewById<AppCompatImageView>(R.id.imvPerson).visibility =
                if (goalId == -1 && requireView().findViewById<AppCompatImageView>(R.id.imvEditConsultion).visibility == View.GONE)
                    View.VISIBLE
                else View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.imvPerson).isEnabled = true
        isLock = isLockState
        requireView().findViewById<AppCompatImageView>(R.id.imvPerson).isSelected = isLockState
        // With no goal: a patient who is not answered sees the bar unless the consultation is
        // locked. An unanswered doctor always sees it. An answered doctor sees it only when
        // unlocked, and a locked answered doctor gets red text. A patient with isAnswer true
        // matches no branch and keeps the previous bar and colour.
        if (goalId == -1) {
            if (
                    !isAnswer && Consts.PATIENT_ROLE == MyApp.role && !isLockState
            ) {
                (adapter.getFragment(adapter.count - 1) as ChatFragment).changeVisibilityBottomBar(
                        true

                )
                requireView().findViewById<AppCompatTextView>(R.id.txvPerson).setTextColor(
                        ContextCompat.getColor(
                                context!!,
                                R.color.colorAccent
                        )
                )
            } else if (
                    !isAnswer && Consts.PATIENT_ROLE == MyApp.role && isLockState
            ) {
                (adapter.getFragment(adapter.count - 1) as ChatFragment).changeVisibilityBottomBar(
                        false

                )

                requireView().findViewById<AppCompatTextView>(R.id.txvPerson).setTextColor(
                        ContextCompat.getColor(
                                context!!,
                                R.color.colorAccent
                        )
                )
            } else if (
                    !isAnswer && Consts.DOCTOR_ROLE == MyApp.role
            ) {
                (adapter.getFragment(adapter.count - 1) as ChatFragment).changeVisibilityBottomBar(
                        true

                )
                requireView().findViewById<AppCompatTextView>(R.id.txvPerson).setTextColor(
                        ContextCompat.getColor(
                                context!!,
                                R.color.colorAccent
                        )
                )
            } else if (
                    isAnswer && isLockState && Consts.DOCTOR_ROLE == MyApp.role
            ) {
                (adapter.getFragment(adapter.count - 1) as ChatFragment).changeVisibilityBottomBar(
                        false

                )
                requireView().findViewById<AppCompatTextView>(R.id.txvPerson).setTextColor(
                        ContextCompat.getColor(
                                context!!,
                                R.color.red
                        )
                )
            } else if (
                    isAnswer && !isLockState && Consts.DOCTOR_ROLE == MyApp.role
            ) {
                (adapter.getFragment(adapter.count - 1) as ChatFragment).changeVisibilityBottomBar(
                        true

                )
                requireView().findViewById<AppCompatTextView>(R.id.txvPerson).setTextColor(
                        ContextCompat.getColor(
                                context!!,
                                R.color.colorAccent
                        )
                )
            }
        } else {
            (adapter.getFragment(adapter.count - 1) as ChatFragment).changeVisibilityBottomBar(
                    false

            )
            // With a goal set the chat stays read-only and the person text is cleared, whatever
            // the lock or role.
            requireView().findViewById<AppCompatTextView>(R.id.txvPerson).text = ""
        }

        Log.d(
                "@#@@@3setLock2",
                requireView().findViewById<CustomViewPager>(R.id.vpAdviceDetail).currentItem.toString()
        )
    }

    /**
     * Every result, whatever its request code, is handed to the chat page, and super is not
     * called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        (adapter.getFragment(adapter.count - 1) as ChatFragment).onActivityResult(
                requestCode,
                resultCode,
                data
        )
    }

    /**
     * On each successful detail load this copies the header fields, and the doctor id is set
     * before changeVisibilityEditConsultation reads it. It then applies the lock state and rebinds
     * the edit icon to the latest detail. Failures and loading outcomes are ignored.
     */
    private fun initConsultationDetailSwipeToRefresh() {
        consultionDetailReplyViewModel.consultionDetailRefreshState.observe(
                this,
                Observer {
                    if (it is Outcome.Success) {
                        // The raw data goes through the data-layer mapper first and the app-layer
                        // mapper second to reach a ConsultionDetail.
                        val mapper =
                                ConsultionDetailMapper()
                                        .transform(
                                                ConsultionDetailDataMapper().transform(
                                                        it.data
                                                )
                                        )
                        consultionId = mapper.medicDetails.id
                        categoryTitle = mapper.medicDetails.categoryTitle
                        doctorId = mapper.medicDetails.doctorId
                        doctorName = mapper.medicDetails.doctorName
                        // A null image becomes "", so doctorImage is not null after a successful
                        // load.
                        doctorImage = mapper.medicDetails.doctorImage ?: ""
                        rates = mapper.rates
                        changeVisibilityEditConsultation(mapper)
                        if (MyApp.role == Consts.DOCTOR_ROLE) {
                            constultionInitState = convertToState(
                                    mapper.medicDetails.status
                            )
                            // For the doctor, isAnswer is true when the status contains either of
                            // the two substrings that changeVisibilityEditConsultation also treats
                            // as closed; a positive closed count locks the view.
                            setLockConsultationView(
                                    mapper.medicDetails.closed > 0,
                                    mapper.medicDetails.status.contains(
                                            "چند"
                                    ) || mapper.medicDetails.status.contains(
                                            "بسته"
                                    )


                            )
                        } else {
                            // Patients always pass isAnswer false, so only their lock state picks
                            // the branch in setLockConsultationView.
                            setLockConsultationView(
                                    mapper.medicDetails.closed > 0,
                                    false

                            )
                        }
                        requireView().findViewById<AppCompatImageView>(R.id.imvEditConsultion)
                                .setOnClickListener {
                                    // A new listener is set on each load, so a tap always opens
                                    // the editor with the most recent detail.
                                    goToEditConsultation(mapper)

                                }
                    }
                }
        )

    }



    /**
     * Unpacks the detail for the edit screen. A null questions list, attachments or drug
     * description, or a conversion that returns null, throws NullPointerException at the !! before
     * anything is launched.
     */
    fun goToEditConsultation(mapper: ConsultionDetail) {
        val id = mapper.medicDetails.id
        val drSelectionType = mapper.medicDetails.drSelectionType
        val medicDetailDoctorName = mapper.medicDetails.doctorName
        val medicDetailDoctorId = mapper.medicDetails.doctorId
        val medicDetailGradeId = mapper.medicDetails.gradeId
        val medicDetailCategoryId = mapper.medicDetails.categoryId
        val medicDetailCategoryTitle = mapper.medicDetails.categoryTitle
        val questionsAnswers = mapper.questionsAnswer?.convertToArray()!!
        val medicDetailContent = mapper.medicDetails.content
        val medicDetailDoctorStatus = mapper.medicDetails.docAccess
        val attachments = mapper.medicDetails.attachments?.convertToAttachFile()!!
        val drugs = mapper.medicDetails.drugsDescription?.convertToDrugList()!!
        goToEditActivity(
                id,
                drSelectionType,
                medicDetailDoctorName,
                medicDetailDoctorId,
                medicDetailGradeId,
                medicDetailCategoryId,
                medicDetailCategoryTitle,
                questionsAnswers,
                medicDetailContent,
                medicDetailDoctorStatus,
                attachments,
                drugs
        )
    }

    /**
     * A successful close locks the view as answered, which for the doctor hides the chat bar and
     * turns the person text red.
     */
    private fun initCloseSwipeToRefresh() {
        closeConsultionviewModel.refreshState.observe(
                this,
                Observer {
                    if (it is Outcome.Success) {


                        setLockConsultationView(
                                true,
                                true

                        )
                    }
                }
        )
    }

    /**
     * After a successful reply the doctor gets the lock drawable and tap handlers on the person
     * image and text. The view is then unlocked, with isAnswer true for the doctor and false for
     * others, so both roles see the chat bar.
     */
    private fun initReplySwipeToRefresh() {
        consultionDetailReplyViewModel.replyRefreshState.observe(
                this,
                Observer {
                    if (it is Outcome.Success) {
                        if (MyApp.role == Consts.DOCTOR_ROLE) {
                            requireView().findViewById<AppCompatImageView>(R.id.imvPerson)
                                    .setBackgroundResource(R.drawable.lock_selector)

                            requireView().findViewById<AppCompatTextView>(R.id.txvPerson).setOnClickListener {
                                selectActionOnUserAndConsultionState()
                            }
                            requireView().findViewById<AppCompatImageView>(R.id.imvPerson)
                                    .setOnClickListener {
                                        selectActionOnUserAndConsultionState()
                                    }
                        }
                        setLockConsultationView(
                                false,
                                MyApp.role == Consts.DOCTOR_ROLE
                        )
                    }
                }
        )
    }

    /**
     * Packs the detail into extras for the editor in edit mode. The selected doctor id is sent
     * only when the selection type equals MY_CHOISE_DOCTORS (0 otherwise). gradeId 1 adds the
     * generality flag, 4 adds the speciality flag, and other grades add neither.
     */
    private fun goToEditActivity(
        consultationId: Int,
        drSelectionType: String?,
        doctorName: String?,
        doctorId: Int,
        gradeId: Int,
        categoryId: Int,
        categoryTitle: String?,
        questions: ArrayList<QuestionsAnswersItem>?,
        content: String?,
        docAccess: Int,
        attachments: ArrayList<FileItem>?,
        drugs: ArrayList<DrugItem>?
    ) {
        val editIntent = Intent(
                activity!!,
                NewDraftEditConsultionActivity::class.java
        ).apply {
            putExtra(Constants.ARG_CONSULTION_FROM_NEW_DRAFT_EDIT, Constants.EDIT_CONSULTION)
            putExtra(Constants.ARG_CONSULTION_FROM_DOCTOR_DETAIL, false)
            putExtra(Constants.ARG_CONSULTION_ID, consultationId)
            putExtra(
                    Constants.ARG_DOCTOR_SELECTION_TYPE,
                    if (drSelectionType != null) drSelectionType else ""
            )
            putExtra(
                    Constants.ARG_DOCTOR_ID_SELECTED,
                    if (
                            drSelectionType == Constants.MY_CHOISE_DOCTORS
                    ) doctorId else 0
            )
            putExtra(Constants.ARG_DOCTOR_NAME_SELECTED, doctorName)
            putExtra(Constants.ARG_GRADE_ID, gradeId)
            if (gradeId == 1) {
                putExtra(Constants.Arg_HAS_GENERALITY, true)
            } else if (gradeId == 4) {
                putExtra(Constants.Arg_HAS_SPECIALITY, true)
            }
            putExtra("argCategoryId", categoryId)
            putExtra(Constants.ARG_CATEGORY_SELECTED, categoryTitle)
            putParcelableArrayListExtra(Constants.ARG_QUESTION_ANSWERED, questions)
            putExtra(Constants.ARG_MESSAGE_CONSULTION, if (content != null) content else "")
            putExtra(Constants.ARG_CONSULTION_DOC_ACCESS, docAccess)
            putParcelableArrayListExtra(Constants.ARG_ATTACHMENT, attachments)
            putParcelableArrayListExtra(Constants.ARG_DRUG_SELECTED, drugs)
        }
        // Started from the activity, so the result is delivered to the activity with this request
        // code.
        activity!!.startActivityForResult(
                editIntent,
                Consts.EDIT_CONSULTION_FROM_DETAIL_REQ_CODE
        )
    }

    /**
     * Sets up the header from the detail. The edit icon shows only for a non-doctor on a
     * consultation not in a closed status, and the person image is shown exactly when the edit
     * icon is hidden. The text and taps then depend on role and status.
     */
    fun changeVisibilityEditConsultation(mapper: ConsultionDetail) {
        // The same two status substrings are checked in the detail observer and in convertToState,
        // so the three must stay in step.
        val isCloseState = mapper.medicDetails.status.contains("چند") || mapper.medicDetails.status.contains("بسته")
        requireView().findViewById<AppCompatImageView>(R.id.imvEditConsultion).visibility =
                if (Consts.DOCTOR_ROLE ==
                        MyApp.role || isCloseState
                ) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        requireView().findViewById<AppCompatImageView>(R.id.imvPerson).visibility =
                if (
                        requireView().findViewById<AppCompatImageView>(R.id.imvEditConsultion).visibility == View.VISIBLE
                ) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        // Only a patient viewer with a known doctor sees the doctor's photo; Picasso loads it
        // asynchronously, shows ic_doctor if loading fails and crops it to a circle.
        if (
                doctorId > 0 && Consts.PATIENT_ROLE ==
                MyApp.role
        ) {
            Picasso.get().load(
                    "http://203.0.113.10/" +
                            mapper.medicDetails.doctorImage
            )
                    .error(R.drawable.ic_doctor)
                    .transform(CircleTransform())
                    .into(requireView().findViewById<AppCompatImageView>(R.id.imvPerson))
        } else if (MyApp.role == Consts.DOCTOR_ROLE) {
            if (isCloseState) {
                requireView().findViewById<AppCompatImageView>(R.id.imvPerson)
                        .setBackgroundResource(R.drawable.lock_selector)
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.imvPerson)
                        .setBackgroundResource(R.drawable.ic_person)
            }
        }
        // An open consultation lets the patient tap the text to edit it; a closed one shows the
        // doctor's name and taps go to the doctor's profile via
        // selectActionOnUserAndConsultionState.
        if (
                MyApp.role == Consts.PATIENT_ROLE && !isCloseState
        ) {
            requireView().findViewById<AppCompatTextView>(R.id.txvPerson).text =
                    getString(R.string.edit_consultion)
            requireView().findViewById<AppCompatTextView>(R.id.txvPerson).setOnClickListener {
                goToEditConsultation(mapper)
            }
        } else if (
                MyApp.role == Consts.PATIENT_ROLE && isCloseState
        ) {
            requireView().findViewById<AppCompatTextView>(R.id.txvPerson).text =
                    mapper.medicDetails.doctorName
            requireView().findViewById<AppCompatTextView>(R.id.txvPerson).setOnClickListener {
                selectActionOnUserAndConsultionState()
            }
            requireView().findViewById<AppCompatImageView>(R.id.imvPerson)
                    .setOnClickListener {
                        selectActionOnUserAndConsultionState()
                    }
        } else if (
                Consts.DOCTOR_ROLE == MyApp.role
        ) {

            requireView().findViewById<AppCompatTextView>(R.id.txvPerson).text =
                    mapper.medicDetails.patientName
            // Only a closed status gives the doctor tap handlers here; for an open one they are
            // set by the reply observer after a successful reply.
            if (
                    mapper.medicDetails.status.contains("چند") || mapper.medicDetails.status.contains("بسته")
            ) {
                Log.d(
                        "@#@@@3inClick",
                        requireView().findViewById<CustomViewPager>(R.id.vpAdviceDetail).currentItem.toString()
                )
                requireView().findViewById<AppCompatTextView>(R.id.txvPerson).setOnClickListener {
                    selectActionOnUserAndConsultionState()
                }
                requireView().findViewById<AppCompatImageView>(R.id.imvPerson)
                        .setOnClickListener {
                            selectActionOnUserAndConsultionState()
                        }
            }
        }
    }


    /**
     * Confirming the dialog finishes the whole host activity; the dialog is kept in the shared
     * dialog field.
     */
    fun showNotFoundDialog() {
        val fullMessageDialogHelper = FullMessageDialogHelper(
                context!!
        )
        fullMessageDialogHelper.applyItemClickListener { activity!!.finish() }
        dialog = fullMessageDialogHelper.create()
        dialog!!.show()
    }

    /**
     * Maps the status text to a state constant by substring. The checks run in order and the first
     * match wins, so a status containing both the second and third substrings gives ANSWER_STATE.
     * A status with none of them stays INTIAL_STATE.
     */
    fun convertToState(
        consultionState: String
    ): Int {
        var result = Constants.INTIAL_STATE
        when {
            consultionState.contains(
                    "بی"

            ) -> {
                result = Constants.NO_ANSWER_STATE
            }
            consultionState.contains(
                    "چند"
            ) -> {
                result = Constants.ANSWER_STATE
            }
            consultionState.contains(
                    "بسته"
            ) -> {
                result = Constants.CLOSED_STATE
            }
        }
        return result
    }



    fun showItem(
        item: Triple<ConsultionDetail, ChildsItem, DataUpload>
    ) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered here, after super.onDestroy, using the activity the fragment is still
        // attached to.
        if (notificationReciver != null) {
            activity!!.unregisterReceiver(notificationReciver)
        }
        checkBackPressCallbackAndRemoveBackPressed()
    }


    /**
     * Runs its body only once, because the callback is set to null afterwards. It also puts back
     * the role from preferences that setupViewPager replaced for this screen.
     */
    private fun checkBackPressCallbackAndRemoveBackPressed() {

        if (backPressCallback != null) {

            // A missing "role" preference throws NullPointerException at the !!.
            MyApp.role = prefs.getString("role", null)!!
            backPressCallback!!.remove()
            backPressCallback = null
        }

    }

    /**
     * Returns true, meaning the back press may proceed, for anyone but a patient on a locked
     * consultation. For that patient it is true only if a rate's userId equals the patient's
     * user_id as text, or no detail has loaded yet. For example, rates from users "7" and "9" and
     * patient 9 give true; no rates and consultionId 35 give false.
     */
    private fun userHasVote(): Boolean {
        if (MyApp.role == Consts.PATIENT_ROLE && isLock) {
            var hasVote = false
            rates?.let {
                for (rate in rates!!) {
                    if (
                            rate.userId == (if (
                                            MyApp.patientInfo == null
                                    ) "" else
                                            MyApp.patientInfo!!.user_id.toString())

                    ) {
                        hasVote = true
                    }
                }
            }
            return hasVote || consultionId <= 0
        }
        return true
    }

    /**
     * Opens the rating screen with the loaded header values and pops this destination inclusively,
     * so leaving the rate screen does not return here. gradeId is 0 when the screen was not opened
     * from the detail form.
     */
    private fun goToRateFragment() {
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        val navController = Navigation.findNavController(toolbar)
        navController.navigate(
                R.id.action_navigation_consultion_detail_to_rateFragment,
                Bundle().apply {
                    putInt(Constants.ARG_CONSULTION_ID, consultionId)
                    putString(Constants.ARG_DOCTOR_NAME_SELECTED, doctorName)
                    putString(Constants.ARG_CONSULTION_CATEGORY_NAME, categoryTitle)
                    putInt(Constants.ARG_GRADE_ID, gradeId)
                    putString(Constants.ARG_DOCTOR_IMAGE_SELECTED, doctorImage)
                },
                NavOptions.Builder()
                        .setPopUpTo(R.id.navigation_consultion_detail, true)
                        .build()
        )
    }

}
