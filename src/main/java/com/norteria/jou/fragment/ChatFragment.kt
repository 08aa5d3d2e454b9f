/*
 * Shows one consultation's conversation as a chat list and lets the user reply with text, a picked
 * file or a recorded audio clip. ConsultionDetailReplyViewModel reports detail loads, reply
 * results and upload results as Outcome values. Observers hand these to showItem, which rebuilds
 * or extends the items list that backs ChatListAdapter. A finished upload comes back as a
 * DataUpload, and showItem sends it as a reply carrying the upload id; that reply's success then
 * appends the message. Recording runs from recordAfterPermissionGranted to release2Send, and the
 * role checks read items[0], which a detail load fills with the consultation's own entry.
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
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.lottie.LottieAnimationView
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.jakewharton.rxbinding2.widget.RxTextView
import com.norteria.common.filepicker.models.SelectedFile
import com.norteria.common.recordingview.OnBasketAnimationEnd
import com.norteria.common.recordingview.OnRecordClickListener
import com.norteria.common.recordingview.RecordButton
import com.norteria.common.recordingview.RecordView
import com.norteria.common.rxaudio_recorder.AudioRecorder
import com.norteria.common.rxaudio_recorder.PlayConfig
import com.norteria.common.rxaudio_recorder.RxAmplitude
import com.norteria.common.rxaudio_recorder.RxAudioPlayer
import com.norteria.common.util.Constants
import com.norteria.common.util.ProgressRequestBody
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.common.util.getByteSize
import com.norteria.common.util.getKiloByteSize
import com.norteria.common.util.getMegaByteSize
import com.norteria.common.util.getMyStatusFile
import com.norteria.common.util.getMyAdressFile
import com.norteria.common.util.getCorrectNameForNameFile
import com.norteria.common.util.setFileInTebcallFolder
import com.norteria.common.util.hideKeyboard
import com.norteria.common.util.hideKeyboardEmptyEdittext
import com.norteria.common.util.showHumanRedable
import com.norteria.data.mapper.consultion_detail.ChildsItemDataMapper
import com.norteria.data.mapper.consultion_detail.ConsultionDetailDataMapper
import com.norteria.data.model.CloseData
import com.norteria.data.model.DataUpload
import com.norteria.data.model.consultion_detail.ChildsItemData
import com.norteria.data.model.consultion_detail.ConsultionDetailData
import com.norteria.data.net.RetrofitHelper
import com.norteria.data.request.ReplyRequest
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.activity.BaseActivity
import com.norteria.jou.adapters.ChatListAdapter
import com.norteria.jou.factory.AudioPlayerModelFactory
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.consultion_detail_mapper.ChildsItemMapper
import com.norteria.jou.mapper.consultion_detail_mapper.ConsultionDetailMapper
import com.norteria.jou.model.consultion_detail.Attachment
import com.norteria.jou.model.consultion_detail.CallbackPlayer
import com.norteria.jou.model.consultion_detail.ChildsItem
import com.norteria.jou.model.consultion_detail.ConsultionDetail
import com.norteria.jou.model.consultion_detail.Converstation
import com.norteria.jou.viewmodel.AudioPlayerViewModel
import com.norteria.jou.viewmodel.CloseViewModel
import com.norteria.jou.viewmodel.ConsultionDetailReplyViewModel
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2core.Downloader
import com.tonyodev.fetch2okhttp.OkHttpDownloader

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import retrofit2.HttpException

/**
 * A ShowFragment whose showItem and showError take untyped results. It also receives upload
 * progress callbacks and audio recorder errors.
 */
class ChatFragment : ShowFragment<Any?>(),ProgressRequestBody.UploadCallbacks, AudioRecorder.OnErrorListener{


    var dialog: AlertDialog?=null
    var myFragment : Fragment? = null
    /**
     * Stays -1 when the goal id argument is missing; it is passed along with the consultation id
     * on every getDialog reload.
     */
    private var goalIdConsultion : Int =-1
    /**
     * The file of the most recent upload. The 405 branch of the reply observer reads it to build a
     * local attachment row. It is cleared once a reply row is shown or an upload fails.
     */
    private var lastFileSend:File?=null
    internal lateinit var audioPlayerViewModel: AudioPlayerViewModel
    private lateinit var closeConsultionviewModel: CloseViewModel
    private lateinit var consultionDetailReplyViewModel: ConsultionDetailReplyViewModel
    internal val GROUPID: Int = 2013
    /**
     * Filled from each detail load. Attachment rows then carry it in the position where text rows
     * carry the answer.
     */
    private var doctorImageAddress = ""
    /**
     * Holds the text-change subscription and every stop-and-send subscription from release2Send;
     * all are disposed together in onDestroyView.
     */
    private lateinit var sub: CompositeDisposable
    private var subDownloader: Disposable? =null
    /**
     * The output file of the current recording. Each recording gets a new name, so release2Send
     * uploads the clip that was just stopped.
     */
    private  var mAudioFile: File? = null
    internal var fetch: Fetch? = null
    val reqCode: Int = Consts.UPLOAD_REQUEST

