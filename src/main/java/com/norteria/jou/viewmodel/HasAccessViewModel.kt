/*
 * Wraps an integer in a HasAccessRequest, serializes it with Gson and runs the GetHasAccess
 * interactor; on success the paged result is wrapped in Outcome.success and set on response. The
 * store factory comes from casting the interactor's repository to HasAccessDataRepository. retry,
 * refresh and refreshState act on the data source that factory currently holds.
 */
package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.hasAccess.HasAccessDataRepository
import com.norteria.data.hasAccess.HasAccessDataStoreFactory
import com.norteria.data.model.consultion_detail.ShortMedicDetailData
import com.norteria.data.request.HasAccessRequest
import com.norteria.domain.interactor.GetHasAccess
import com.norteria.domain.model.consultion_detail.ShortMedicDetailEntity

import io.reactivex.functions.Consumer

class HasAccessViewModel constructor(private val getHasAccess: GetHasAccess) : BaseViewModel() {

    private val sourceFactory: HasAccessDataStoreFactory

    private val gson: Gson = Gson()
    init {
        // The cast throws ClassCastException while the view model is being built if the repository
        // is of another type.
        sourceFactory = (getHasAccess.hasAccessEntityRepository as HasAccessDataRepository).hasAccessDataStoreFactory

    }

    private val response: MutableLiveData<Outcome<PagedList<ShortMedicDetailEntity>>> = MutableLiveData()

    override fun retry() {
        // The factory must already hold a data source, otherwise the !! throws.
        sourceFactory.usersDataSourceLiveData.value!!.retry()

    }

    override fun refresh() {
        sourceFactory.usersDataSourceLiveData.value!!.invalidate()
    }

    val refreshState: LiveData<Outcome<List<ShortMedicDetailData>>> get() {
        // switchMap follows the networkState of the current source; each read builds a new
        // LiveData.
        return Transformations.switchMap(sourceFactory.usersDataSourceLiveData) { it.networkState }
    }


    fun response(): MutableLiveData<Outcome<PagedList<ShortMedicDetailEntity>>> {
        return response
    }
    /**
     * Example: param 3 becomes HasAccessRequest("3"), and its Gson JSON is what the interactor
     * receives.
     */
    fun loadHasAccess(param:Int) {
        getHasAccess.execute(Consumer {
            // setValue requires this callback to run on the main thread.
            response.value = Outcome.success(it)
        }, Consumer {

        }, gson.toJson(HasAccessRequest(param.toString())))
    }
    override fun onCleared() {
        // Disposes the interactor's subscriptions when the view model is cleared.
        getHasAccess.dispose()
    }
}
