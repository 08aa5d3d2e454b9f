/*
 * Drives the second step of a consultion wizard: choosing a doctor level and doctor area, writing
 * the message, answering the category's questions and optionally recording, downloading or playing
 * one voice message. Most form state lives in ConsultionApplyViewModel, which is scoped to the
 * activity and shared with the other steps, and its newDraftEditConsultion mode decides how
 * onActivityCreated restores the form and which server call a save makes. Server results come back
 * as Outcome values on the view models' LiveData; observers turn them into loading state, fill
 * fields and navigate on success. Audio runs through an Rx recording chain, an
 * AudioPlayerViewModel for playback and a Fetch download queue tagged with GROUPID. The back press
 * is intercepted so that a complete form offers a save dialog for its mode before leaving.
 */
package com.norteria.jou.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.norteria.common.custom.CustomNestedScrollView
import com.norteria.common.custom.setToolbar
import com.norteria.common.custom.toTomanAndSeperateCamma
import com.norteria.common.recordingview.OnBasketAnimationEnd
import com.norteria.common.recordingview.RecordButton
import com.norteria.common.recordingview.RecordView
import com.norteria.common.rxaudio_recorder.AudioRecorder
import com.norteria.common.rxaudio_recorder.PlayConfig
import com.norteria.common.rxaudio_recorder.RxAmplitude
import com.norteria.common.rxaudio_recorder.RxAudioPlayer
import com.norteria.common.util.CircleTransform
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.ProgressRequestBody
import com.norteria.common.util.Response
import com.norteria.common.util.getFileInTebcallFolder
import com.norteria.common.util.setFileInTebcallFolder
import com.norteria.data.consultion_detail.ConsultionDetailDataRepository
import com.norteria.data.consultion_detail.ConsultionDetailDataStoreFactory
import com.norteria.data.mapper.consultion_detail.ConsultionDetailDataMapper
import com.norteria.data.mapper.transformData
import com.norteria.data.model.AdviseData
import com.norteria.data.model.DependencyData
import com.norteria.data.model.consultion_detail.ConsultionDetailData
import com.norteria.data.net.RetrofitHelper
import com.norteria.data.request.PApplyMedicalAdviceRequest
import com.norteria.data.request.PDraftMedicalAdviceRequest
import com.norteria.data.request.PEditMedicalAdviceRequest
import com.norteria.domain.interactor.GetConsultionDetail
import com.norteria.domain.model.dependency.CategoryEntity
import com.norteria.domain.model.doctor.DoctorEntity
import com.norteria.domain.model.question.Question
import com.norteria.domain.model.question.QuestionEntity
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.activity.SelectDoctorActivity
import com.norteria.jou.adapters.QuestionListAdapter
import com.norteria.jou.dialog.YesNoDialogHelper
import com.norteria.jou.factory.AudioPlayerModelFactory
import com.norteria.jou.factory.ConsultionDetailViewModelFactory
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.QuestionMapper
import com.norteria.jou.mapper.consultion_detail_mapper.ConsultionDetailMapper
import com.norteria.jou.model.Category
import com.norteria.jou.model.consultion_detail.CallbackPlayer
import com.norteria.jou.model.consultion_detail.ConsultionDetail
import com.norteria.jou.model.consultion_detail.QuestionsAnswersItem
import com.norteria.jou.model.consultion_final_step.FileItem
import com.norteria.jou.model.convertToAttachFileWithUpdateUrl
import com.norteria.jou.model.convertToDrugServerSignutre
import com.norteria.jou.model.convertToMutableDrugList
import com.norteria.jou.model.convertToQuestionOptionSList
import com.norteria.jou.model.convertToQuestionServerSignutre
import com.norteria.jou.model.toAttachmentString
import com.norteria.jou.viewmodel.AudioPlayerViewModel
import com.norteria.jou.viewmodel.ConsultionApplyViewModel
import com.norteria.jou.viewmodel.ConsultionDetailViewModel
import com.norteria.jou.viewmodel.ConsultionDraftViewModel
import com.norteria.jou.viewmodel.ConsultionEditViewModel
import com.norteria.jou.viewmodel.DependencyAndCheckDoctorExistanceViewModel
import com.squareup.picasso.Picasso
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Downloader
import com.tonyodev.fetch2core.Func
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.random.Random

