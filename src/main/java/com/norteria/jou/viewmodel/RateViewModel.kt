/*
 * Sends a rate for an id through the SetRate interactor and exposes retry, refresh and network
 * state from the data source currently published by the repository's RateDataStoreFactory. The
 * init block casts the interactor's repository to RateDataRepository, so any other repository type
 * throws a ClassCastException at construction. Both setRate callbacks are empty, so this class
 * never writes to response.
 */
package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.model.RateData
import com.norteria.data.rate.RateDataRepository
import com.norteria.data.rate.RateDataStoreFactory
import com.norteria.domain.interactor.SetRate
import com.norteria.jou.mapper.RateMapper
import com.norteria.jou.model.Rate

class RateViewModel constructor(private val setRate: SetRate, private val rateMapper: RateMapper): BaseViewModel() {
    private val sourceFactory: RateDataStoreFactory

    init {
        sourceFactory = (setRate.rateRepository as RateDataRepository).rateDataStoreFactory
    }

    override fun retry() {
        // The double-bang throws until the factory has published a first data source; refresh
        // relies on the same precondition.
        sourceFactory.rateDataSourceLiveData.value!!.retry()
    }

    override fun refresh() {
        sourceFactory.rateDataSourceLiveData.value!!.refresh()
    }

    val refreshState: LiveData<Outcome<RateData>> get() {
        // switchMap follows whichever source the factory publishes, so the state moves to a new
        // source when one replaces the old. Each read of the property builds a new LiveData, so an
        // observer should keep one instance.
        return Transformations.switchMap(sourceFactory.rateDataSourceLiveData) { it.networkState }
    }
    private var gson=Gson()
    private val response= MutableLiveData<Outcome<Rate>>()
    fun response():MutableLiveData<Outcome<Rate>>{
        return response
    }
    fun setRate(id:String){
        setRate.execute({

        },{

        },id)

    }
    override fun onCleared() {
        setRate.dispose()
    }
}
