/*
 * A ViewModel for a code-verification screen: it sends verify, resend, introduce and dossier
 * requests through four interactors, usually after turning a request object into JSON with Gson,
 * and exposes each request's network state by switching onto the data store currently published by
 * that repository's factory. The numberRequest field, updated by the callbacks passed to execute,
 * tells retry() which request to repeat. loadTimer runs a background Timer that posts a countdown
 * from 120 seconds to the main thread. onCleared cancels the timer and disposes every interactor.
 */
package com.norteria.jou.viewmodel

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.dossier.DossierCloudDataStore
import com.norteria.data.dossier.DossierDataRepository
import com.norteria.data.dossier.DossierDataStoreFactory
import com.norteria.data.introduce.IntroduceCloudDataStore
import com.norteria.data.introduce.IntroduceDataRepository
import com.norteria.data.introduce.IntroduceDataStoreFactory
import com.norteria.data.model.DossierData
import com.norteria.data.model.IntroduceData
import com.norteria.data.model.VerifyData
import com.norteria.data.request.IntroduceRequest
import com.norteria.data.request.ResendVerifyRequest
import com.norteria.data.request.VerifyRequest
import com.norteria.data.resend_verification.ResendVerifyCloudDataStore
import com.norteria.data.resend_verification.ResendVerifyDataRepository
import com.norteria.data.resend_verification.ResendVerifyDataStoreFactory
import com.norteria.data.verify.VerifyCloudDataStore
import com.norteria.data.verify.VerifyDataRepository
import com.norteria.data.verify.VerifyDataStoreFactory
import com.norteria.domain.interactor.GetDossier
import com.norteria.domain.interactor.SetIntroduce
import com.norteria.domain.interactor.SetResendVerify
import com.norteria.domain.interactor.SetVerify
import com.norteria.jou.model.Dossier
import com.norteria.jou.model.Introduce
import io.reactivex.functions.Consumer
import java.util.Timer
import java.util.TimerTask
import kotlin.Pair

