package com.norteria.domain.interactor

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Executes business logic in its execute method and keep posting updates to the result as
 * [Flowable]
 */
abstract class UseCase<T, in Params> internal constructor() {

    private val disposables = CompositeDisposable()

    /**
     * Builds an [Flowable] which will be used when executing the current [UseCase].
     */
    internal abstract fun buildUseCaseObservable(params: Params?): Flowable<T>

    /**
     * Executes the current use case.
     */
    fun execute(consumer: Consumer<T>, errorConsumer: Consumer<Throwable>, params: Params?) {
        // The work runs on the io scheduler, while both consumers are called on the Android main
        // thread.
        val observable = this.buildUseCaseObservable(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(consumer, errorConsumer)

        addDisposable(observable)
    }

    /**
     * Dispose from current [CompositeDisposable].
     */
    fun dispose() {
        // Disposing is final: a later execute() adds its subscription to an already disposed
        // container, which disposes it at once, so this use case cannot run again.
        if (!disposables.isDisposed) disposables.dispose()
    }

    /**
     * Adds a disposable to the current [CompositeDisposable].
     */
    private fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}