class ConsultionStepTwoFragment : ShowFragment<Any>(), AudioRecorder.OnErrorListener ,
    ProgressRequestBody.UploadCallbacks{

    /**
     * Random tag, from 0 to 99999, given to every download this instance enqueues; fetchListener
     * ignores events whose groupId differs, so downloads from another instance do not touch this
     * screen.
     */
    private val GROUPID = Random.nextInt(100000)
    /**
     * These four availability flags start from the arguments and are overwritten when a
     * check-existence result arrives; the level and near-me checks read them, and the apply button
     * needs hasGenerality or hasSpeciality.
     */
    private var hasSpeciality: Boolean = false
    private var hasGenerality: Boolean = false
    private var hasNeighberhoodSpeciality: Boolean = false
    private var hasNeighberhoodGenerality: Boolean = false
    /**
     * Points at a new timestamp-named file at each recording start, or at a draft recording's
     * local path once server details load.
     */
    var mAudioFile: File? = null
    private lateinit var mAudioRecorder: AudioRecorder
    private lateinit var mRxAudioPlayer: RxAudioPlayer
    /**
     * Holds the prepare, play-ready-sound, record and amplitude chain; it is disposed by
     * checkRecordDisposableAndDispose from release2Send, the basket animation end and onStop.
     */
    private var mRecordDisposable: Disposable? = null
    var inAudioPlaying: Boolean = false
    /**
     * True only when the NEW_CONSULTION arguments say the wizard was opened from a doctor's
     * detail, which locks the level and area buttons.
     */
    private var fromDoctorForm: Boolean = false
    /**
     * Scoped to this fragment, unlike the apply, edit, draft and dependency view models, which are
     * taken from the activity so their state outlives this step.
     */
    private lateinit var consultionDetailViewModel: ConsultionDetailViewModel
    /**
     * Shared form state for the whole wizard: mode, category, grade, doctor, message, questions,
     * attachments, audio recording, drugs and price.
     */
    lateinit var consultionApplayViewModel: ConsultionApplyViewModel
    lateinit var consultionEditviewModel: ConsultionEditViewModel
    private lateinit var dependencyViewModel: DependencyAndCheckDoctorExistanceViewModel
    lateinit var audioPlayerViewModel: AudioPlayerViewModel
    /**
     * Rebuilt on every play click before it is handed to audioPlayerViewModel.playAudioTrack.
     */
    var audioCallbackPlayer: CallbackPlayer? = null
    /**
     * Created in onCreate and closed in onDestroy; the listener is added in onActivityCreated,
     * onStart and before each enqueue, and removed in onStop.
     */
    private var fetch: Fetch? = null
    /**
     * Holds the stop-and-measure chain started by release2Send so onDestroyView can dispose it.
     */
    private var sub: Disposable? = null
    private lateinit var consultionDraftViewModel: ConsultionDraftViewModel
    /**
     * Kept so checkBackPressCallbackAndRemoveBackPressed can detach it; it is null once removed.
     */
    private var backPressCallback: OnBackPressedCallback? = null
    /**
     * The exit dialog created most recently, kept after show().
     */
    var dialog: AlertDialog? = null

    /**
     * Builds the Fetch download queue and grabs the recorder and player singletons before any view
     * exists, so later lifecycle steps can rely on fetch and mAudioRecorder being set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One download at a time, progress reported every 500 ms, and HTTP done through OkHttp
        // with the app's RetrofitHelper client.
        val fetchConfiguration: FetchConfiguration = FetchConfiguration.Builder(context!!)
                .setDownloadConcurrentLimit(1)
                .setProgressReportingInterval(500)
                .enableLogging(true)
                .setHttpDownloader(OkHttpDownloader(RetrofitHelper.getClient(),Downloader.FileDownloaderType.PARALLEL))
                .build()
        fetch = Fetch.Impl.getInstance(fetchConfiguration)
        // Runs once per fragment creation, so the queue holds no downloads on record when this
        // screen starts using it.
        fetch!!.deleteAll()

        mAudioRecorder = AudioRecorder.getInstance()
        mRxAudioPlayer = RxAudioPlayer.getInstance()
        // Recorder errors go to onError(Int), whose body is empty; failures inside the recording
        // chain are only logged there.
        mAudioRecorder.setOnErrorListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Lets this fragment take part in the options menu alongside the toolbar set up in
        // onActivityCreated.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.consultion_step_two, container, false)
    }

    /**
     * Bridges the untyped ShowFragment contract to showItem(List<Question>); an argument that is
     * not a List throws ClassCastException here, while element types are not checked until use.
     */
    override fun showItem(itemList:Any) {
        showItem(itemList as List<Question>)
    }


    /**
     * Sets everything up in a fixed order: view models, audio player, back callback, restoring the
     * form for the current mode, then the radio and click listeners, then the LiveData observers.
     * The form is restored before the radio listeners are registered, so restoring checked buttons
     * fires none of them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        fetch!!.addListener(fetchListener)

        dependencyViewModel = ViewModelProviders.of(activity!!)
            .get(DependencyAndCheckDoctorExistanceViewModel::class.java)
        consultionApplayViewModel = ViewModelProviders.of(activity!!)
            .get(ConsultionApplyViewModel::class.java)
        consultionEditviewModel = ViewModelProviders.of(activity!!)
            .get(ConsultionEditViewModel::class.java)
        consultionDraftViewModel = ViewModelProviders.of(activity!!)
            .get(ConsultionDraftViewModel::class.java)

        val trackSelector = DefaultTrackSelector()
        // An ExoPlayer that plays each track once; it goes to the AudioPlayerViewModel factory
        // below.
        val player = ExoPlayerFactory.newSimpleInstance(
            context!!,
            trackSelector
        ).apply {
            repeatMode = Player.REPEAT_MODE_OFF
        }
        // The factory, and with it this player, is used only when no AudioPlayerViewModel exists
        // yet for this fragment. Otherwise the existing instance is returned and the player is
        // released.
        val playerFactory = AudioPlayerModelFactory(player)
        audioPlayerViewModel = ViewModelProviders.of(
            this
            , playerFactory
        ).get(AudioPlayerViewModel::class.java)
        if (!playerFactory.used) player.release()

        // Builds the data chain for consultion details by hand: data store factory, repository,
        // GetConsultionDetail use case, then the view model through
        // ConsultionDetailViewModelFactory, scoped to this fragment.
        val consultionDetailDataStoreFactory = ConsultionDetailDataStoreFactory(
            context!!,
            true
        )
        val consultionDetailDataMapper = ConsultionDetailDataMapper()
        val consultionDetailRepository = ConsultionDetailDataRepository(
            consultionDetailDataStoreFactory, consultionDetailDataMapper
        )
        val getConsultionDeatail =
            GetConsultionDetail(consultionDetailRepository)
        val consultionDetailMapper = ConsultionDetailMapper()
        consultionDetailViewModel = ViewModelProviders.of(
            this,
            ConsultionDetailViewModelFactory(
                getConsultionDeatail,
                consultionDetailMapper
            )
        ).get(
            ConsultionDetailViewModel::class.java
        )

        backPressCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // A false from handleBack lets the press go on to the activity's own back handling.
                if (!handleBack()) { isEnabled = false; requireActivity().onBackPressed(); isEnabled = true }
            }
            // Returns true when readySaveDraft passes and shows the exit dialog for the current
            // mode, leaving it to that dialog to decide whether the screen is left. When the form
            // is incomplete it clears the shared form with resetViewModel and returns false, so
            // the press goes on and nothing of this step is kept.
            fun handleBack(): Boolean {
                if (readySaveDraft()) {
                    when {
                        consultionApplayViewModel.newDraftEditConsultion == Constants.NEW_CONSULTION -> {
                            showSaveDraftDialogBeforeExit()
                        }
                        consultionApplayViewModel.newDraftEditConsultion == Constants.EDIT_CONSULTION -> {
                            showUpdateConsultionBeforeExit()
                        }
                        consultionApplayViewModel.newDraftEditConsultion == Constants.DRAFT_CONSULTION -> {
                            showUpdateDraftDialogBeforeExit()
                        }
                        consultionApplayViewModel.newDraftEditConsultion == Constants.DRAFT_CONSULTION_CALLED -> {
                            showUpdateDraftDialogBeforeExit()
                        }
                    }
                    return true
                } else {
                    consultionApplayViewModel.resetViewModel()
                    return false
                }
            }
        }
        // Tied to this fragment's lifecycle and also removed by hand in onDestroyView.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback!!)

        // The seek bar only shows playback position; the user cannot drag it.
        requireView().findViewById<SeekBar>(R.id.seekbarYourAudio).isEnabled = false
        // Brings back the message kept in the shared view model, so returning from step three
        // shows the same text.
        requireView().findViewById<AppCompatEditText>(R.id.edtMessageQuestion)
            .text = Editable.Factory.getInstance().newEditable(consultionApplayViewModel.content)

        // Each flag defaults to false when the argument is missing.
        hasGenerality = arguments!!.getBoolean(Constants.Arg_HAS_GENERALITY, false)
        hasSpeciality = arguments!!.getBoolean(Constants.Arg_HAS_SPECIALITY, false)
        hasNeighberhoodGenerality =
            arguments!!.getBoolean(Constants.Arg_HAS_NEIGHBERHOOD_GENERALITY, false)
        hasNeighberhoodSpeciality =
            arguments!!.getBoolean(Constants.Arg_HAS_NEIGHBERHOOD_SPECIALITY, false)

        // New consultion: the recorder is shown and the playing area hidden, then the form is
        // filled either from a preselected doctor or from a chosen category.
        if (consultionApplayViewModel.newDraftEditConsultion == Constants.NEW_CONSULTION) {
            requireView().findViewById<FrameLayout>(R.id.wraperAudioPlaying).visibility = View.GONE
            requireView().findViewById<RecordButton>(R.id.imvRecord).visibility = View.VISIBLE
            requireView().findViewById<RecordView>(R.id.recordView).visibility = View.VISIBLE

            // Empty when the argument or its title is missing.
            val mTitle = arguments?.getParcelable<Category>(Constants.ARG_CATEGORY_SELECTED)?.title ?: ""
            consultionApplayViewModel.categoryTitle = mTitle

            fromDoctorForm = arguments?.getBoolean(Constants.ARG_CONSULTION_FROM_DOCTOR_DETAIL,false) ?: false
            // Opened from a doctor's detail: grade, category and doctor come from the arguments,
            // the level is checked from gradeId and all five level and area buttons are locked.
            // The category parcelable and doctor name must be present, or the not-null assertions
            // throw.
            if (fromDoctorForm) {
                consultionApplayViewModel.drSelectionType = Constants.MY_CHOISE_DOCTORS
                consultionApplayViewModel.gradeId = arguments?.getParcelable<Category>(
                    Constants.ARG_CATEGORY_SELECTED)!!.gradeId.toInt()
                consultionApplayViewModel.categoryId =
                    arguments?.getParcelable<Category>(
                        Constants.ARG_CATEGORY_SELECTED)!!.id
                consultionApplayViewModel.categoryTitle =
                    arguments?.getParcelable<Category>(
                        Constants.ARG_CATEGORY_SELECTED)!!.title ?: ""

                consultionApplayViewModel.doctorName =
                    arguments?.getString(Constants.ARG_DOCTOR_NAME_SELECTED)!!
                consultionApplayViewModel.doctorId =
                    arguments?.getInt(Constants.ARG_DOCTOR_ID_SELECTED)!!

                // Forced true so the apply button's access check passes for this path whatever the
                // arguments said.
                hasGenerality = true

                // Any gradeId other than 1 checks the expert button, so a grade of 0 still shows
                // expert here.
                if (consultionApplayViewModel.gradeId == 1) { //Generality
                    requireView().findViewById<AppCompatRadioButton>(R.id.rdbGeneral).isChecked =
                        true
                } else { //Speciality
                    requireView().findViewById<AppCompatRadioButton>(R.id.rdbExpert).isChecked =
                        true
                }

                requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors).text =
                    consultionApplayViewModel.doctorName
                requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors).isChecked =
                    true

                requireView().findViewById<AppCompatRadioButton>(R.id.rdbGeneral).isEnabled =
                    false
                requireView().findViewById<AppCompatRadioButton>(R.id.rdbExpert).isEnabled = false

                requireView().findViewById<AppCompatRadioButton>(R.id.rdbAllDoctors).isEnabled =
                    false
                requireView().findViewById<AppCompatRadioButton>(R.id.rdbNearMeDoctors).isEnabled =
                    false
                requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors).isEnabled =
                    false

                // Fetches dependency data; its success reaches the observer from
                // initSwipeToRefresh, which fills the question list for this category.
                dependencyViewModel.getDependency("")

            } else {
                // The category argument must exist because of the assertion, though its title may
                // be null; the id is read from the separate "argCategoryId" int and is 0 when that
                // is missing.
                val mTitle = arguments?.getParcelable<Category>(Constants.ARG_CATEGORY_SELECTED)!!.title ?: ""
                consultionApplayViewModel.categoryTitle = mTitle

                consultionApplayViewModel.categoryId = arguments?.getInt("argCategoryId")!!

                // The third area button shows the chosen doctor's name when doctorId is positive
                // and the generic label otherwise; the edit, draft and detail-success paths use
                // the same rule.
                requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors).text =
                    if (consultionApplayViewModel.doctorId > 0) consultionApplayViewModel.doctorName else getString(
                        R.string.specific_doctors
                    )
            }
            // Shows the player when the shared view model already holds a recording, for example
            // after coming back from step three, and the recorder otherwise.
            checkAudioRecordingStateAndChangeVisiblityAudio()

        } else if (consultionApplayViewModel.newDraftEditConsultion == Constants.EDIT_CONSULTION) {
            // Edit mode: every level and area button is locked, so only the message, answers and
            // audio can change.
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbGeneral)
                .isEnabled = false
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbExpert).isEnabled =
                false
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbAllDoctors).isEnabled =
                false
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbNearMeDoctors).isEnabled =
                false
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors).isEnabled =
                false

            // gradeId 1 checks general and 4 checks expert; any other value leaves both unchecked,
            // and the apply button then stops at its level check.
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbGeneral)
                .isChecked = consultionApplayViewModel.gradeId == 1
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbExpert).isChecked =
                consultionApplayViewModel.gradeId == 4

            // drSelectionType is matched against the three area constants; an unmatched value
            // leaves all three unchecked.
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbAllDoctors).isChecked =
                consultionApplayViewModel.drSelectionType == Constants.ALL_DOCTORS
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbNearMeDoctors)
                .isChecked =
                consultionApplayViewModel.drSelectionType == Constants.NEIGHBERHOOD_DOCTORS
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors).isChecked =
                consultionApplayViewModel.drSelectionType == Constants.MY_CHOISE_DOCTORS
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors).text =
                if (consultionApplayViewModel.doctorId > 0) consultionApplayViewModel.doctorName else getString(
                    R.string.specific_doctors
                )

            // With no questions, the extra-question header is hidden.
            if (consultionApplayViewModel.questions.size == 0) {
                requireView().findViewById<AppCompatTextView>(R.id.txvExtraQuestion).visibility =
                    View.GONE
            }
            checkAudioRecordingStateAndChangeVisiblityAudio()

        } else if (consultionApplayViewModel.newDraftEditConsultion == Constants.DRAFT_CONSULTION ||
                   consultionApplayViewModel.newDraftEditConsultion == Constants.DRAFT_CONSULTION_CALLED
        ) {
            // Draft mode hides all audio controls until the detail request succeeds; that observer
            // then shows the correct audio state. The buttons stay enabled, unlike edit mode.
            inVisibleAudioRecording()

            requireView().findViewById<AppCompatRadioButton>(R.id.rdbGeneral)
                .isChecked = consultionApplayViewModel.gradeId == 1
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbExpert).isChecked =
                consultionApplayViewModel.gradeId == 4

            requireView().findViewById<AppCompatRadioButton>(R.id.rdbAllDoctors).isChecked =
                consultionApplayViewModel.drSelectionType == Constants.ALL_DOCTORS
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbNearMeDoctors)
                .isChecked =
                consultionApplayViewModel.drSelectionType == Constants.NEIGHBERHOOD_DOCTORS
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors).isChecked =
                consultionApplayViewModel.drSelectionType == Constants.MY_CHOISE_DOCTORS
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors).text =
                if (consultionApplayViewModel.doctorId > 0) consultionApplayViewModel.doctorName else getString(
                    R.string.specific_doctors
                )
        }

        // The toolbar gets an empty title; the category title goes into the separate txvToolbar
        // text view.
        setToolbar(
            requireView().findViewById<Toolbar>(R.id.toolbar),
            "",
            true
        )
        requireView().findViewById<AppCompatTextView>(R.id.txvToolbar).text =
            consultionApplayViewModel.categoryTitle

        // A level change clears the area group first, so the user picks the area again. The
        // isPressed checks let only a user touch run checkConditionForDoctorLevel; buttons checked
        // from code skip it, but clearCheck above still runs for them.
        requireView().findViewById<RadioGroup>(R.id.wraperDoctorLevel)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    requireView().findViewById<RadioGroup>(R.id.wraperDoctorArea).clearCheck()
                    when (checkedId) {
                        R.id.rdbExpert -> {
                            if (!requireView().findViewById<AppCompatRadioButton>(R.id.rdbExpert).isPressed)
                                return

                            checkConditionForDoctorLevel()
                        }
                        R.id.rdbGeneral -> {
                            if (!requireView().findViewById<AppCompatRadioButton>(R.id.rdbGeneral).isPressed)
                                return

                            checkConditionForDoctorLevel()
                        }
                    }
                }
            })

        // Clearing this group calls the listener with -1, which matches no branch. The isPressed
        // checks make code-driven checks, such as the fallback to all doctors, return early, so
        // only taps change drSelectionType here.
        requireView().findViewById<RadioGroup>(R.id.wraperDoctorArea)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    when (checkedId) {
                        R.id.rdbAllDoctors -> {
                            if (!requireView().findViewById<AppCompatRadioButton>(R.id.rdbAllDoctors).isPressed)
                                return

                            // gradeId 0 means no level has been chosen yet, so the area choice is
                            // undone and an error bar shown.
                            if (consultionApplayViewModel.gradeId == 0) {
                                val message = getString(R.string.first_choose_doctor)
                                showErrorBar(message)
                                requireView().findViewById<RadioGroup>(R.id.wraperDoctorArea)
                                    .clearCheck()
                                return
                            }
                            resetTitleMySelectDoctor()
                            consultionApplayViewModel.drSelectionType = Constants.ALL_DOCTORS
                        }
                        R.id.rdbNearMeDoctors -> {
                            if (!requireView().findViewById<AppCompatRadioButton>(R.id.rdbNearMeDoctors).isPressed)
                                return

                            if (consultionApplayViewModel.gradeId == 0) {
                                val message = getString(R.string.first_choose_doctor)
                                showErrorBar(message)
                                requireView().findViewById<RadioGroup>(R.id.wraperDoctorArea)
                                    .clearCheck()
                                return
                            }
                            resetTitleMySelectDoctor()
                            // May revert the choice to all doctors when the category has no
                            // neighbourhood doctor for the chosen level.
                            checkConditionForNearMe()
                        }
                    }
                }
            })
        // The chosen-doctor button uses a click listener rather than the group listener, because
        // picking it opens the doctor list; drSelectionType is only set once a doctor comes back
        // in onActivityResult.
        requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (consultionApplayViewModel.gradeId == 0) {
                        val message = getString(R.string.first_choose_doctor)
                        showErrorBar(message)
                        requireView().findViewById<RadioGroup>(R.id.wraperDoctorArea).clearCheck()
                        return
                    }
                    selectDoctorFromDoctorListFragment()
                }
            })
        // Shows the current price on the apply button and stores it in the view model when it is
        // positive.
        showPriceInButton(consultionApplayViewModel.gradeId, consultionApplayViewModel.categoryId)

        // A new consultion waits for dependency data to build its questions. A draft loads its
        // saved details once; the detail observer then switches the mode to
        // DRAFT_CONSULTION_CALLED, so a recreated view does not fetch again.
        if (consultionApplayViewModel.newDraftEditConsultion == Constants.NEW_CONSULTION) {
            initSwipeToRefresh()
        } else if (consultionApplayViewModel.newDraftEditConsultion == Constants.DRAFT_CONSULTION) {
            consultionDetailViewModel.getAdviceDetail(consultionApplayViewModel.consultionId, 0)
        }

        requireView().findViewById<RecyclerView>(R.id.rcvQuestion).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvQuestion).isNestedScrollingEnabled = false
        // The adapter is given the shared questions list; showItem and fillAnswersByServerInfo add
        // to that list and then notify this adapter.
        requireView().findViewById<RecyclerView>(R.id.rcvQuestion).adapter =
            QuestionListAdapter(consultionApplayViewModel.questions, PLAY_RECORD)

        // Loads the patient's image as a circle, falling back to the ic_patient drawable when
        // loading fails.
        Picasso.get().load("http://203.0.113.15/" + MyApp.patientInfo?.image)
            .error(R.drawable.ic_patient)
            .transform(CircleTransform())
            .into(requireView().findViewById<AppCompatImageView>(R.id.imvAudioConsultation))

        // Observers are registered after the form is restored; LiveData hands each new observer
        // its latest value, so a result already held is applied again when the view is recreated.
        initApplySwipeToRefresh()
        initConsultationDraftEditSwipeToRefresh()
        initConsultationEditSwipeToRefresh()
        initConsultationDetailSwipeToRefresh()
        initCheckExistanceSwipeToRefresh()
        initAudioTracking()

        requireView().findViewById<AppCompatImageView>(R.id.imvDeleteAudioConsultion)
            .setOnClickListener(ConsultionDeleteAudioClickListener(this))

        // Checks in order that a level is chosen, an area is chosen and the message is not empty,
        // stopping at the first failure with its own error bar.
        requireView().findViewById<AppCompatButton>(R.id.applayQuestion)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!requireView().findViewById<AppCompatRadioButton>(R.id.rdbGeneral).isChecked &&
                        !requireView().findViewById<AppCompatRadioButton>(R.id.rdbExpert).isChecked
                    ) {
                        showErrorBar(getString(R.string.should_level_doctor_fill))
                        return
                    }

                    if (!requireView().findViewById<AppCompatRadioButton>(R.id.rdbAllDoctors).isChecked &&
                        !requireView().findViewById<AppCompatRadioButton>(R.id.rdbNearMeDoctors).isChecked &&
                        !requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors).isChecked
                    ) {
                        showErrorBar(getString(R.string.should_situation_doctor_fill))
                        return
                    }

                    if (requireView().findViewById<AppCompatEditText>(R.id.edtMessageQuestion)
                            .text.toString().isEmpty()
                    ) {
                        showErrorBar(getString(R.string.should_question_doctor_fill))
                        return
                    }

                    // Any mode other than new or draft, in practice edit, saves the message and
                    // goes to step three without the price and access check below.
                    if (consultionApplayViewModel.newDraftEditConsultion != Constants.NEW_CONSULTION &&
                        consultionApplayViewModel.newDraftEditConsultion != Constants.DRAFT_CONSULTION
                        && consultionApplayViewModel.newDraftEditConsultion != Constants.DRAFT_CONSULTION_CALLED
                    ) {
                        consultionApplayViewModel.content =
                            requireView().findViewById<AppCompatEditText>(R.id.edtMessageQuestion).text.toString()
                        Navigation.findNavController(requireView().findViewById(R.id.rcvQuestion))
                            .navigate(
                                R.id.action_consultionStepTwoFragment_to_consultionStepThreeFragment
                                , null
                            )
                        return
                    }

                    // Access needs a non-negative price and at least one level available in the
                    // category. Example: price 0 with hasGenerality false and hasSpeciality true
                    // passes; hasGenerality and hasSpeciality both false fails whatever the price.
                    val hasAccess =
                        consultionApplayViewModel.price >= 0 &&
                                (hasGenerality || hasSpeciality)

                    if (!hasAccess) {
                        showErrorBar(getString(R.string.category_is_unreachable))
                    } else {
                        requireView().findViewById<SeekBar>(R.id.seekbarYourAudio)
                            .setProgress(0)
                        consultionApplayViewModel.content =
                            requireView().findViewById<AppCompatEditText>(R.id.edtMessageQuestion).text.toString()
                        Navigation.findNavController(requireView().findViewById(R.id.rcvQuestion))
                            .navigate(
                                R.id.action_consultionStepTwoFragment_to_consultionStepThreeFragment
                                , null
                            )
                    }
                }
            })

        requireView().findViewById<RecyclerView>(R.id.rcvQuestion)
            .setOnTouchListener(HIDE_KEYBOARD_ON_TOUCH)
        requireView().findViewById<LinearLayout>(R.id.linearStepTwo)
            .setOnClickListener(HIDE_KEYBOARD_ON_CLICK)

        // Configures the swipe-to-cancel recorder: cancel bounds, mic colour, no recordings
        // shorter than a second, and start and finish sounds.
        requireView().findViewById<RecordView>(R.id.recordView).setCancelBounds(5)
        requireView().findViewById<RecordView>(R.id.recordView)
            .setSmallMicColor(Color.parseColor("#c2185b"))
        requireView().findViewById<RecordView>(R.id.recordView).setLessThanSecondAllowed(false)
        requireView().findViewById<RecordView>(R.id.recordView)
            .setCustomSounds(R.raw.record_start, R.raw.record_finished, 0)

        requireView().findViewById<RecordView>(R.id.recordView)
            .setOnRecordListener(ConsultionRecordListener(this));

        requireView().findViewById<RecordView>(R.id.recordView)
            .setOnBasketAnimationEndListener(object : OnBasketAnimationEnd {
                // A cancelled recording is stopped without being sent.
                override fun onAnimationEnd() {
                    checkRecordDisposableAndDispose()
                    stopRecorder()
                }
            });

        // Links the hold-to-record button to the RecordView so its gestures drive that view's
        // listeners.
        requireView().findViewById<RecordButton>(R.id.imvRecord)
            .setRecordView(requireView().findViewById<RecordView>(R.id.recordView));
    }

    /**
     * Recorder errors reported through AudioRecorder.OnErrorListener are ignored.
     */
    override fun onError(error: Int) {}

    /**
     * Starts a recording once the microphone permission is granted. On io it prepares a new AAC
     * file, plays the ready sound, starts the recorder when that sound completes and then polls
     * amplitude; each amplitude reaches the main thread, where the recorder's progress decides
     * whether to stop and send. Scrolling is switched off so the hold-and-drag gesture is not
     * taken by the scroll view.
     */
    internal fun recordAfterPermissionGranted() {
        inAudioPlaying = true

        val scrollView = requireView().findViewById<CustomNestedScrollView>(R.id.nestedScrollStepTwo)
        scrollView.setEnableScrolling(false)
        mRecordDisposable =
            Observable.fromCallable {
                // System.nanoTime gives each recording a new file name inside the helper folder.
                mAudioFile = (System.nanoTime().toString() + "-file.aac").setFileInTebcallFolder()
                Log.d("TAG", "to prepare record")
                mAudioRecorder.prepareRecord(
                    MediaRecorder.AudioSource.MIC,
                    MediaRecorder.OutputFormat.AAC_ADTS, MediaRecorder.AudioEncoder.AAC, 64000,
                    64000, mAudioFile
                )

            }
                .flatMap {
                    Log.d("TAG", "prepareRecord success")
                    Log.d(
                        "TAG", "to play audio_record_ready: "
                                + R.raw.audio_record_ready
                    )
                    // The next stages run only after this ready-sound playback emits or completes,
                    // so recording never starts before the sound has played.
                    mRxAudioPlayer
                        .play(
                            PlayConfig.res(context, R.raw.audio_record_ready)
                                .build()
                        )


                }
                .doOnComplete {
                    Log.d("TAG", "audio_record_ready play finished")
                    mAudioRecorder.startRecord()
                }
                .doOnNext {
                    it
                }
                .doOnError { err ->
                    Log.d("TAG", "prepareRecord failed", err)
                }
                .flatMap { _ ->
                    RxAmplitude.from(mAudioRecorder)
                }
                .doOnError {
                    Log.d("TAG", "RxAmplitude failed", it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ amp ->
                    val progress = mAudioRecorder.progress()
                    Log.d("TAG", "amplitude: $amp, progress: $progress")
                    // stop and send once the recording reaches its length limit
                    if (progress >= 300)
                        release2Send()
                }, {
                    Log.d("TAG", "recordAfterPermission granted", it)
                })
    }

    /**
     * Disposes the recording chain first so amplitude polling stops, then stops the recorder on io
     * and hands the returned length to RecordingLengthConsumer on the main thread; errors are only
     * logged.
     */
    internal fun release2Send() {
        checkRecordDisposableAndDispose()
        sub = Observable
            .fromCallable {
                val len = mAudioRecorder.stopRecord()

                len
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RecordingLengthConsumer(this), io.reactivex.functions.Consumer {
                Log.d("TAG", "err to send msg $it")
            }
            )
    }

    /**
     * Stops the recorder on io; its length is not needed, and a failure is only logged.
     */
    private fun stopRecorder() {
        Observable.fromCallable { mAudioRecorder.stopRecord() }
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { Log.d("TAG", "stopRecord failed", it) })
    }

    /**
     * Nulling after dispose turns a second call into a no-op; a disposable that is already
     * disposed is left in place.
     */
    private fun checkRecordDisposableAndDispose() {
        if (mRecordDisposable != null
            &&
            !mRecordDisposable!!.isDisposed
        ) {
            mRecordDisposable!!.dispose()
            mRecordDisposable = null
        }
    }

    /**
     * Same pattern for the stop-and-send chain, called from onDestroyView.
     */
    private fun checkDisposeSub() {
        if (sub != null && !sub!!.isDisposed) {
            sub!!.dispose()
            sub = null
        }
    }


    /**
     * Bound to viewLifecycleOwner, so the observer goes away with the view and is registered again
     * with each new view.
     */
    private fun initAudioTracking() {
        audioPlayerViewModel
            .response()
            .observe(viewLifecycleOwner, ConsultionStepTwoFragmentAudioObserver(this))

    }

    /**
     * Checks the chosen level against the category's availability. Example: with hasGenerality
     * false and General tapped, an error shows, expert is checked, gradeId becomes 4 and the area
     * becomes all doctors. The area is set after the level because checking a level from code
     * fires the level listener, which clears the area group. The label reset and price refresh run
     * on every call.
     */
    private fun checkConditionForDoctorLevel() {
        if (requireView().findViewById<AppCompatRadioButton>(R.id.rdbGeneral).isChecked && !hasGenerality) {
            val message =
                getString(R.string.no_general_doctor_for_this_category)
            showErrorBar(
                message,
                null,
                true, true
            )

            requireView().findViewById<AppCompatRadioButton>(R.id.rdbGeneral).isChecked = false
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbExpert).isChecked = true
            consultionApplayViewModel.gradeId = 4

            requireView().findViewById<AppCompatRadioButton>(R.id.rdbAllDoctors).isChecked = true
            consultionApplayViewModel.drSelectionType = Constants.ALL_DOCTORS
        } else if (requireView().findViewById<AppCompatRadioButton>(R.id.rdbGeneral).isChecked && hasGenerality) {
            consultionApplayViewModel.gradeId = 1
        } else if (requireView().findViewById<AppCompatRadioButton>(R.id.rdbExpert).isChecked && !hasSpeciality) {
            val message =
                getString(R.string.no_special_doctor_for_this_category)
            showErrorBar(
                message,
                null,
                true, true
            )

            requireView().findViewById<AppCompatRadioButton>(R.id.rdbGeneral).isChecked = true
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbExpert).isChecked = false
            consultionApplayViewModel.gradeId = 1

            requireView().findViewById<AppCompatRadioButton>(R.id.rdbAllDoctors).isChecked = true
            consultionApplayViewModel.drSelectionType = Constants.ALL_DOCTORS
        } else if (requireView().findViewById<AppCompatRadioButton>(R.id.rdbExpert).isChecked && hasSpeciality) {
            consultionApplayViewModel.gradeId = 4
        }
        resetTitleMySelectDoctor()
        showPriceInButton(
            consultionApplayViewModel.gradeId,
            consultionApplayViewModel.categoryId
        )
    }

    /**
     * Falls back to all doctors, with an error bar, when the chosen level has no neighbourhood
     * doctor in this category; otherwise near-me is kept. Checking rdbAllDoctors from code fires
     * the area listener, but isPressed is false there, so drSelectionType is set here instead.
     */
    private fun checkConditionForNearMe() {
        if (requireView().findViewById<AppCompatRadioButton>(R.id.rdbGeneral).isChecked && !hasNeighberhoodGenerality) {
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbNearMeDoctors).isChecked = false
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbAllDoctors).isChecked = true
            consultionApplayViewModel.drSelectionType = Constants.ALL_DOCTORS

            val message =
                getString(R.string.no_general_doctor_in_neighberhood_category)
            showErrorBar(
                message,
                null, true, true
            )
        } else if (requireView().findViewById<AppCompatRadioButton>(R.id.rdbExpert).isChecked && !hasNeighberhoodSpeciality) {
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbNearMeDoctors).isChecked = false
            requireView().findViewById<AppCompatRadioButton>(R.id.rdbAllDoctors).isChecked = true
            consultionApplayViewModel.drSelectionType = Constants.ALL_DOCTORS

            val message =
                getString(R.string.no_special_doctor_in_neighberhood_category)
            showErrorBar(
                message,
                null, true, true
            )
        } else if (requireView().findViewById<AppCompatRadioButton>(R.id.rdbGeneral).isChecked && hasNeighberhoodGenerality
            || requireView().findViewById<AppCompatRadioButton>(R.id.rdbExpert).isChecked && hasNeighberhoodSpeciality
        ) {
            consultionApplayViewModel.drSelectionType = Constants.NEIGHBERHOOD_DOCTORS
        }
    }

    /**
     * Handles the consultion detail request. Only a DRAFT_CONSULTION load copies the saved
     * attachments, recording, docAccess, drugs, doctor and answers into the shared view model;
     * every success then redraws the audio section.
     */
    private fun initConsultationDetailSwipeToRefresh() {


        consultionDetailViewModel.refreshState.observe(viewLifecycleOwner, Observer<Outcome<ConsultionDetailData>> {

            // Response takes error, message and progress; a null or unmatched outcome counts as
            // finished at 100.
            var response: Response = when (it) {
                is Outcome.Runing -> Response(null, null, it!!.progress)
                is Outcome.Success -> Response(null, null, 100)
                is Outcome.Failure -> Response(it!!.e, null, null)
                is Outcome.Empty -> Response(null, it!!.message, null)
                else -> Response(null, null, 100)
            }
            setLoadingState(response, null, requireView().findViewById(R.id.wraperEmptyError), consultionDetailViewModel)

            if (it is Outcome.Success) {


                // Maps twice, data model to domain and domain to the UI ConsultionDetail.
                val result = ConsultionDetailMapper().transform(
                    ConsultionDetailDataMapper().transform(
                        it!!.data
                    )
                )
                if (consultionApplayViewModel.newDraftEditConsultion == Constants.DRAFT_CONSULTION) {

                    // All attachments are kept, the voice message included; the aac one is also
                    // copied into audioRecording below.
                    consultionApplayViewModel.attachments =
                        result?.medicDetails?.attachments.convertToAttachFileWithUpdateUrl()
                    result?.medicDetails?.attachments?.let { it ->
                        // the first "aac" attachment is the recorded voice message
                        val aacAttachment = it.firstOrNull { predicate -> predicate.extentions.contains("aac") }
                        aacAttachment?.let {

                            // No local path means the file is on the server only: the path becomes
                            // the file URL base plus the id and the status FILE_NOT_DOWNLOADED,
                            // which offers a download. A local path gives FILE_PRE_EXIST and is
                            // played directly.
                            consultionApplayViewModel.audioRecording = FileItem(
                                it.id,
                                0,
                                it.extentions,
                                it.originalName,
                                if (it.path.isNullOrEmpty()) Constants.FILE_URL_TEBCAL + it.id else it.path,
                                -1,
                                if (it.path.isNullOrEmpty()) Constants.FILE_NOT_DOWNLOADED else Constants.FILE_PRE_EXIST
                            )
                           // mAudioFile is set only for a local path, so a server-only recording
                           // has no local file to play until it is downloaded.
                           if(it.path.isNotEmpty()){
                               mAudioFile= File(it.path)
                           }
                        }
                    }


                    consultionApplayViewModel.docAccess=result.medicDetails.docAccess
                    consultionApplayViewModel.drugSaved=result?.medicDetails?.drugsDescription.convertToMutableDrugList()
                    consultionApplayViewModel.doctorId = result.medicDetails.doctorId
                    consultionApplayViewModel.doctorName = result.medicDetails.doctorName

                    requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors).text =
                        if (consultionApplayViewModel.doctorId > 0) consultionApplayViewModel.doctorName else getString(
                            R.string.specific_doctors
                        )

                    // Asks the server which levels and areas have doctors for this category;
                    // initCheckExistanceSwipeToRefresh overwrites the four has flags with the
                    // answer.
                    dependencyViewModel.getCheckExistance(consultionApplayViewModel.categoryId)





                    // Marks the draft as loaded, so onActivityCreated does not request details
                    // again and the back dialog still treats it as a draft.
                    consultionApplayViewModel.newDraftEditConsultion = Constants.DRAFT_CONSULTION_CALLED

                    fillAnswersByServerInfo(result)


                }

                checkAudioRecordingStateAndChangeVisiblityAudio()



            }
        })



    }

    /**
     * On a successful apply, restGuid is called and the done screen opens with whether a specific
     * doctor was chosen and the new-draft origin code.
     */
    private fun initApplySwipeToRefresh() {


        consultionApplayViewModel.applyRefreshState.observe(viewLifecycleOwner, Observer<Outcome<AdviseData>> {

            var response: Response = when (it) {
                is Outcome.Runing -> Response(null, null, it!!.progress)
                is Outcome.Success -> Response(null, null, 100)
                is Outcome.Failure -> Response(it!!.e, null, null)
                is Outcome.Empty -> Response(null, it!!.message, null)
                else -> Response(null, null, 100)
            }
            setLoadingState(response, null, requireView().findViewById(R.id.wraperEmptyError), consultionApplayViewModel)

            if (it is Outcome.Success) {
                consultionApplayViewModel.restGuid()

                val bundle = Bundle().apply {
                    putBoolean(Constants.ARG_USER_SELECT_SPECIFIC_DOCTOR, consultionApplayViewModel.doctorId>0)
                    putInt(Constants.ARG_CONSULTION_DONE_FORM_IDES, Constants.CONSULTION_DONE_FROM_NEW_DRAFT_CONSULTION)
                }
                Navigation.findNavController(requireView().findViewById<RecyclerView>(R.id.rcvQuestion))
                    .navigate(R.id.action_consultionStepTwoFragment_to_consultionDoneFragment, bundle)
            }
        })




    }


    /**
     * On a successful draft update the done screen opens with the edit-draft origin code; the
     * doctor flag still comes from the shared apply view model.
     */
    private fun initConsultationDraftEditSwipeToRefresh() {


        consultionDraftViewModel.refreshState.observe(viewLifecycleOwner, Observer<Outcome<AdviseData>> {

            var response: Response = when (it) {
                is Outcome.Runing -> Response(null, null, it!!.progress)
                is Outcome.Success -> Response(null, null, 100)
                is Outcome.Failure -> Response(it!!.e, null, null)
                is Outcome.Empty -> Response(null, it!!.message, null)
                else -> Response(null, null, 100)
            }
            setLoadingState(response, null, requireView().findViewById(R.id.wraperEmptyError), consultionDraftViewModel)

            if (it is Outcome.Success) {



                val bundle = Bundle().apply {
                    putBoolean(Constants.ARG_USER_SELECT_SPECIFIC_DOCTOR, consultionApplayViewModel.doctorId>0)
                    putInt(Constants.ARG_CONSULTION_DONE_FORM_IDES, Constants.CONSULTION_DONE_FROM_EDIT_DRAFT_CONSULTION)
                }
                Navigation.findNavController(requireView().findViewById<RecyclerView>(R.id.rcvQuestion))
                    .navigate(R.id.action_consultionStepTwoFragment_to_consultionDoneFragment, bundle)
            }
        })




    }


    private fun initConsultationEditSwipeToRefresh() {

        // Outcomes of an edit are handled by ConsultionEditOutcomeObserver.
        consultionEditviewModel.refreshState.observe(viewLifecycleOwner, ConsultionEditOutcomeObserver(this))
    }

    /**
     * Does nothing when an attachment upload starts.
     */
    fun onStartUploadAttachment() {
    }

    /**
     * Upload progress and errors go to onProgressUpdate / onErrorUpload, which own the attachment UI.
     */
    fun onProgressUpdateAttachment(percentage: Int) {
       onProgressUpdate(percentage)
    }

    fun onErrorAttachment() {
       onErrorUpload()
    }




    /**
     * Registered only for a new consultion. On success the dependency data's category list is
     * searched for the current categoryId, that category's questions are mapped to Question and
     * passed to showItem.
     */
    private fun initSwipeToRefresh() {


        dependencyViewModel.dependencyRefreshState.observe(viewLifecycleOwner, Observer<Outcome<DependencyData>> {

            var response: Response = when (it) {
                is Outcome.Runing -> Response(null, null, it!!.progress)
                is Outcome.Success -> Response(null, null, 100)
                is Outcome.Failure -> Response(it!!.e, null, null)
                is Outcome.Empty -> Response(null, it!!.message, null)
                else -> Response(null, null, 100)
            }
            setLoadingState(response, null, requireView().findViewById(R.id.wraperEmptyError), dependencyViewModel)

            if (it is Outcome.Success) {

                val result = it.data
                val list= QuestionMapper().transformList(getCategoryById(consultionApplayViewModel.categoryId,result.transformData().categoryEntity))
                showItem(list!!)
            }
        })



    }

    /**
     * Shows the playing area and stores the finished recording as a ready-to-play aac FileItem
     * with id 0 and the given path; audioFile must not be null or the assertion throws.
     */
    fun onComplete(audioFile: String?) {
        requireView().findViewById<FrameLayout>(R.id.wraperAudioPlaying).visibility = VISIBLE
        consultionApplayViewModel.audioRecording = FileItem(0, 0, "aac", File(audioFile!!).name, audioFile, myStatues = Constants.FILE_READY_USE_PLAY)
    }

    /**
     * Errors reported through this callback are ignored.
     */
    fun onError(errorMessage: String?) {
    }

    /**
     * On success the four availability flags are replaced by the server's answer for this
     * category; on failure the error is shown as a toast.
     */
    private fun initCheckExistanceSwipeToRefresh() {
        dependencyViewModel.checkExistanceRefreshState.observe(viewLifecycleOwner, { it ->
            setLoadingState(
                when (it) {
                    is Outcome.Empty -> Response(message = it.message)
                    is Outcome.Failure -> Response(e = it.e)
                    is Outcome.Runing -> Response(progress = (it.progress))
                    else -> Response(progress = 100)
                }, null, requireView().findViewById<LinearLayout>(R.id.wraperEmptyError), dependencyViewModel
            )
            when (it) {
                is Outcome.Failure -> {
                    showError(it.e)
                }

                is Outcome.Success -> {
                    hasGenerality = it.data.general
                    hasSpeciality = it.data.specialty
                    hasNeighberhoodGenerality = it.data.general_neighborhood
                    hasNeighberhoodSpeciality = it.data.specialty_neighborhood

                }

                else -> Unit

            }

        })

    }


    /**
     * Looks up the category in the app's dependency data and picks general_wage for gradeId 1 or
     * professional_wage for 4; any other grade, a categoryId of 0 or less, or a missing category
     * gives 0. Only a positive price is written to the view model and shown in the label;
     * otherwise the plain label is used and the stored price stays as it was.
     */
    private fun showPriceInButton(
        gradeId: Int,
        categoryId: Int
    ) {
        try {
            Log.d("@@!!@", "hello log")
            val categories = MyApp.dependencyData?.categories
            // Null when no category has this id or the category list is null.
            val categorySelectedData =
                categories?.firstOrNull { it.id == categoryId }
            var price = 0
            if (gradeId > 0) {
                when (gradeId) {
                    1 -> {
                        if (categoryId > 0) {
                            price = categorySelectedData?.general_wage ?: 0
                        }
                    }

                    4 -> {
                        if (categoryId > 0) {
                            price = categorySelectedData?.professional_wage ?: 0
                        }
                    }


                }
            }
            if (price > 0) {
                requireView().findViewById<AppCompatButton>(R.id.applayQuestion).text =
                    getString(R.string.applay_keep_consultion) + " (" + (price.toTomanAndSeperateCamma()) + " تومان) "
                consultionApplayViewModel.price = price

            } else {
                requireView().findViewById<AppCompatButton>(R.id.applayQuestion).text =
                    getString(R.string.applay_keep)
            }
        } catch (e: Throwable) {
            throw e
        }
    }


    /**
     * Fills the question list from the server's answers only while the adapter has no items, so a
     * repeated detail success does not add the same questions twice. An empty answer list hides
     * the extra-question header.
     */
    private fun fillAnswersByServerInfo(result: ConsultionDetail?) {
        val rcvQuestion = requireView().findViewById<RecyclerView>(R.id.rcvQuestion)
        val adepter = rcvQuestion.adapter as QuestionListAdapter
        if (result?.questionsAnswer?.isEmpty() == true) {
            requireView().findViewById<AppCompatTextView>(R.id.txvExtraQuestion).visibility =
                View.GONE
        }
        if (adepter.items.isNullOrEmpty()) {
            result?.questionsAnswer?.forEach<QuestionsAnswersItem> {
                consultionApplayViewModel.questions.add(
                    Question(
                        id = it.id,
                        default = it.convertToQuestionOptionSList(),
                        question = it.questionTitle,
                        answer = it.answer,
                        type = it.type

                    )
                )
            }

            adepter.notifyDataSetChanged()
        }
    }

    /**
     * An empty list hides the header. Items are added only while the shared list is empty, so a
     * result delivered again to a recreated view does not duplicate questions.
     */
    fun showItem(items: List<Question>) {
        if (items.isEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.txvExtraQuestion).visibility =
                View.GONE
        } else if (consultionApplayViewModel.questions.isNullOrEmpty()) {
            consultionApplayViewModel.questions.addAll(items)
            requireView().findViewById<RecyclerView>(R.id.rcvQuestion).adapter?.notifyDataSetChanged()

        }

    }

    override fun showError(error: Throwable) {
        Toast.makeText(context, error.message, Toast.LENGTH_LONG).show()

    }

    override fun showLoading(process: Int) {


    }


    /**
     * Restores the generic label on the chosen-doctor button; the stored doctorId is left as it
     * is.
     */
    private fun resetTitleMySelectDoctor() {
        requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors).text =
            getString(R.string.specific_doctors)
    }

    /**
     * Opens the doctor list filtered by the current category and grade. It is started from the
     * activity, so the result goes to the activity's onActivityResult with request code
     * DOCTOR_REQUST.
     */
    private fun selectDoctorFromDoctorListFragment() {

        val mContext = requireActivity()
        val mIntent = Intent(mContext, SelectDoctorActivity::class.java)


        mIntent.putExtra(Constants.ARG_DOCTOR_FORM_IDES, Constants.SELECT_DOCTOR_FRAGMENT_FORM)
        mIntent.putExtra("argCategoryId", consultionApplayViewModel.categoryId)
        mIntent.putExtra("argCategoryName", consultionApplayViewModel.categoryTitle)
        mIntent.putExtra(Constants.ARG_GRADE_ID, consultionApplayViewModel.gradeId)

        mContext.startActivityForResult(mIntent, Consts.DOCTOR_REQUST)

    }

    /**
     * Returns the questions of the first category whose id matches, or null when the list is null
     * or no category matches. Example: id 7 with categories 3 and 5 gives null.
     */
    private fun getCategoryById(
        id: Int,
        items: List<CategoryEntity>?
    ): List<QuestionEntity>? {
        items?.forEach {
            if (it.id == id) {
                return it.questions
            }
        }
        return null
    }
    /**
     * Builds a new consultion request marked as a draft with isDraft "1", the message as content,
     * the attachments string with the recording, an empty doctorId when none is chosen and the
     * shared uuid as generate_id; questions and drugs go as separate converted lists. Its outcome
     * arrives at initApplySwipeToRefresh.
     */
    internal fun sendTemperoryDateToServer() {
        val promitionCode = requireView().findViewById<AppCompatEditText>(R.id.edtMessageQuestion)?.text.toString()
        val requestP = PApplyMedicalAdviceRequest(
            categoryId = consultionApplayViewModel.categoryId.toString(),
            docAccess = consultionApplayViewModel.docAccess.toString(),
            attachments = consultionApplayViewModel.attachments.toAttachmentString(consultionApplayViewModel.audioRecording),
            content = promitionCode,
            gradeId = consultionApplayViewModel.gradeId.toString(),
            doctorId = if (consultionApplayViewModel.doctorId > 0)  {
                consultionApplayViewModel.doctorId.toString()
            } else ""
            , title = ""
            , isDraft = "1", drSelectionType = consultionApplayViewModel.drSelectionType, generate_id = consultionApplayViewModel.uuid, ref_id = "")


        consultionApplayViewModel.applyConsultion(requestP, consultionApplayViewModel.questions.convertToQuestionServerSignutre(),consultionApplayViewModel.drugSaved.convertToDrugServerSignutre())
    }


    /**
     * Sends the current form as an update of the saved draft with consultionId; the request's
     * arguments are positional and must keep this order. Its outcome arrives at
     * initConsultationDraftEditSwipeToRefresh.
     */
    fun sendUpdateDraftToServer() {
        val consultionId = consultionApplayViewModel.consultionId.toString()
        val describtion = requireView().findViewById<AppCompatEditText>(R.id.edtMessageQuestion)
        val text = describtion.text.toString()

        val pathAttachment =
            consultionApplayViewModel.attachments.toAttachmentString(
                consultionApplayViewModel.audioRecording
            )

        val doctorId = if (consultionApplayViewModel.doctorId > 0)
            consultionApplayViewModel.doctorId.toString()
        else {
            ""
        }
        val drSelectionType = consultionApplayViewModel.drSelectionType
        val catId = consultionApplayViewModel.categoryId.toString()
        val gradeId = consultionApplayViewModel.gradeId.toString()
        val docAccess = consultionApplayViewModel.docAccess.toString()
        val requestP = PDraftMedicalAdviceRequest(
            consultionId,
            "",
            "1",
            catId,
            gradeId,
            doctorId,
            drSelectionType,
            text,
            docAccess,
            pathAttachment

        )

        consultionDraftViewModel.editDraftConsultion(
            requestP,
            consultionApplayViewModel.questions?.let { it.convertToQuestionServerSignutre() },
            consultionApplayViewModel.drugSaved?.let { it.convertToDrugServerSignutre() }
        )

    }

    /**
     * Sends only the parts edit mode can change, message, docAccess, attachments, questions and
     * drugs, for an existing consultion; its outcome arrives at ConsultionEditOutcomeObserver.
     */
    fun sendEditUpdateToServer() {
        val consultionId = consultionApplayViewModel.consultionId.toString()
        val describtion = requireView().findViewById<AppCompatEditText>(R.id.edtMessageQuestion)
        val text = describtion.text.toString()
        val pathAttachment =
            consultionApplayViewModel.attachments.toAttachmentString(
                consultionApplayViewModel.audioRecording
            )
        val docAccess = consultionApplayViewModel.docAccess.toString()

        val requestP = PEditMedicalAdviceRequest(
            consultionId,
            "",
            "0",
            text,
            docAccess,
            pathAttachment
        )

        val questionServer = consultionApplayViewModel.questions.convertToQuestionServerSignutre()
        val drugServer = consultionApplayViewModel.drugSaved.convertToDrugServerSignutre()
        consultionEditviewModel.editConsultion(requestP, questionServer, drugServer)
    }

    /**
     * Sends the form the way the current mode needs before the screen is left: an edited
     * consultion as an edit (sendEditUpdateToServer), a draft as an update of that draft
     * (sendUpdateDraftToServer). Other modes send nothing. beforeExit is true on every call, all
     * of which come from the exit dialogs.
     */
    fun saveConsultion(beforeExit: Boolean) {
        when (consultionApplayViewModel.newDraftEditConsultion) {
            Constants.EDIT_CONSULTION -> sendEditUpdateToServer()
            Constants.DRAFT_CONSULTION, Constants.DRAFT_CONSULTION_CALLED -> sendUpdateDraftToServer()
        }
    }

    /**
     * Shows upload progress as a number and as percent text in the audio area.
     */
    override fun onProgressUpdate(percentage: Int) {
        val pbYourAudio = requireView().findViewById<ProgressBar>(R.id.pbYourAudio)
        pbYourAudio.progress=percentage
        val txvPercentYourAudio = requireView().findViewById<AppCompatTextView>(R.id.txvPercentYourAudio)
        txvPercentYourAudio.text="$percentage%"

    }

    /**
     * Hides the progress bar and enables the apply button again after an upload fails.
     */
    override fun onErrorUpload() {
        val pbYourAudio = requireView().findViewById<ProgressBar>(R.id.pbYourAudio)
        pbYourAudio.visibility= View.GONE
        val applayQuestion = requireView().findViewById<AppCompatButton>(R.id.applayQuestion)
        applayQuestion.isEnabled=true
    }

    /**
     * When an upload ends, the progress bar makes way for play controls, the percent text becomes
     * a 00:00 time and the apply button is enabled again.
     */
    override fun onFinish() {
        val pbYourAudio = requireView().findViewById<ProgressBar>(R.id.pbYourAudio)
        pbYourAudio.visibility= View.GONE
        val imvPlayConsultation = requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation)
        imvPlayConsultation.visibility=View.VISIBLE
        val seekbarYourAudio = requireView().findViewById<SeekBar>(R.id.seekbarYourAudio)
        seekbarYourAudio.visibility=View.VISIBLE
        val txvPercentYourAudio = requireView().findViewById<AppCompatTextView>(R.id.txvPercentYourAudio)
        txvPercentYourAudio.text="00:00"
        val applayQuestion = requireView().findViewById<AppCompatButton>(R.id.applayQuestion)
        applayQuestion.isEnabled=true
    }

    /**
     * RESULT_OK with a doctor extra stores that doctor and marks the area as a chosen doctor;
     * RESULT_OK without the extra changes nothing. RESULT_CANCELED falls back to all doctors and
     * clears doctorId to 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Consts.DOCTOR_REQUST && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra(Consts.DOCTOR_SELECTED_DATA_REQUST)) {
                val doctor = data.getParcelableExtra<DoctorEntity>(Consts.DOCTOR_SELECTED_DATA_REQUST)
                consultionApplayViewModel.doctorId=doctor.id
                consultionApplayViewModel.doctorName=doctor.name
                consultionApplayViewModel.drSelectionType=Constants.MY_CHOISE_DOCTORS
                val rdbMySelectDoctors = requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors)
                rdbMySelectDoctors.text=doctor.name
            }
        }else if (requestCode == Consts.DOCTOR_REQUST && resultCode == Activity.RESULT_CANCELED){
            resetTitleMySelectDoctor()
            val rdbMySelectDoctors = requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors)
            rdbMySelectDoctors.isChecked=false
            val rdbAllDoctors = requireView().findViewById<AppCompatRadioButton>(R.id.rdbAllDoctors)
            rdbAllDoctors.isChecked=true
            consultionApplayViewModel.doctorId=0
            consultionApplayViewModel.drSelectionType=Constants.ALL_DOCTORS
        }
    }

    /**
     * True only when the message is not empty, a level is checked, categoryId is positive and an
     * area is checked. Example: text typed and General checked but no area gives false, so back
     * leaves and the shared form is reset.
     */
    private fun readySaveDraft(): Boolean {

        val describtion = requireView().findViewById<AppCompatEditText>(R.id.edtMessageQuestion)
        if (describtion!=null){

            val text = describtion.text
            if (text!=null) {
                val textIs = text.toString()
                if (textIs.isNotEmpty()) {
                    val wraperDoctorLevel = requireView().findViewById<RadioGroup>(R.id.wraperDoctorLevel)
                    if (wraperDoctorLevel.checkedRadioButtonId != -1) {
                        if (consultionApplayViewModel.categoryId > 0) {
                            val wraperDoctorArea = requireView().findViewById<RadioGroup>(R.id.wraperDoctorArea)
                            if (wraperDoctorArea.checkedRadioButtonId != -1)
                                return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Exit dialog for a new consultion; its yes, no and close buttons are handled by the SaveDraft
     * action classes.
     */
    private fun showSaveDraftDialogBeforeExit() {
        val yesNoDialogHelper = YesNoDialogHelper(requireContext())
        yesNoDialogHelper.setTitle(getString(R.string.want_save_consultion))
        yesNoDialogHelper.applyItemClickListener(
            SaveDraftYesAction(
                yesNoDialogHelper,
                this
            )
        )
        yesNoDialogHelper.cancleItemClickListener(
            SaveDraftNoAction(
                yesNoDialogHelper,
                this
            )
        )
        yesNoDialogHelper.closeItemClickListener(SaveDraftCancelAction(yesNoDialogHelper))
        dialog = yesNoDialogHelper.create()
        dialog!!.show()
    }

    /**
     * Adds the download listener again after onStop removed it, so no progress reaches the views
     * while the fragment is stopped.
     */
    override fun onStart() {
        super.onStart()
        fetch?.addListener(fetchListener)
    }

    /**
     * Removes the download listener and disposes the recording chain; the recorder itself is
     * stopped later in onDestroyView.
     */
    override fun onStop() {
        Log.d("@#@", "fetch onStop")
        fetch!!.removeListener(fetchListener);
        checkRecordDisposableAndDispose()
        super.onStop()
    }

    /**
     * Disposes the stop-and-send chain, stops the recorder on io and detaches the back callback
     * before the view goes.
     */
    override fun onDestroyView() {
        checkDisposeSub()
        stopRecorder()
        checkBackPressCallbackAndRemoveBackPressed();
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The queue lives until onDestroy, so downloads are kept across view recreation.
        fetch?.close()
        super.onDestroy()
    }

    /**
     * Only onCompleted, onError and onProgress act, and each only for downloads tagged with this
     * instance's GROUPID.
     */
    private val fetchListener = object : FetchListener {
        override fun onAdded(download: Download) {

        }

        override fun onCancelled(download: Download) {

        }

        override fun onCompleted(download: Download) {
            Log.d("@#@", "fetch onCompleted ${download.groupId} ${download.url}")
            // On success the recording is pointed at the downloaded file, the progress bar is
            // hidden and the audio section is redrawn.
            if (download.groupId == GROUPID) {
                // Swaps in the local file only while the recording is still marked as downloading,
                // keeping its id and setting FILE_DOWNLOADED, which makes the play button use the
                // downloaded path.
                consultionApplayViewModel.audioRecording?.takeIf { it.myStatues == Constants.FILE_AFTER_REDY_BEFOR_IN_DOWNLADING }?.let {
                    consultionApplayViewModel.audioRecording = FileItem(it.id, 0, "aac", File(download.file).name, download.file, -1, Constants.FILE_DOWNLOADED)
                }
                requireView().findViewById<ProgressBar>(R.id.pbYourAudio).visibility =
                    GONE
                checkAudioRecordingStateAndChangeVisiblityAudio();

            }

        }

        override fun onDeleted(download: Download) {

        }

        override fun onDownloadBlockUpdated(
            download: Download,
            downloadBlock: DownloadBlock,
            totalBlocks: Int
        ) {

        }

        // Hides the progress bar and redraws the audio section for this instance's downloads; the
        // status is reset by the error callback passed to enqueue.
        override fun onError(download: Download, error: Error, throwable: Throwable?) {
            Log.d("@#@", "fetch ${error.httpResponse} ${throwable?.message} ${error.name}")

            if (download.groupId == GROUPID) {
                requireView().findViewById<ProgressBar>(R.id.pbYourAudio).visibility =
                    GONE
                checkAudioRecordingStateAndChangeVisiblityAudio();

            }

        }

        override fun onPaused(download: Download) {
            Log.d("@#@", "fetch onPaused")


        }

        // Copies Fetch's progress value for this instance's downloads into the audio progress bar.
        override fun onProgress(
            download: Download,
            etaInMilliSeconds: Long,
            downloadedBytesPerSecond: Long
        ) {
            Log.d("@#@", "fetch onProgress")
            if (download.groupId == GROUPID) {
                Log.d("@#@", "fetch onProgress ${download.progress}")
                requireView().findViewById<ProgressBar>(R.id.pbYourAudio).progress =
                    download.progress

            }

        }

        override fun onQueued(download: Download, waitingOnNetwork: Boolean) {

        }

        override fun onRemoved(download: Download) {

        }

        override fun onResumed(download: Download) {

        }

        override fun onStarted(
            download: Download,
            downloadBlocks: MutableList<DownloadBlock>,
            totalBlocks: Int
        ) {

        }

        override fun onWaitingNetwork(download: Download) {

        }

    }


    /**
     * Apply sends the update; its observer then opens the done screen. Cancel leaves the wizard
     * without saving. Close only hides the dialog and stays on this screen.
     */
    private fun showUpdateDraftDialogBeforeExit() {
        val yesNoDialogHelper = YesNoDialogHelper(context!!)
        yesNoDialogHelper.setTitle(getString(R.string.want_update_draft))

        yesNoDialogHelper.applyItemClickListener(UpdateDraftYesAction(yesNoDialogHelper, this))
        yesNoDialogHelper.cancleItemClickListener(UpdateDraftNoAction(yesNoDialogHelper, this))
        yesNoDialogHelper.closeItemClickListener { yesNoDialogHelper.hide() }
        dialog = yesNoDialogHelper.create()
        dialog!!.show()
    }

    /**
     * Exit dialog for an edited consultion; yes and no are handled by the UpdateConsultion action
     * classes, and close only hides the dialog.
     */
    private fun showUpdateConsultionBeforeExit() {
        val yesNoDialogHelper = YesNoDialogHelper(context!!)
        yesNoDialogHelper.setTitle(getString(R.string.want_update_consultion_open))

        yesNoDialogHelper.applyItemClickListener(UpdateConsultionYesAction(yesNoDialogHelper, this))
        yesNoDialogHelper.cancleItemClickListener(UpdateConsultionNoAction(yesNoDialogHelper, this))
        yesNoDialogHelper.closeItemClickListener { yesNoDialogHelper.hide() }
        dialog = yesNoDialogHelper.create()
        dialog!!.show()
    }


    /**
     * Detaches the back callback once; nulling the field makes later calls do nothing.
     */
    internal fun checkBackPressCallbackAndRemoveBackPressed() {
        if (backPressCallback != null) {
            backPressCallback!!.remove();
            backPressCallback = null;
        }
    }


    /**
     * Redraws the audio section from audioRecording. Null shows the recorder and hides the player.
     * Otherwise the recorder is hidden and the player area shown: DOWNLOADED, COMPLEATE,
     * READY_USE_PLAY and PRE_EXIST show play controls that play the stored path; NOT_DOWNLOADED
     * shows a download hint; any other status, such as downloading, changes nothing more.
     */
    private fun checkAudioRecordingStateAndChangeVisiblityAudio() {


        if (consultionApplayViewModel.audioRecording != null) {
            requireView().findViewById<RecordView>(R.id.recordView).visibility = GONE
            requireView().findViewById<RecordButton>(R.id.imvRecord).visibility = GONE
            requireView().findViewById<FrameLayout>(R.id.wraperAudioPlaying).visibility = VISIBLE

            when {
                consultionApplayViewModel.audioRecording!!.myStatues == Constants.FILE_DOWNLOADED -> {
                    //show audio player
                    requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation).visibility =
                        VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.imvDeleteAudioConsultion).visibility =
                        VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.imvAudioConsultation).visibility =
                        VISIBLE
                    requireView().findViewById<SeekBar>(R.id.seekbarYourAudio).visibility =
                        VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation)
                        .setImageResource(R.drawable.ic_play)
                    requireView().findViewById<SeekBar>(R.id.seekbarYourAudio).progress =
                        0;
                    requireView().findViewById<AppCompatTextView>(R.id.txvHintDownloadYourAudio).visibility =
                        GONE

                    requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation)
                        .setOnClickListener {
                            // The path is read on each click, so play uses the latest path stored
                            // in audioRecording.
                            audioCallbackPlayer = CallbackPlayer(
                                "", 0, Consts.MY_AND_AUDIOTYPE,
                                0, 0, Constants.FILE_READY_USE_PLAY
                            )
                            audioPlayerViewModel.playAudioTrack(
                                Uri.fromFile(
                                    File(
                                        consultionApplayViewModel.audioRecording!!.path!!
                                    )
                                ), audioCallbackPlayer!!
                            )
                        }
                }
                consultionApplayViewModel.audioRecording!!.myStatues == Constants.FILE_DOWNLOADEd_COMPLEATE ||
                        consultionApplayViewModel.audioRecording!!.myStatues == Constants.FILE_READY_USE_PLAY ||
                        consultionApplayViewModel.audioRecording!!.myStatues == Constants.FILE_PRE_EXIST -> {
                    requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation).setOnClickListener {
                        audioCallbackPlayer = CallbackPlayer(
                            "", 0, Consts.MY_AND_AUDIOTYPE,
                            0, 0, Constants.FILE_READY_USE_PLAY
                        )
                        audioPlayerViewModel.playAudioTrack(
                            Uri.fromFile(
                                File(
                                    consultionApplayViewModel.audioRecording!!.path!!
                                )
                            ), audioCallbackPlayer!!
                        )
                    }
                    //show audio player
                    requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation).visibility =
                        VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.imvDeleteAudioConsultion).visibility =
                        VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.imvAudioConsultation).visibility =
                        VISIBLE
                    requireView().findViewById<SeekBar>(R.id.seekbarYourAudio).visibility =
                        VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.imvPlayConsultation)
                        .setImageResource(R.drawable.ic_play)
                    requireView().findViewById<SeekBar>(R.id.seekbarYourAudio).progress =
                        0;
                    requireView().findViewById<AppCompatTextView>(R.id.txvHintDownloadYourAudio).visibility =
                        GONE

                }

                consultionApplayViewModel.audioRecording!!.myStatues == Constants.FILE_NOT_DOWNLOADED -> {
                    //show wrapper vie if neet doenlaod file and

                    requireView().findViewById<AppCompatTextView>(R.id.txvHintDownloadYourAudio).visibility =
                        VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.imvAudioConsultation).visibility =
                        VISIBLE
                    ;

                    requireView().findViewById<AppCompatTextView>(R.id.txvHintDownloadYourAudio)
                        .setOnClickListener {


                            // Downloads the server copy into the helper folder under the
                            // recording's name, using a URL built from its id, at high priority on
                            // any network and tagged with GROUPID so fetchListener handles it. The
                            // error callback sets the status back to FILE_NOT_DOWNLOADED and
                            // redraws only if the view still exists.
                            var name: String? = consultionApplayViewModel.audioRecording!!.name
                            val url =
                                "https://203.0.113.15//api/download/${consultionApplayViewModel!!.audioRecording!!.id}"
                            val request =
                                Request(url, name!!.getFileInTebcallFolder())
                            request.priority = Priority.HIGH
                            request.networkType = NetworkType.ALL
                            request.groupId = GROUPID
                            fetch!!.addListener(fetchListener)
                            fetch!!.enqueue(request, Func<Request> { },
                                Func<Error> {
                                    consultionApplayViewModel.audioRecording?.myStatues = Constants.FILE_NOT_DOWNLOADED
                                    if (view != null) {
                                        requireView().findViewById<ProgressBar>(R.id.pbYourAudio).visibility = GONE
                                        checkAudioRecordingStateAndChangeVisiblityAudio()
                                    }
                                }
                            )

                            requireView().findViewById<ProgressBar>(R.id.pbYourAudio).visibility =
                                VISIBLE
                            requireView().findViewById<AppCompatTextView>(R.id.txvHintDownloadYourAudio).visibility =
                                GONE
                            // Marks the recording as downloading; onCompleted accepts only this
                            // status when it swaps in the local file.
                            consultionApplayViewModel.audioRecording!!.myStatues =
                                Constants.FILE_AFTER_REDY_BEFOR_IN_DOWNLADING
                        }


                }

            }


        } else {
            //hide view audio and show button recodo if fil null and
            requireView().findViewById<RecordView>(R.id.recordView).visibility =
                VISIBLE
            requireView().findViewById<RecordButton>(R.id.imvRecord).visibility =
                VISIBLE
            requireView().findViewById<FrameLayout>(R.id.wraperAudioPlaying).visibility = GONE
        }

    }

    /**
     * Hides the recorder, the record button and the player area together; the draft path uses it
     * until details have loaded.
     */
    private fun inVisibleAudioRecording() {
        requireView().findViewById<RecordView>(R.id.recordView).visibility = GONE
        requireView().findViewById<RecordButton>(R.id.imvRecord).visibility = GONE
        requireView().findViewById<FrameLayout>(R.id.wraperAudioPlaying).visibility = GONE
    }

}
