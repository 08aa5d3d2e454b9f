package com.norteria.jou.fragment

import android.media.MediaRecorder
import android.util.Log
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.lifecycle.Observer
import com.norteria.common.custom.CustomNestedScrollView
import com.norteria.common.rxaudio_recorder.AudioRecorder
import com.norteria.common.rxaudio_recorder.PlayConfig
import com.norteria.common.rxaudio_recorder.RxAmplitude
import com.norteria.common.util.Constants
import com.norteria.common.util.ProgressRequestBody
import com.norteria.common.util.setFileInTebcallFolder
import com.norteria.jou.R
import com.norteria.jou.viewmodel.AudioPlayerViewModel
import com.norteria.jou.viewmodel.ConsultionApplyViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class ConsultionStepTwoFragment : ShowFragment(), AudioRecorder.OnErrorListener,
    ProgressRequestBody.UploadCallbacks {

    lateinit var audioPlayerViewModel: AudioPlayerViewModel
    lateinit var consultionApplayViewModel: ConsultionApplyViewModel
    private var hasGenerality: Boolean = false
    private var hasNeighberhoodGenerality: Boolean = false
    private var hasNeighberhoodSpeciality: Boolean = false
    private var hasSpeciality: Boolean = false
    var mAudioFile: File? = null
    private var sub: Disposable? = null
    private var mRecordDisposable: Disposable? = null
    var inAudioPlaying = false

    override fun onError(error: Int) {}

    internal fun recordAfterPermissionGranted() {
        inAudioPlaying = true

        val scrollView = requireView().findViewById<CustomNestedScrollView>(R.id.nestedScrollStepTwo)
        // Scrolling is turned off while recording so the gesture holding the record control is not
        // taken over by the scroll view.
        scrollView.setEnableScrolling(false)
        mRecordDisposable =
            Observable.fromCallable {
                // The nanoTime prefix gives each recording its own file name, so a new take never
                // overwrites an earlier one.
                mAudioFile = setFileInTebcallFolder(System.nanoTime().toString() + "-file.aac")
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
                    mRxAudioPlayer
                        .play(
                            PlayConfig.res(context, R.raw.audio_record_ready)
                                .build()
                        )


                }
                .doOnComplete {
                    Log.d("TAG", "audio_record_ready play finished")
                    // Runs only once the ready sound has finished, so the cue is not captured in
                    // the recording.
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
                        // Each amplitude tick at or past the limit calls this again, so
                        // release2Send disposes this stream first to stop further ticks.
                        release2Send()
                }, {
                    Log.d("TAG", "recordAfterPermission granted", it)
                })
    }

    internal fun release2Send() {
        // Disposing the recording chain first stops amplitude polling before stopRecord runs.
        checkRecordDisposableAndDispose()
        sub = Observable
            .fromCallable {
                // stopRecord runs on the io scheduler and not on the main thread.
                val len = mAudioRecorder.stopRecord()

                len
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d("TAG", "success to send msg")
            }, {
                Log.d("TAG", "err to send msg $it")
            }
            )
    }

    /**
     * Does nothing when there is no chain or it is already disposed. The field is cleared
     * afterwards, so a second call is harmless.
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

    private fun checkDisposeSub() {
        if (sub != null && !sub!!.isDisposed) {
            sub!!.dispose()
            sub = null
        }
    }


    private fun initAudioTracking() {
        audioPlayerViewModel
            .response()
            .observe(viewLifecycleOwner,
                Observer { audioTrack ->

                })

    }

    /**
     * A grade with no doctors in this category is switched to the other grade (1 general, 4
     * expert) and the selection is reset to all doctors. If neither radio is checked, gradeId
     * stays as it was, but the title and price are still refreshed.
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
     * Near-me is only kept when the checked grade has neighbourhood doctors. Otherwise the
     * selection falls back to all doctors with an error message. If neither grade is checked,
     * nothing changes.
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
}
