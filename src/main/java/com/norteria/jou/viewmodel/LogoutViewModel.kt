/*
 * Starts logout through the SetLogout interactor and exposes the logout data source's network
 * state. Retry and refresh are forwarded to the source the factory holds at that moment.
 */
package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.norteria.common.util.Outcome
import com.norteria.data.logout.LogoutDataRepository
import com.norteria.data.model.LogoutData
import com.norteria.domain.interactor.SetLogout
import com.norteria.jou.mapper.LogoutMapper

import io.reactivex.functions.Consumer

class LogoutViewModel(private val setLogout: SetLogout, private val logoutMapper: LogoutMapper) : BaseViewModel() {

    private val sourceFactory = (setLogout.logoutEntityRepository as LogoutDataRepository).logoutDataStoreFactory

    override fun retry() {
        // The !! throws NullPointerException if the factory holds no logout source yet, and
        // refresh below does the same.
        sourceFactory.logoutDataSourceLiveData.value!!.retry()
    }

    override fun refresh() {
        sourceFactory.logoutDataSourceLiveData.value!!.refresh()
    }

    val refreshState: LiveData<Outcome<LogoutData>> get() {
        // The getter runs on every access, so each read builds a separate switchMap LiveData, and
        // observing it twice gives two independent streams.
        return Transformations.switchMap(sourceFactory.logoutDataSourceLiveData) { it.networkState }
    }

    fun logout() {
        setLogout.execute(Consumer {

        }, Consumer {

        }, "")
    }

    override fun onCleared() {
        setLogout.dispose()
    }

}