    /**
     * String form of the consultation id as required by ReplyRequest; getDialog instead reads the
     * Int straight from arguments.
     */
    private lateinit var idConsultion: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Builds a single shared downloader: one download at a time, progress every 500 ms, using
        // OkHttp with the app's Retrofit client.
        val fetchConfiguration = FetchConfiguration.Builder(context!!)
            .setDownloadConcurrentLimit(1)
            .setProgressReportingInterval(500)
            .enableLogging(true)
            .setHttpDownloader(
                OkHttpDownloader(
                    RetrofitHelper.getClient(),
                    Downloader.FileDownloaderType.PARALLEL
                )
            )
            .build()
        fetch = Fetch.getInstance(fetchConfiguration)
        // Downloads still queued on the shared instance are cancelled, so a new chat screen does
        // not resume another one's downloads.
        fetch!!.cancelAll()
        // Recorder and player come from getInstance and are shared. Only the error listener is
        // registered per fragment.
        mAudioRecorder = AudioRecorder.getInstance()
        mRxAudioPlayer = RxAudioPlayer.getInstance()
        mAudioRecorder.setOnErrorListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View?{
        this.setHasOptionsMenu(true);
        return inflater.inflate(R.layout.chat_fragment, container, false);
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        myFragment = this
        // Reads the keys that newInstance writes.
        idConsultion = arguments?.getInt("consultionId").toString()
        goalIdConsultion = arguments?.getInt(Constants.GOAL_CONSULTION_ID) ?:-1
        // The loading animation is shown up front, before any Outcome has reached setLoadingState.
        view!!.findViewById<LottieAnimationView>(R.id.loadingProgressBar).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.rcvDialog).layoutManager = LinearLayoutManager(context)

        // The adapter starts empty; showItem later gives it the items list.
        adapter = ChatListAdapter(null,ConversationClickHandler(this))
        view!!.findViewById<RecyclerView>(R.id.rcvDialog).adapter = adapter

        // Both view models are scoped to the parent fragment. Any other fragment that asks the
        // parent for them gets the same instances and the same LiveData.
        closeConsultionviewModel = ViewModelProviders.of(parentFragment!!).get(CloseViewModel::class.java)
        consultionDetailReplyViewModel = ViewModelProviders.of(parentFragment!!).get(ConsultionDetailReplyViewModel::class.java)

        // Only a successful outcome whose third element holds a DataUpload is passed on here.
        // Detail and reply results arrive through the refresh-state observers set up below.
        consultionDetailReplyViewModel.response().observe(viewLifecycleOwner,object: Observer<Outcome<Triple<ConsultionDetail?,ChildsItem?,DataUpload?>>>{
            override fun onChanged(it: Outcome<Triple<ConsultionDetail?,ChildsItem?,DataUpload?>>?) {
                if (it is Outcome.Success){
                    if (it.data.third!=null){
                        showResponse(it as Outcome<Any?>)
                    }
                }
            }
        })
        // The factory, and with it this player, is used only when this fragment has no view model
        // yet; otherwise the player is released. The view model is scoped to this fragment.
        val player = ExoPlayerFactory.newSimpleInstance(context!!, DefaultTrackSelector())
        player.repeatMode = Player.REPEAT_MODE_OFF
        val playerFactory = AudioPlayerModelFactory(player)
        audioPlayerViewModel = ViewModelProviders.of(this,
            playerFactory
        ).get(AudioPlayerViewModel::class.java)
        if (!playerFactory.used) player.release()

        // The observers are registered here, before the click and record listeners, so results
        // from those actions have a place to go.
        initConsultationDetailSwipeToRefresh()
        initReplySwipeToRefresh()
        initCloseSwipeToRefresh()
        initAudioTracking()

