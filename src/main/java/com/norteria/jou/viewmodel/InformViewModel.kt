package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.norteria.common.util.Outcome
import com.norteria.data.inform.InformDataRepository
import com.norteria.data.inform.InformDataStoreFactory
import com.norteria.data.model.InformData
import com.norteria.domain.interactor.SetInform
import com.norteria.jou.mapper.InformMapper

/**
 * State holder of the add-article screen. It only exposes the network state of the inform
 * request; the screen maps a success itself.
 */
class InformViewModel(private val setInform: SetInform, private val informMapper: InformMapper) :
    BaseViewModel() {

    /**
     * Throws ClassCastException at construction unless the interactor's repository is an
     * InformDataRepository.
     */
    private val sourceFactory: InformDataStoreFactory =
        (setInform.informEntityRepository as InformDataRepository).informDataStoreFactory

    /**
     * Follows the network state of the latest data store the factory has published.
     */
    val refreshState: LiveData<Outcome<InformData>> =
        Transformations.switchMap(sourceFactory.informDataSourceLiveData) { it.networkState }

    override fun retry() {
        // Throws while no data store has been published yet.
        sourceFactory.informDataSourceLiveData.value!!.retry()
    }

    override fun refresh() {
        sourceFactory.informDataSourceLiveData.value!!.refresh()
    }

    override fun onCleared() {
        setInform.dispose()
    }
}
