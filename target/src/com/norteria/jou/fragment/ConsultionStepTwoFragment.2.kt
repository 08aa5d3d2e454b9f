package com.norteria.jou.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.norteria.common.custom.setToolbar
import com.norteria.common.recordingview.OnBasketAnimationEnd
import com.norteria.common.recordingview.RecordButton
import com.norteria.common.recordingview.RecordView
import com.norteria.common.rxaudio_recorder.AudioRecorder
import com.norteria.common.util.CircleTransform
import com.norteria.common.util.Constants
import com.norteria.common.util.ProgressRequestBody
import com.norteria.data.consultion_detail.ConsultionDetailDataRepository
import com.norteria.data.consultion_detail.ConsultionDetailDataStoreFactory
import com.norteria.data.mapper.consultion_detail.ConsultionDetailDataMapper
import com.norteria.domain.interactor.GetConsultionDetail
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.adapters.QuestionListAdapter
import com.norteria.jou.factory.AudioPlayerModelFactory
import com.norteria.jou.factory.ConsultionDetailViewModelFactory
import com.norteria.jou.mapper.consultion_detail_mapper.ConsultionDetailMapper
import com.norteria.jou.model.Category
import com.norteria.jou.viewmodel.AudioPlayerViewModel
import com.norteria.jou.viewmodel.ConsultionApplyViewModel
import com.norteria.jou.viewmodel.ConsultionDetailViewModel
import com.norteria.jou.viewmodel.ConsultionDraftViewModel
import com.norteria.jou.viewmodel.ConsultionEditViewModel
import com.norteria.jou.viewmodel.DependencyAndCheckDoctorExistanceViewModel
import com.squareup.picasso.Picasso
import com.tonyodev.fetch2.AbstractFetchListener
import com.tonyodev.fetch2.Fetch

/**
 * Second step of a consultion: pick the doctor level and area, write the question, optionally
 * record audio, then move on to step three. Most of the setup branches on
 * consultionApplayViewModel.newDraftEditConsultion.
 */