        view!!.findViewById<ImageView>(R.id.imvAddFile).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Doctors may always attach. Patients may attach only after the doctor has
                // replied. The role is checked first, so hasResponseDoctor is not read for
                // doctors.
                if ((MyApp.role == Consts.DOCTOR_ROLE) || ((MyApp.role == Consts.PATIENT_ROLE) && hasResponseDoctor())){
                    (activity as BaseActivity).chooseImageOrFile(Consts.UPLOAD_REQUEST_CONSULTION, arrayListOf("txt","pdf","aac"))
                }else{
                    // The consultation's own entry is compared with the same fixed status string
                    // that showItem uses to hide the bottom bar. On a match the closed message is
                    // chosen; otherwise the not-answered one is.
                    val sh = if (items[0].status == "\u0628\u0633\u062a\u0647")
                        getString(R.string.consultion_is_closed_by_doctor)
                    else
                        getString(R.string.doctor_not_answered)

                    showErrorBar(sh)
                }
            }
        })

        // Text changes are dropped under backpressure and turned into plain strings; only the
        // latest state of the field matters.
        sub = CompositeDisposable()
        sub.add(
            RxTextView.textChanges(view!!.findViewById<AppCompatEditText>(R.id.edtInputText))
                .toFlowable(BackpressureStrategy.DROP)
                .map(CharSequenceToString)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer<String> {
                        // An empty field makes the button record on hold. Any text marks it
                        // selected, so a tap sends instead, as checked in the click listener
                        // below.
                        view!!.findViewById<RecordButton>(R.id.imvSend).setListenForRecord(it.isEmpty())
                        view!!.findViewById<RecordButton>(R.id.imvSend).isSelected = it.isNotEmpty()
                    }, IgnoredErrorConsumer
                )
        )

        // A tap sends only while the button is selected, that is, while the field holds text.
        view!!.findViewById<RecordButton>(R.id.imvSend).setOnRecordClickListener(object : OnRecordClickListener {
            override fun onClick(v: View) {
                if(view!!.findViewById<RecordButton>(R.id.imvSend).isSelected()){
                    // Same role rule as the attach button: doctors always, patients only after
                    // hasResponseDoctor.
                    if (MyApp.role == Consts.DOCTOR_ROLE || (hasResponseDoctor() && MyApp.role == Consts.PATIENT_ROLE)){
                        sendMessage()
                    }else {
                        val sh = if (items[0].status == "\u0628\u0633\u062a\u0647")
                            getString(R.string.consultion_is_closed_by_doctor)
                        else
                            getString(R.string.doctor_not_answered)

                        showErrorBar(sh)
                        // The keyboard is closed after a refused send so the error bar stays
                        // visible.
                        this@ChatFragment.hideKeyboard(view!!.findViewById(R.id.edtInputText))
                    }
                }
            }
        })
        // Cancel bounds of 5 are used, recordings shorter than a second are rejected by the view,
        // and custom start and finish sounds are set.
        view!!.findViewById<RecordView>(R.id.recordView).setCancelBounds(5)
        view!!.findViewById<RecordView>(R.id.recordView).setSmallMicColor(Color.parseColor("#c2185b"))
        view!!.findViewById<RecordView>(R.id.recordView).setLessThanSecondAllowed(false)
        view!!.findViewById<RecordView>(R.id.recordView).setCustomSounds(R.raw.record_start, R.raw.record_finished, 0)
        // Record gestures go to ChatRecordListener, which is given this fragment.
        view!!.findViewById<RecordView>(R.id.recordView).setOnRecordListener(ChatRecordListener(this))
        view!!.findViewById<RecordView>(R.id.recordView)
            .setOnBasketAnimationEndListener(object : OnBasketAnimationEnd {
                // Cancelling a recording ends with this animation, so the attach button and text
                // field come back here, and the recording is stopped without being sent.
                override fun onAnimationEnd() {
                    checkRecordDisposableAndDispose()
                    stopRecorder()
                    showBottombarItem(true)
                    val f = (parentFragment as ConsultionDetailFragment)
                    f.disableEnableScrllViewPager(false)
                }
            })

        // The button is linked to the record view only after that view has its settings and
        // listeners.
        view!!.findViewById<RecordButton>(R.id.imvSend).setRecordView(view!!.findViewById<RecordView>(R.id.recordView))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The downloader created in onCreate is closed here, at the same lifecycle level.
        fetch!!.close()
    }

    /**
     * Sends the trimmed text, for example "  hi " becomes "hi", with an empty attachment id. The
     * uuid stays the same until showItem resets it after a reply row appears.
     */
    private fun sendMessage() {
        if (isMessageValidated()) {
            val body: String = view!!.findViewById<AppCompatEditText>(R.id.edtInputText).text!!.trim().toString()
            consultionDetailReplyViewModel.setReply(ReplyRequest(
                idConsultion,
                "",
                body,
                consultionDetailReplyViewModel.uuid
            ))
        }
    }

    private fun initConsultationDetailSwipeToRefresh() {
        consultionDetailReplyViewModel.consultionDetailRefreshState.observe(viewLifecycleOwner, object : Observer<Outcome<ConsultionDetailData>> {
            override fun onChanged(it: Outcome<ConsultionDetailData>?) {
                // Counts rows through the adapter; 0 when there is no adapter yet.
                val size: Int = view!!.findViewById<RecyclerView>(R.id.rcvDialog)?.adapter?.itemCount ?: 0
                // The swipe spinner is driven only once rows exist. A first load with an empty
                // list leaves it untouched.
                if (size > 0)
                    view!!.findViewById<SwipeRefreshLayout>(R.id.usersSwipeRefreshLayout).isRefreshing =
                        it is Outcome.Runing
                // Maps the outcome to a Response: Runing gives its progress, Failure its error,
                // Empty its message, and Success or null gives progress 100.
                setLoadingState(
                    when(it){
                        is Outcome.Runing-> Response(null,null,it.progress)
                        is Outcome.Failure-> Response(it.e, null, null)
                        is Outcome.Empty-> Response(null,it.message,null)
                        else-> Response(null,null, 100)
                    },
                    view!!.findViewById(R.id.usersSwipeRefreshLayout),
                    view!!.findViewById(R.id.wraperEmptyError),
                    consultionDetailReplyViewModel
                )
                when(it){
                    is Outcome.Success->{
                        // Data-layer detail goes through two mappers, data to domain and domain to
                        // view model, and enters showItem as the first element of the triple.
                        it.data.let { showItem( Triple( ConsultionDetailMapper().transform( ConsultionDetailDataMapper().transform(it)),null,null)) }
                    }
                    is Outcome.Failure->{
                        showError(it.e)
                    }
                }
            }

        })
        view!!.findViewById<SwipeRefreshLayout>(R.id.usersSwipeRefreshLayout).setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            // Pull-to-refresh resets the player and clears the adapter before reloading, so stale
            // rows and playback positions are not shown during the reload.
            override fun onRefresh() {
                audioPlayerViewModel.resetPlayer()
                adapter.items = null
                consultionDetailReplyViewModel.getDialog(arguments!!.getInt("consultionId"),goalIdConsultion )
            }
        })
    }

    private fun initReplySwipeToRefresh() {
        consultionDetailReplyViewModel.replyRefreshState.observe(viewLifecycleOwner, object : Observer<Outcome<ChildsItemData>> {
            override fun onChanged(it: Outcome<ChildsItemData>?) {
                // No swipe layout is passed, so reply loading does not touch the pull-to-refresh
                // spinner.
                setLoadingState(
                    when(it){
                        is Outcome.Runing-> Response(null,null,it.progress)
                        is Outcome.Failure-> Response(it.e, null, null)
                        is Outcome.Empty-> Response(null,it.message,null)
                        else-> Response(null,null, 100)
                    },
                    null,
                    view!!.findViewById(R.id.wraperEmptyError),
                    consultionDetailReplyViewModel
                )
                when(it){
                    is Outcome.Success->{
                        // The input is cleared before the row is appended; the 405 branch below
                        // reads the field's text.
                        view!!.findViewById<AppCompatEditText>(R.id.edtInputText).setText(Editable.Factory.getInstance().newEditable(""))
                        it.data.let { showItem(Triple(null,ChildsItemMapper().transform( ChildsItemDataMapper().transform(it)),null)) }
                    }
                    is Outcome.Failure->{
                        // On HTTP 400 the error is shown in the view and the input bar is hidden.
                        // Patients also reload the dialog. The return skips the 405 check below.
                        if (it.e is HttpException && (it.e as HttpException).code() ==400){
                            showErrorInView(it.e,null, true)
                            changeVisibilityBottomBar(false)
                            if (MyApp.role == Consts.PATIENT_ROLE) {
                                consultionDetailReplyViewModel.getDialog(
                                        arguments!!.getInt("consultionId"),
                                        goalIdConsultion
                                )
                            }
                            return
                        }
                    }
                }
                // On HTTP 405 the message is shown locally anyway. An empty text field is read as
                // a file send and built from lastFileSend; otherwise a text row is built. The
                // direction is "d2p" for doctors and "p2d" for everyone else.
                if (it is Outcome.Failure && it.e is HttpException && (it.e as HttpException).code() ==405){
                    if(view!!.findViewById<AppCompatEditText>(R.id.edtInputText).text.toString().isEmpty()){
                        // The local attachment takes its Uri, extension, base name and length from
                        // the file on disk.
                        val childsItem = ChildsItem(listOf(Attachment(-1,Uri.fromFile(lastFileSend!!).toString(),lastFileSend!!.extension,lastFileSend!!.nameWithoutExtension,lastFileSend!!.length(),true)),"",0,"",if (MyApp.role == Consts.DOCTOR_ROLE) "d2p" else "p2d",false)
                        showItem(Triple(null,childsItem,null))
                    }else{
                        val childsItem = ChildsItem(null,view!!.findViewById<AppCompatEditText>(R.id.edtInputText).text.toString(),0,"",if (MyApp.role == Consts.DOCTOR_ROLE) "d2p" else "p2d",false)
                        showItem(Triple(null,childsItem,null))
                    }
                }

            }

        })
    }

    private fun initCloseSwipeToRefresh() {
        // Closing a consultation only drives the shared loading and error view; no rows change
        // here.
        closeConsultionviewModel.refreshState.observe(viewLifecycleOwner,object : Observer<Outcome<CloseData>> {
            override fun onChanged(it: Outcome<CloseData>?) {
                setLoadingState(
                    when(it){
                        is Outcome.Runing-> Response(null,null,it.progress)
                        is Outcome.Failure-> Response(it.e, null, null)
                        is Outcome.Empty-> Response(null,it.message,null)
                        else-> Response(null,null, 100)
                    },
                    null,
                    view!!.findViewById(R.id.wraperEmptyError),
                    closeConsultionviewModel
                )
            }

        })
    }

    private fun initAudioTracking() {
        audioPlayerViewModel.response().observe(viewLifecycleOwner,object : Observer<CallbackPlayer> {
            override fun onChanged(it: CallbackPlayer) {
                // The row is redrawn only when playback moved forward, with statusFile as the
                // partial payload. Example: stored 3, reported 5 gives a redraw; a reset to 0
                // gives none, but 0 is still stored below.
                if (it.currentTime > items[it.position].callbackPlayer!!.currentTime ) {
                    adapter.notifyItemChanged(it.position,it.statusFile)
                }
                // Duration and time are always stored, so the next comparison uses the newest
                // position.
                items[it.position].callbackPlayer!!.duration = it.duration
                items[it.position].callbackPlayer!!.currentTime = it.currentTime
            }
        })
    }


    internal lateinit var adapter: ChatListAdapter
    /**
     * Backing list handed to the adapter by reference in showItem, so edits here change what the
     * adapter holds.
     */
    var items = mutableListOf<Converstation>()
    /**
     * Added to the downloader in onStart and removed in onStop.
     */
    internal val fetchListener = ChatFragmentFetchListener(this)
    /**
     * Exactly one branch runs, picked by the first non-null element of the triple: a detail
     * rebuilds the list, a child appends one row, and an upload sends a reply.
     */
    fun showItem(result: Triple<ConsultionDetail?, ChildsItem?, DataUpload?> ) {
        // This local adapter, read from the RecyclerView, hides the field of the same name.
        val adapter = view!!.findViewById<RecyclerView>(R.id.rcvDialog).adapter as ChatListAdapter
        val itemDetail = result.first
        val itemChild = result.second
        val itemFile = result.third
        if (itemDetail != null) {
            // A detail load replaces everything, so earlier rows and local 405 rows are dropped.
            items.clear()
            doctorImageAddress = itemDetail.medicDetails.doctorImage ?: ""
            // A contains check, not equality, hides the input bar; the status is also copied into
            // every row built here.
            if (itemDetail.medicDetails.status.contains("\u0628\u0633\u062a\u0647")){
                changeVisibilityBottomBar(false)
            }
            // Row 0 is always the consultation itself, owned as "p2d". hasResponseDoctor and the
            // error branches read its status.
            items.add(
                Converstation(
                    itemDetail?.medicDetails?.id ?: 0,
                    itemDetail?.medicDetails?.title ?: "",
                    itemDetail?.medicDetails?.content ?: "",
                    itemDetail.medicDetails.level,
                    getOwnerConverstation("p2d"),
                    itemDetail.medicDetails.createAt,null,
                    getMyStatusFile(null,null),
                    itemDetail.medicDetails.status)
            )

            // Each attachment of the consultation becomes its own row, with the consultation's
            // level, time and status.
            if (itemDetail.medicDetails.attachments?.isNotEmpty() ?: false) {
                itemDetail.medicDetails.attachments?.forEach { itemAttch ->
                    items.add(
                        Converstation(
                            itemAttch.id,
                            itemAttch.originalName.getCorrectNameForNameFile(),
                            doctorImageAddress,
                            itemDetail.medicDetails.level,
                            getOwnerConverstation("p2d"),
                            itemDetail.medicDetails.createAt,
                            getMyAdressFile(itemAttch.extentions,itemAttch.originalName,itemAttch.id.toString()),
                            getMyStatusFile(itemAttch.originalName,itemAttch.inLocalExist),
                            itemDetail.medicDetails.status)
                    )
                }
            }
            // A child with attachments shows only its first attachment. A child without them
            // becomes a text row with the answer in both text fields, no file address and file
            // status 0.
            if (itemDetail.children != null) {
                itemDetail.children.forEach { itemChild ->
                    if (itemChild.attachments?.size ?: 0 > 0) {
                        items.add(
                            Converstation(
                                itemChild.attachments!![0].id,
                                itemChild.attachments!![0].originalName.getCorrectNameForNameFile(),
                                 doctorImageAddress,
                                itemChild.level,
                                getOwnerConverstation(itemChild.direction),
                                itemChild.createAt,
                                getMyAdressFile(itemChild.attachments!![0].extentions,itemChild.attachments!![0].originalName,itemChild.attachments!![0].id.toString()),
                                getMyStatusFile(itemChild.attachments!![0].originalName,itemChild.attachments!![0].inLocalExist),
                                itemDetail.medicDetails.status)
                        )
                    } else {
                        items.add(
                            Converstation(
                                itemDetail.medicDetails.id,
                                itemChild?.answer ?: "",
                                 itemChild?.answer ?: "",
                                itemChild.level,
                                getOwnerConverstation(itemChild.direction),
                                itemChild.createAt,
                                null,
                                0,
                                itemDetail.medicDetails.status)
                        )
                    }
                }
            }
            // The adapter receives the same list object, then a full redraw.
            adapter.items = items
            adapter.notifyDataSetChanged()
            (parentFragment as  ConsultionDetailFragment).setTitleText(itemDetail.medicDetails.gradeId,itemDetail.medicDetails.categoryTitle,itemDetail.medicDetails.code ?: "",itemDetail.medicDetails.doctorId)
        } else if (itemChild != null) {

            // Before a reply row is appended, the keyboard is hidden, lastFileSend is cleared and
            // the uuid is reset with restGuid.
            hideKeyboardEmptyEdittext(view!!.findViewById(R.id.edtInputText))
            lastFileSend = null
            consultionDetailReplyViewModel.restGuid()
            // Appended at the end and owned by the current user's role, with the few-time-ago text
            // in place of a server time. File fields are filled only when the reply has an
            // attachment.
            items.add(
                    items.size,
                    Converstation(
                            itemChild?.attachments?.elementAtOrNull(0)?.id ?: 0,
                            if ((itemChild?.attachments?.isNotEmpty() ?: false)) itemChild?.attachments?.get(0)?.originalName?.let { it.getCorrectNameForNameFile() } ?: "" else itemChild?.answer ?: "",
                            if ((itemChild?.attachments?.isNotEmpty() ?: false)) doctorImageAddress else itemChild?.answer ?: "",
                            itemChild.level,
                            if (MyApp.role == Consts.PATIENT_ROLE) getOwnerConverstation("p2d") else getOwnerConverstation("d2p"),
                            getString(R.string.few_time_ago),
                            if ((itemChild?.attachments?.isNotEmpty() ?: false)) getMyAdressFile(itemChild?.attachments?.get(0)?.extentions,itemChild?.attachments?.get(0)?.originalName,itemChild?.attachments?.get(0)?.id.toString()) else null,
                            getMyStatusFile(if ((itemChild?.attachments?.isNotEmpty() ?: false)) itemChild?.attachments?.get(0)?.originalName else null,if ((itemChild?.attachments?.isNotEmpty() ?: false)) itemChild?.attachments?.get(0)?.inLocalExist?: false else false),
                            null,
                            itemChild!!.isFromServer)
            )
            adapter.notifyDataSetChanged()
        } else if (itemFile != null) {
            // An upload's id is sent as a reply with an empty body; its result comes back through
            // replyRefreshState as a child.
            consultionDetailReplyViewModel.setReply(ReplyRequest(
                idConsultion,
                itemFile.id,
                "",
                consultionDetailReplyViewModel.uuid
            ))
        }
        // Scrolls to the last row after every branch, including the upload branch, which adds
        // none.
        view!!.findViewById<RecyclerView>(R.id.rcvDialog).scrollToPosition(items.size-1)
    }

    /**
     * True when the message came from the current user. "p2d" belongs to patients; any other
     * direction, null included, belongs to non-patients. Example: a doctor reading "d2p" gets
     * true, a patient gets false.
     */
    private fun getOwnerConverstation(direction: String?): Boolean {
        if (direction == "p2d"){
            return MyApp.role == Consts.PATIENT_ROLE
        }else{
            return MyApp.role != Consts.PATIENT_ROLE
        }
    }

    /**
     * Unchecked cast: callers are expected to pass the same triple shape.
     */
    override fun showItem(o: Any?) {
        showItem(o as Triple<ConsultionDetail?, ChildsItem?, DataUpload?> )
    }

    /**
     * A 404 opens the parent's not-found dialog and hides the input bar instead of the generic
     * error view.
     */
    override fun showError(error: Throwable) {
        if(error is HttpException && error.code() == 404){
            (parentFragment as ConsultionDetailFragment).showNotFoundDialog()
            changeVisibilityBottomBar(false)
            return
        }
        showErrorInView(error)
    }

    override fun showLoading(process: Int) {
    }

    override fun onProgressUpdate(progress: Int) {
        Log.d("khfdk",progress.toString())
    }

    /**
     * Forgets the file whose upload failed.
     */
    override fun onErrorUpload() {
        lastFileSend =null
    }

    override fun onFinish() {

    }

    /**
     * True only for text that is non-empty after trimming; false if the field or its text is null.
     */
    private fun isMessageValidated(): Boolean {
        return (view!!.findViewById<AppCompatEditText>(R.id.edtInputText)?.text?.trim()?.isNotEmpty() ?: false)
    }


    /**
     * True only when row 0 has exactly this fixed status; doctors never reach this check in the
     * shown callers.
     */
    fun hasResponseDoctor() : Boolean{
        return items[0].status == "\u0686\u0646\u062f \u0645\u0631\u062d\u0644\u0647 \u0627\u06cc"
    }

    /**
     * Handles two results: files picked for a consultation upload and a return from editing the
     * consultation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when{requestCode == Consts.UPLOAD_REQUEST_CONSULTION && resultCode == Activity.RESULT_OK -> {

            // Only the first picked file is used for lastFileSend, the size check and the upload.
            data!!.getParcelableArrayListExtra<SelectedFile>(Constants.MEDIA_FILES).apply {
                lastFileSend = File(this[0].path)
                Log.d("ksjdkds", "${lastFileSend!!.getByteSize()}Kb" .plus("${lastFileSend!!.getKiloByteSize()}Mb").plus("${lastFileSend!!.getMegaByteSize()}"))

                // The limit comes from dependency data when present, otherwise from the default
                // constant.
                val limitSize = MyApp.dependencyData?.constants?.medical_advice_attachment?.size ?: Consts.DEFAULT_FILE_SIZE
                // Uploads only when exactly one file was picked and it is below the limit. Picking
                // two small files still shows the size-limit error.
                if (size==1 && lastFileSend!!.getByteSize()<limitSize) {
                    consultionDetailReplyViewModel.uploadFiles(File(this[0].path),Consts.CONSULTION_UPLOAD_CODE,this@ChatFragment)
                }else{
                    showErrorBar(getString(R.string.limit_size_upload).format(limitSize.showHumanRedable()))
                }
            }

        }
            // A successful edit reloads the whole dialog so the changed details are shown.
            requestCode == Consts.EDIT_CONSULTION_FROM_DETAIL_REQ_CODE && resultCode == Activity.RESULT_OK -> {
                consultionDetailReplyViewModel.getDialog(
                    arguments!!.getInt("consultionId"),
                    goalIdConsultion
                )
            }
        }
    }


    companion object {
        /**
         * Stores both ids in the arguments so they survive recreation; onActivityCreated and the
         * reload calls read them back.
         */
        fun newInstance(idCounsultion:Int,goalIdConsultion:Int): ChatFragment {
            return ChatFragment().apply {
                arguments = Bundle().apply {
                    putInt("consultionId",idCounsultion)
                    putInt(Constants.GOAL_CONSULTION_ID,goalIdConsultion)
                }
            }
        }

    }


    /**
     * Does nothing once the view or the bar is gone. Showing also restores the bar's children,
     * since showBottombarItem may have hidden some of them.
     */
    fun changeVisibilityBottomBar(isVisible:Boolean){
        if (view?.findViewById<ConstraintLayout>(R.id.wraperBottomChat) != null){
            if(isVisible) {
                view!!.findViewById<ConstraintLayout>(R.id.wraperBottomChat).visibility =View.VISIBLE
                view!!.findViewById<ImageView>(R.id.imvAddFile).visibility = View.VISIBLE
                view!!.findViewById<RecordButton>(R.id.imvSend).visibility = View.VISIBLE
                view!!.findViewById<AppCompatEditText>(R.id.edtInputText).visibility = View.VISIBLE

            }
            else {
                view!!.findViewById<ConstraintLayout>(R.id.wraperBottomChat).visibility = View.GONE
            }
        }

    }

    /**
     * INVISIBLE keeps the attach icon and text field in the layout, so the bar keeps its size
     * while they are hidden.
     */
    fun showBottombarItem(visibility : Boolean){
        if (visibility){
            view!!.findViewById<ImageView>(R.id.imvAddFile).visibility = View.VISIBLE
            view!!.findViewById<AppCompatEditText>(R.id.edtInputText).visibility = View.VISIBLE
        }else{
            view!!.findViewById<ImageView>(R.id.imvAddFile).visibility = View.INVISIBLE
            view!!.findViewById<AppCompatEditText>(R.id.edtInputText).visibility = View.INVISIBLE
        }

    }


    /**
     * Paired with the removal in onStop.
     */
    override fun onStart() {
        super.onStart()
        fetch?.addListener(fetchListener)
    }

    /**
     * The download listener is removed and the record pipeline disposed, so neither keeps running
     * while the fragment is not visible. The recorder itself is stopped when the view is destroyed.
     */
    override fun onStop() {
        Log.d("@#@","fetch onStop")
        fetch!!.removeListener(fetchListener)
        checkRecordDisposableAndDispose()
        super.onStop()
    }

    /**
     * The text and send subscriptions are disposed before the recorder is stopped, and the
     * download subscription only if it is still live.
     */
    override fun onDestroyView() {
        sub.dispose()
        stopRecorder()
        if (subDownloader!=null && subDownloader?.isDisposed == false){
            subDownloader?.dispose()
        }
        super.onDestroyView()
    }

    /**
     * Set up record
     */
    private lateinit var mAudioRecorder: AudioRecorder
    private var mRecordDisposable: Disposable? = null
    private lateinit var mRxAudioPlayer: RxAudioPlayer

    /**
     * Creates a new file, prepares the recorder on io, plays the ready sound, and starts recording
     * when that sound finishes. It then follows the recorder's amplitude on the main thread.
     */
    internal fun recordAfterPermissionGranted() {
        mRecordDisposable = Observable.fromCallable {
            mAudioFile = (System.nanoTime().toString() +"-file.aac").setFileInTebcallFolder()
            Log.d("TAG", "to prepare record")
            // The source is the microphone and the output is AAC in an ADTS container, written to
            // mAudioFile.
            mAudioRecorder.prepareRecord(MediaRecorder.AudioSource.MIC,
                MediaRecorder.OutputFormat.AAC_ADTS,
                MediaRecorder.AudioEncoder.AAC,
                64000,
                64000,
                mAudioFile)
        }.flatMap { success ->
            Log.d("TAG", "prepareRecord success")
            Log.d("TAG", "to play " + "audio_record_ready" + ": " + R.raw.audio_record_ready)
            // The ready sound plays through the shared player. Recording starts only when this
            // stream completes, so the sound itself is not recorded.
            mRxAudioPlayer.play(PlayConfig.res(context, R.raw.audio_record_ready).build())
        }
            .doOnError(RecordErrorConsumer)
            .doOnComplete {
                Log.d("TAG", "audio_record_ready play finished")
                // doOnComplete fires on completion of the ready-sound stream.
                mAudioRecorder.startRecord()
            }
            .doOnNext(StartRecordSuccessConsumer)
            .flatMap { RxAmplitude.from(mAudioRecorder) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    // Progress is read from the recorder on each amplitude emission; it is not
                    // taken from the emitted value.
                    val progress: Int = mAudioRecorder.progress()
                    Log.d("TAG", "amplitude: ${it}, progress: $progress")

                    // stop and send once the recording reaches its maximum length
                    if (progress>=300){
                        release2Send()
                    }
                },
                RECORD_ERROR2
            )
    }

    internal fun release2Send() {
        // The amplitude chain is disposed first, so no further emission can call this method a
        // second time.
        checkRecordDisposableAndDispose()
        // stopRecord runs on io, and its result comes back to the main thread as the recorded
        // length.
        sub.add(
            Observable.fromCallable { mAudioRecorder.stopRecord() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A length at or above the minimum is uploaded when the role rule allows it. A
                    // length of 0 or less shows the mic-in-use message, and a positive length
                    // under the minimum is dropped without a message.
                    if (it >= Consts.MIN_AUDIO_LENGTH_SECONDS) {
                        if (MyApp.role == Consts.DOCTOR_ROLE || (hasResponseDoctor() && MyApp.role == Consts.PATIENT_ROLE)){
                            lastFileSend = mAudioFile
                            consultionDetailReplyViewModel.uploadFiles(mAudioFile!! , Consts.CONSULTION_AUDIO_UPLOAD_CODE, this@ChatFragment)
                        }else{
                            val sh = if (items[0].status == "\u0628\u0633\u062a\u0647")
                                getString(R.string.consultion_is_closed_by_doctor)
                            else
                                getString(R.string.doctor_not_answered)

                            showErrorBar(sh)
                        }
                    } else if (it<=0){
                       showMessageBar(getString(R.string.mic_in_use),true)
                    }
                }, Release2SendErrorConsumer))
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
     * Clears the reference after disposing, so later calls do nothing until a new recording
     * starts.
     */
    private fun checkRecordDisposableAndDispose() {
        if(mRecordDisposable!=null && mRecordDisposable?.isDisposed==false) {
            mRecordDisposable?.dispose()
            mRecordDisposable = null
        }
    }

    /**
     * Errors reported through the listener registered in onCreate are not acted on.
     */
    override fun onError(errorCode: Int) {

    }
}
