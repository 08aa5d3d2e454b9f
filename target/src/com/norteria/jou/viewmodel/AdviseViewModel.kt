package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList

import com.google.gson.Gson
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.data.model.AdviseData
import com.norteria.data.myAdvise.AdviseDataRepository
import com.norteria.data.myAdvise.AdviseDataStoreFactory
import com.norteria.data.request.MyAdviseRequest
import com.norteria.domain.interactor.GetAdvice
import com.norteria.domain.model.advice.AdviseEntity
import com.norteria.jou.mapper.AdviseMapper

import io.reactivex.functions.Consumer

class AdviseViewModel(
    private val getAdvice: GetAdvice,
    private val adviseMapper: AdviseMapper
) : BaseViewModel() {
    /**
     * The cast requires the repository to be an AdviseDataRepository; any other implementation
     * throws ClassCastException when this ViewModel is built.
     */
    private val sourceFactory: AdviseDataStoreFactory = (getAdvice.adviseEntityRepository as AdviseDataRepository).adviseDataStoreFactory

    private val gson = Gson()
    private val response = MutableLiveData<Outcome<PagedList<AdviseEntity>>>()

    /**
     * retry and refresh use !! on the current data source, so they only work after the factory has
     * created one.
     */
    override fun retry() {
        sourceFactory.usersDataSourceLiveData.value!!.retry()
    }

    override fun refresh() {
        sourceFactory.usersDataSourceLiveData.value!!.invalidate()
    }

    /**
     * switchMap follows whichever data source is current, so the source created after a refresh
     * keeps reporting its network state.
     */
    fun getRefreshState(): LiveData<Outcome<List<AdviseData>>> {
        return Transformations.switchMap(
            sourceFactory.usersDataSourceLiveData
        ) { it.networkState }
    }

    fun response(): MutableLiveData<Outcome<PagedList<AdviseEntity>>> {
        return response
    }

    /**
     * Maps one of four state constants to the label text placed in MyAdviseRequest, which Gson
     * turns into the JSON argument.
     */
    fun loadConsultion(param: Int) {
        val state = when {
            param == Constants.ANSWER_STATE -> "چند مرحله ای"
            param == Constants.NO_ANSWER_STATE -> "بی پاسخ"
            param == Constants.CLOSED_STATE -> "بسته"
            param == Constants.DRAFT_STATE -> "پیش نویس"
            else -> ""
        }
        getAdvice.execute(Consumer { response.value = Outcome.success(it) }, Consumer {

        }, gson.toJson(MyAdviseRequest(state)))
    }

    override fun onCleared() {
        getAdvice.dispose()
    }

}
