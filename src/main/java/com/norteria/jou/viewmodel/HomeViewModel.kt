package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.norteria.common.util.Outcome
import com.norteria.data.message.HomeUserDataRepository
import com.norteria.data.message.HomeUserDataStoreFactory
import com.norteria.data.model.HomeUserData
import com.norteria.domain.interactor.UnreadMessage
import com.norteria.jou.mapper.HomeMapper

import io.reactivex.functions.Consumer

/**
 * Loads the home screen's user data (unread message count and credit). Results reach the screen
 * only through refreshState; the screen maps them itself.
 */
class HomeViewModel(private val unreadMessage: UnreadMessage, private val homeMapper: HomeMapper) :
    BaseViewModel() {

    /**
     * Throws ClassCastException at construction unless the interactor's repository is a
     * HomeUserDataRepository.
     */
    private val sourceFactory: HomeUserDataStoreFactory =
        (unreadMessage.unreadEntityRepository as HomeUserDataRepository).unreadMessageDataStoreFactory

    /**
     * Follows the network state of the latest data store the factory has published.
     */
    val refreshState: LiveData<Outcome<HomeUserData>> =
        Transformations.switchMap(sourceFactory.unreadMessageCloudDataStore) { it.networkState }

    override fun retry() {
        // Throws while no data store has been published yet.
        sourceFactory.unreadMessageCloudDataStore.value!!.retry()
    }

    override fun refresh() {
        sourceFactory.unreadMessageCloudDataStore.value!!.refresh()
    }

    /**
     * The param is passed to the interactor unchanged (the screens send ""). Both callbacks do
     * nothing, since the outcome is read from refreshState.
     */
    fun getHomeUserInfo(param: String) {
        unreadMessage.execute(Consumer {

        }, Consumer {

        }, param)
    }

    override fun onCleared() {
        unreadMessage.dispose()
    }
}
