package com.norteria.jou.helper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.norteria.common.util.Outcome

import io.reactivex.subjects.PublishSubject

/**
 * Subscribes right away and sets the value directly, so emissions must arrive on the main thread;
 * items published before this call are not seen.
 */
fun <T : Any> PublishSubject<T>.toLiveData(): LiveData<T> {
    val liveData = MutableLiveData<T>()
    subscribe { liveData.value = it }
    return liveData
}

/**
 * Wraps the error in Outcome.failure so observers get it as a value rather than as a terminating
 * onError.
 */
fun <T : Any> PublishSubject<Outcome<T>>.failed(e: Throwable) {
    onNext(Outcome.failure(e))
}

fun <T : Any> PublishSubject<Outcome<T>>.success(t: T) {
    onNext(Outcome.success(t))
}
