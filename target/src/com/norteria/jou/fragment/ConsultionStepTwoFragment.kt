package com.norteria.jou.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import com.norteria.common.rxaudio_recorder.AudioRecorder
import com.norteria.common.rxaudio_recorder.RxAudioPlayer
import com.norteria.common.util.ProgressRequestBody
import com.norteria.data.net.RetrofitHelper
import com.norteria.jou.R
import com.norteria.jou.model.consultion_detail.CallbackPlayer
import com.norteria.jou.viewmodel.AudioPlayerViewModel
import com.norteria.jou.viewmodel.ConsultionApplyViewModel
import com.norteria.jou.viewmodel.ConsultionDetailViewModel
import com.norteria.jou.viewmodel.ConsultionDraftViewModel
import com.norteria.jou.viewmodel.ConsultionEditViewModel
import com.norteria.jou.viewmodel.DependencyAndCheckDoctorExistanceViewModel
import com.tonyodev.fetch2.AbstractFetchListener
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2core.Downloader
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import io.reactivex.disposables.Disposable
import java.io.File

class ConsultionStepTwoFragment : ShowFragment(), AudioRecorder.OnErrorListener ,
    ProgressRequestBody.UploadCallbacks{

    private val GROUPID: Int = 2013
    private var hasSpeciality: Boolean = false
    private var hasGenerality: Boolean = false
    private var hasNeighberhoodSpeciality: Boolean = false
    private var hasNeighberhoodGenerality: Boolean = false
    var mAudioFile: File? = null
    private lateinit var mAudioRecorder: AudioRecorder
    private lateinit var mRxAudioPlayer: RxAudioPlayer
    private var mRecordDisposable: Disposable? = null
    var inAudioPlaying: Boolean = false
    private var fromDoctorForm: Boolean = false
    private lateinit var consultionDetailViewModel: ConsultionDetailViewModel
    lateinit var consultionApplayViewModel: ConsultionApplyViewModel
    lateinit var consultionEditviewModel: ConsultionEditViewModel
    private lateinit var dependencyViewModel: DependencyAndCheckDoctorExistanceViewModel
    lateinit var audioPlayerViewModel: AudioPlayerViewModel
    lateinit var audioCallbackPlayer: CallbackPlayer
    private var fetch: Fetch? = null
    private var sub: Disposable? = null
    private lateinit var consultionDraftViewModel: ConsultionDraftViewModel
    private var backPressCallback: OnBackPressedCallback? = null
    var dialog: AlertDialog? = null

    // Listens to the download progress reported by fetch
    private val fetchListener = object : AbstractFetchListener() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only one download runs at a time, and progress is reported every 500 ms. context!!
        // throws if the fragment is not attached to a context.
        val fetchConfiguration: FetchConfiguration = FetchConfiguration.Builder(context!!)
                .setDownloadConcurrentLimit(1)
                .setProgressReportingInterval(500)
                .enableLogging(true)
                .setHttpDownloader(OkHttpDownloader(RetrofitHelper.getClient(),Downloader.FileDownloaderType.PARALLEL))
                .build()
        fetch = Fetch.Impl.getInstance(fetchConfiguration)
        // Clears every download this Fetch instance tracks before this screen starts using it.
        fetch!!.deleteAll()

        mAudioRecorder = AudioRecorder.getInstance()
        mRxAudioPlayer = RxAudioPlayer.getInstance()
        // Recorder errors are delivered to this fragment through AudioRecorder.OnErrorListener.
        mAudioRecorder.setOnErrorListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this, the fragment's options menu callbacks are not invoked.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.consultion_step_two, container, false)
    }

    override fun showItem(itemList:Any) {
        // Callers must pass a List<Question>. The cast only checks that itemList is a List, so a
        // wrong element type fails later, when an element is used.
        showItem(itemList as List<Question>)
    }

}