class VerifyViewModel(private val setVerify: SetVerify, private val setResendVerify: SetResendVerify,
                      private val setIntroduce: SetIntroduce, private val getDossier: GetDossier) : BaseViewModel() {

    /**
     * Milliseconds, used both as the timer's first delay and as its period.
     */
    private val ONE_SECOND: Long = 1000
    private var initialTime: Long = 0
    private var timer: Timer? = null
    private val elapsedTime = MutableLiveData<Long>()
    /**
     * Handed out by response(); no code in this class assigns it a value.
     */
    private val response = MutableLiveData<Outcome<Pair<Introduce, Dossier>>>()

    private val verifySourceFactory : VerifyDataStoreFactory
    private val resendVerifySourceFactory : ResendVerifyDataStoreFactory
    private val introduceSourceFactory : IntroduceDataStoreFactory
    private val dossierSourceFactory : DossierDataStoreFactory

    // Selects the request retry() repeats: 0 verify, 1 resend, 2 introduce, otherwise dossier
    private var numberRequest: Int = 0


    init {

        // Each cast needs the interactor's repository to be the concrete data repository, and any
        // other implementation throws ClassCastException when the ViewModel is built.
        verifySourceFactory =(setVerify.verifyRepository as VerifyDataRepository).verifyDataStoreFactory
        resendVerifySourceFactory = (setResendVerify.verifyRepository as ResendVerifyDataRepository).resendVerifyDataStoreFactory
        introduceSourceFactory = (setIntroduce.introduceEntityRepository as IntroduceDataRepository).introduceDataStoreFactory
        dossierSourceFactory = (getDossier.dossierRepository as DossierDataRepository).dossierDataStoreFactory
    }

    override fun refresh() {

    }

    /**
     * Each branch uses the factory's current data store with !!, so it throws if that factory has
     * not yet published one.
     */
    override fun retry() {
        when (numberRequest) {
            0 -> {
                verifySourceFactory.verifyDataSourceLiveData.value!!.retry()
            }
            1 -> {
                resendVerifySourceFactory.resendVerifyDataSourceLiveData.value!!.retry()
            }
            2 -> {
                introduceSourceFactory.introduceDataSourceLiveData.value!!.retry()
            }
            else -> {
                dossierSourceFactory.dossierDataSourceLiveData.value!!.retry()
            }
        }
    }

    /**
     * The getter builds a new switchMap LiveData on every read, so an observer should keep one
     * instance instead of reading the property again.
     */
    val verifyState: LiveData<Outcome<VerifyData>> get() {
        return Transformations.switchMap(verifySourceFactory.verifyDataSourceLiveData,
                VerifyCloudDataStore::networkState)
    }

    val resendVerfyState: LiveData<Outcome<VerifyData>> get() {
        return Transformations.switchMap(resendVerifySourceFactory.resendVerifyDataSourceLiveData,
                ResendVerifyCloudDataStore::networkState)
    }

    val introduceState: LiveData<Outcome<IntroduceData>> get() {
        return Transformations.switchMap(introduceSourceFactory.introduceDataSourceLiveData,
                IntroduceCloudDataStore::networkState)
    }

    val dossierState: LiveData<Outcome<DossierData>> get() {
        return Transformations.switchMap(dossierSourceFactory.dossierDataSourceLiveData,
                DossierCloudDataStore::networkState)
    }

    fun response(): MutableLiveData<Outcome<Pair<Introduce, Dossier>>> {
        return response
    }

    fun sendVerifyCode(verifyRequest: VerifyRequest) {
        sendVerify(verifyRequest)
    }

    fun loadTimer() {
        // elapsedRealtime is a monotonic clock, so changes to the wall clock do not skew the
        // countdown.
        initialTime = SystemClock.elapsedRealtime()

        // Cancelling the previous timer before replacing it keeps a second call from running two
        // countdowns at once.
        timer?.cancel()
        val newTimer = Timer()
        timer = newTimer
        newTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // Whole seconds since start, truncated; for example, 5300 ms elapsed gives 5, and
                // 115 is posted.
                val newValue = (SystemClock.elapsedRealtime() - initialTime) / 1000
                // The TimerTask runs on the Timer's own thread, while LiveData.value may only be
                // set on the main thread.
                Handler(Looper.getMainLooper()).post {
                    elapsedTime.value = 120 - newValue
                }
            }

        }, ONE_SECOND, ONE_SECOND)
    }

    fun getElapsedTime(): LiveData<Long> {
        return elapsedTime
    }

    private fun sendVerify(verifyRequest: VerifyRequest) {
        val idRequest = Gson().toJson(verifyRequest)
        // On success, retry moves on to introduce (2). On error, it repeats verify (0).
        setVerify.execute(Consumer {
            numberRequest = 2
        }, Consumer {
            numberRequest = 0
        }, idRequest)

    }

    fun introduce(introduceRequest: IntroduceRequest) {
        val idRequest = Gson().toJson(introduceRequest)
        // Success selects the dossier branch of retry. On error, numberRequest stays as it was.
        setIntroduce.execute(Consumer {
            numberRequest = 3
        }, Consumer {

        }, idRequest)
    }

    fun dossier(idRequest: String) {
        // Neither callback changes numberRequest.
        getDossier.execute(Consumer {

        }, Consumer {

        }, idRequest)
    }

    fun resendVerificationCode(resendVerifyRequest: ResendVerifyRequest) {
        // This is set before the call, so a failed resend is what retry repeats; on success, retry
        // moves on to introduce.
        numberRequest = 1
        val idRequest = Gson().toJson(resendVerifyRequest)
        setResendVerify.execute(Consumer {
            numberRequest = 2
        }, Consumer {

        }, idRequest)
    }

    /**
     * Cancelling the timer stops its thread from posting after the ViewModel is gone. Disposing
     * releases the four interactors' subscriptions.
     */
    override fun onCleared() {
        timer?.cancel()
        setVerify.dispose()
        setResendVerify.dispose()
        setIntroduce.dispose()
        getDossier.dispose()
    }


}