class ConsultionStepTwoFragment : ShowFragment(), AudioRecorder.OnErrorListener ,
    ProgressRequestBody.UploadCallbacks {

    /**
     * Order matters here. View models are created first, then the saved state is restored into the
     * views, and the listeners are attached last so the restoring checks do not trigger them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The !! requires fetch to be assigned before onActivityCreated runs.
        fetch!!.addListener(fetchListener)

        // These four view models are scoped to the activity, so the other steps in the same
        // activity get the same instances and the same form state.
        dependencyViewModel = ViewModelProviders.of(activity!!)
            .get(DependencyAndCheckDoctorExistanceViewModel::class.java)
        consultionApplayViewModel = ViewModelProviders.of(activity!!)
            .get(ConsultionApplyViewModel::class.java)
        consultionEditviewModel = ViewModelProviders.of(activity!!)
            .get(ConsultionEditViewModel::class.java)
        consultionDraftViewModel = ViewModelProviders.of(activity!!)
            .get(ConsultionDraftViewModel::class.java)

        val trackSelector = DefaultTrackSelector()
        val player = ExoPlayerFactory.newSimpleInstance(
            context,
            trackSelector
        ).apply {
            repeatMode = Player.REPEAT_MODE_OFF
        }
        // The factory, and with it this player, is used only when no AudioPlayerViewModel exists
        // yet for this fragment. Otherwise the existing instance is returned.
        audioPlayerViewModel = ViewModelProviders.of(
            this
            , AudioPlayerModelFactory(player)
        ).get(AudioPlayerViewModel::class.java)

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

        // Returning true consumes the back press and shows the save or update dialog for the
        // current mode. Returning false lets normal back navigation go ahead. If readySaveDraft is
        // true but the mode matches none of the four constants, the press is still consumed with
        // no dialog.
        backPressCallback = object : OnBackPressedCallback {
            override fun handleOnBackPressed(): Boolean {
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
                    // The apply view model is scoped to the activity and outlives this fragment,
                    // so it is reset before leaving. Otherwise the next consultion would start
                    // with this one's answers.
                    consultionApplayViewModel.resetViewModel()
                    return false
                }
            }
        }
        // Tying the callback to this fragment's lifecycle means it is active only while the
        // fragment is started.
        requireActivity().addOnBackPressedCallback(this, backPressCallback!!)

        requireView().findViewById<SeekBar>(R.id.seekbarYourAudio).isEnabled = false
        // The text comes back from the shared view model, so what was typed survives a round trip
        // to step three.
        requireView().findViewById<AppCompatEditText>(R.id.edtMessageQuestion)
            .text = Editable.Factory.getInstance().newEditable(consultionApplayViewModel.content)

        // Each flag defaults to false when its argument is missing.
        hasGenerality = arguments!!.getBoolean(Constants.arg_HAS_GENERALITY, false)
        hasSpeciality = arguments!!.getBoolean(Constants.arg_HAS_SPECIALITY, false)
        hasNeighberhoodGenerality =
            arguments!!.getBoolean(Constants.arg_HAS_NEIGHBERHOOD_GENERALITY, false)
        hasNeighberhoodSpeciality =
            arguments!!.getBoolean(Constants.arg_HAS_NEIGHBERHOOD_SPECIALITY, false)

        if (consultionApplayViewModel.newDraftEditConsultion == Constants.NEW_CONSULTION) {
            requireView().findViewById<FrameLayout>(R.id.wraperAudioPlaying).visibility = View.GONE
            requireView().findViewById<RecordButton>(R.id.imvRecord).visibility = View.VISIBLE
            requireView().findViewById<RecordView>(R.id.recordView).visibility = View.VISIBLE

            val mTitle = arguments?.getParcelable<Category>(Constants.ARG_CATEGORY_SELECTED)?.title ?: ""
            consultionApplayViewModel.categoryTitle = mTitle

            // On the path from the doctor detail screen, the category, doctor name and doctor id
            // must all be in the arguments. The !! calls throw otherwise, and gradeId.toInt throws
            // if the grade is not numeric. getInt yields 0 for a missing key rather than null.
            fromDoctorForm = arguments?.getBoolean(Constants.ARG_CONSULTION_FROM_DOCTOR_DETAIL,false) ?: false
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

                // Forcing this flag keeps the access check in the submit handler from blocking a
                // doctor who was picked in advance.
                hasGenerality = true

                // Grade 1 checks General and any other grade checks Expert.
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

                // Level and doctor were fixed by the caller, so every choice is locked.
                requireView().findViewById<AppCompatRadioButton>(R.id.rdbGeneral).isEnabled =
                    false
                requireView().findViewById<AppCompatRadioButton>(R.id.rdbExpert).isEnabled = false

                requireView().findViewById<AppCompatRadioButton>(R.id.rdbAllDoctors).isEnabled =
                    false
                requireView().findViewById<AppCompatRadioButton>(R.id.rdbNearMeDoctors).isEnabled =
                    false
                requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors).isEnabled =
                    false

                dependencyViewModel.getDependency("")

            } else {
                val mTitle = arguments?.getParcelable<Category>(Constants.ARG_CATEGORY_SELECTED)!!.title ?: ""
                consultionApplayViewModel.categoryTitle = mTitle

                // getInt gives 0 when this key is absent.
                consultionApplayViewModel.categoryId = arguments?.getInt("argCategoryId")!!

                // The doctor's name is shown only once a doctor id above 0 is set. Otherwise the
                // generic label appears.
                requireView().findViewById<AppCompatRadioButton>(R.id.rdbMySelectDoctors).text =
                    if (consultionApplayViewModel.doctorId > 0) consultionApplayViewModel.doctorName else getString(
                        R.string.specific_doctors
                    )
            }
            checkAudioRecordingStateAndChangeVisiblityAudio()

        } else if (consultionApplayViewModel.newDraftEditConsultion == Constants.EDIT_CONSULTION) {
            // Edit mode locks every choice and only redraws the saved level and area.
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

            // Grade 1 checks General and grade 4 checks Expert. Any other value leaves both
            // unchecked.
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

            // With no extra questions the heading is hidden.
            if (consultionApplayViewModel.questions.size == 0) {
                requireView().findViewById<AppCompatTextView>(R.id.txvExtraQuestion).visibility =
                    View.GONE
            }
            checkAudioRecordingStateAndChangeVisiblityAudio()

        } else if (consultionApplayViewModel.newDraftEditConsultion == Constants.DRAFT_CONSULTION ||
                   consultionApplayViewModel.newDraftEditConsultion == Constants.DRAFT_CONSULTION_CALLED
        ) {
            // Drafts hide audio recording, but unlike edit mode their level and area stay
            // changeable.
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

        setToolbar(
            this,
            requireView().findViewById<Toolbar>(R.id.toolbar),
            "",
            true
        )
        requireView().findViewById<AppCompatTextView>(R.id.txvToolbar).text =
            consultionApplayViewModel.categoryTitle

        // The isPressed checks make this listener act only on the user's own taps. Checks set from
        // code, and the clearCheck call just above (which fires the area group's listener with -1,
        // matched by no branch), never reach checkConditionForDoctorLevel.
        requireView().findViewById<RadioGroup>(R.id.wraperDoctorLevel)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    // Any change of level drops the area choice, because an area is only valid
                    // under the level it was picked with.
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

        requireView().findViewById<RadioGroup>(R.id.wraperDoctorArea)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    when (checkedId) {
                        R.id.rdbAllDoctors -> {
                            if (!requireView().findViewById<AppCompatRadioButton>(R.id.rdbAllDoctors).isPressed)
                                return

                            // A gradeId of 0 means no level is chosen yet. An area cannot be
                            // picked before a level, so the tap is undone.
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
                            checkConditionForNearMe()
                        }
                    }
                }
            })
        // This uses a click listener rather than the group's change listener, so tapping the
        // button again while it is already checked still opens the doctor list.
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
        // The price shown depends on both the current grade and the category.
        showPriceInButton(consultionApplayViewModel.gradeId, consultionApplayViewModel.categoryId)

        // Only a new consultion runs this check, and only DRAFT_CONSULTION reloads its detail by
        // id. DRAFT_CONSULTION_CALLED and EDIT_CONSULTION load nothing here.
        if (consultionApplayViewModel.newDraftEditConsultion == Constants.NEW_CONSULTION) {
            initSwipeToRefresh()
        } else if (consultionApplayViewModel.newDraftEditConsultion == Constants.DRAFT_CONSULTION) {
            consultionDetailViewModel.getAdviceDetail(consultionApplayViewModel.consultionId, 0)
        }

        requireView().findViewById<RecyclerView>(R.id.rcvQuestion).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvQuestion).isNestedScrollingEnabled = false
        // The adapter holds the view model's own question list.
        requireView().findViewById<RecyclerView>(R.id.rcvQuestion).adapter =
            QuestionListAdapter(consultionApplayViewModel.questions, ::QuestionSelectionHandler)

        // If patientInfo is null the string "null" is appended to the path. A failed load shows
        // the default patient icon.
        Picasso.get().load("http://203.0.113.15/" + MyApp.patientInfo?.image)
            .error(R.drawable.ic_patient)
            .transform(CircleTransform())
            .into(requireView().findViewById<AppCompatImageView>(R.id.imvAudioConsultation))

        initApplySwipeToRefresh()
        initConsultationDraftEditSwipeToRefresh()
        initConsultationEditSwipeToRefresh()
        initConsultationDetailSwipeToRefresh()
        initCheckExistanceSwipeToRefresh()
        initAudioTracking()

        requireView().findViewById<AppCompatImageView>(R.id.imvDeleteAudioConsultion)
            .setOnClickListener(DeleteAudioClickListener(this))

        requireView().findViewById<AppCompatButton>(R.id.applayQuestion)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Checks run in order: level, then area, then question text. The first one
                    // that fails shows its message and stops. Text made only of spaces counts as
                    // filled.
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

                    // Any mode other than new or draft, which here means edit, saves the text and
                    // moves on without the price and access check.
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

                    // Access needs a price of 0 or more and at least one of the generality or
                    // speciality flags. The neighbourhood flags are not part of this check.
                    val hasAccess =
                        consultionApplayViewModel.price >= 0 &&
                                (hasGenerality || hasSpeciality)

                    if (!hasAccess) {
                        showErrorBar(getString(R.string.category_is_unreachable))
                    } else {
                        // Playback position is reset before leaving the step.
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
            .setOnTouchListener(RecyclerTouchListener)
        requireView().findViewById<LinearLayout>(R.id.linearStepTwo)
            .setOnClickListener(LinearStepTwoClickListener)

        requireView().findViewById<RecordView>(R.id.recordView).setCancelBounds(5)
        requireView().findViewById<RecordView>(R.id.recordView)
            .setSmallMicColor(Color.parseColor("#c2185b"))
        // Recordings shorter than one second are not accepted.
        requireView().findViewById<RecordView>(R.id.recordView).setLessThanSecondAllowed(false)
        requireView().findViewById<RecordView>(R.id.recordView)
            .setCustomSounds(R.raw.record_start, R.raw.record_finished, 0)

        requireView().findViewById<RecordView>(R.id.recordView)
            .setOnRecordListener(RecordListener(this));

        requireView().findViewById<RecordView>(R.id.recordView)
            .setOnBasketAnimationEndListener(object : OnBasketAnimationEnd {
                override fun onAnimationEnd() {}
            });

        // The record button drives this record view, so the view must be configured before this
        // binding.
        requireView().findViewById<RecordButton>(R.id.imvRecord)
            .setRecordView(requireView().findViewById<RecordView>(R.id.recordView));
    }

    private var consultionDraftViewModel: ConsultionDraftViewModel? = null
    internal var consultionEditviewModel: ConsultionEditViewModel? = null

    lateinit var audioPlayerViewModel: AudioPlayerViewModel

    /**
     * These are reread from the arguments on every onActivityCreated.
     */
    private var hasGenerality: Boolean = false
    private var hasSpeciality: Boolean = false
    private var hasNeighberhoodGenerality: Boolean = false
    private var hasNeighberhoodSpeciality: Boolean = false

    internal lateinit var consultionApplayViewModel: ConsultionApplyViewModel
    private lateinit var consultionDetailViewModel: ConsultionDetailViewModel
    private var backPressCallback: OnBackPressedCallback? = null

    private lateinit var dependencyViewModel: DependencyAndCheckDoctorExistanceViewModel
    private var fetch: Fetch? = null
    private var fromDoctorForm: Boolean = false

    // Receives download events from the Fetch instance
    private val fetchListener = object : AbstractFetchListener() {}
}
