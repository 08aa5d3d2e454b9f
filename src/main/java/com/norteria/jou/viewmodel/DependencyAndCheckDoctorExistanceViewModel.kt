/*
 * Loads dependencies by id and checks whether a doctor exists for a category, each through its own
 * use case. Each use case's repository is downcast to reach a store factory whose LiveData holds
 * the current data store. Two state properties follow that store's networkState. Each get method
 * sets numberRequest before it runs its use case, so retry and refresh act on the store of the
 * most recently started request.
 */
package com.norteria.jou.viewmodel

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.check_existance.CheckExistanceDataRepository
import com.norteria.data.check_existance.CheckExistanceDataStoreFactory
import com.norteria.data.dependencies.DependenciesDataRepository
import com.norteria.data.dependencies.DependenciesDataStoreFactory
import com.norteria.data.model.CheckExistanceDoctorData
import com.norteria.data.model.DependencyData
import com.norteria.data.request.CheckExistanceDoctorRequest
import com.norteria.domain.interactor.GetCheckExistanceDoctor
import com.norteria.domain.interactor.GetDependency

import io.reactivex.functions.Consumer

class DependencyAndCheckDoctorExistanceViewModel constructor(
    private val getDependency: GetDependency,
    private val checkExistanceDoctor: GetCheckExistanceDoctor
) : BaseViewModel() {
    // 0 targets the dependency source, 1 the check-existance source
    private var numberRequest = 0
    /**
     * The cast fails with ClassCastException at construction if the use case holds any other
     * repository implementation.
     */
    private val dependencySourceFactory: DependenciesDataStoreFactory =
        (getDependency.dependencyEntityRepository as DependenciesDataRepository).dependencyDataStoreFactory
    private val checkExistanceDataStoreFactory: CheckExistanceDataStoreFactory =
        (checkExistanceDoctor.checkExistanceDoctorEntityRepository as CheckExistanceDataRepository).checkExistanceDataStoreFactory

    /**
     * value!! throws NullPointerException when the selected factory has no data store yet.
     */
    override fun retry() {
        if (numberRequest == 0)
            dependencySourceFactory.dependencyDataSourceLiveData.value!!.retry()

        else
            checkExistanceDataStoreFactory.checkExistanceLiveDataStore.value!!.retry()


    }

    override fun refresh() {
        if (numberRequest == 0)
            dependencySourceFactory.dependencyDataSourceLiveData.value!!.refresh()
        else
            checkExistanceDataStoreFactory.checkExistanceLiveDataStore.value!!.refresh()
    }

    val dependencyRefreshState: LiveData<Outcome<DependencyData>> get() {
        return Transformations.switchMap(
            dependencySourceFactory.dependencyDataSourceLiveData
        ) { dataSource ->
            dataSource.networkState
        }
    }

    /**
     * Each read returns a fresh switchMap LiveData, so observe one kept reference rather than
     * reading the property again.
     */
    val checkExistanceRefreshState: LiveData<Outcome<CheckExistanceDoctorData>> get() {
        return Transformations.switchMap(
            checkExistanceDataStoreFactory.checkExistanceLiveDataStore
        ) { dataSource ->
            dataSource.networkState
        }
    }

    fun getDependency(id: String) {
        // This is set before execute, so a retry issued while this load runs already targets the
        // dependency store.
        numberRequest = 0
        getDependency.execute(Consumer {
            Log.d("wq;lkjwe;l", "wqljkewlq")
        }, Consumer {

        }, id)
    }

    /**
     * categoryId is turned into a String for the request, which is then sent to the use case as
     * JSON.
     */
    fun getCheckExistance(categoryId: Int) {
        numberRequest = 1
        checkExistanceDoctor.execute(
            Consumer { },
            Consumer { },
            Gson().toJson(CheckExistanceDoctorRequest(categoryId.toString()))
        )
    }

    /**
     * Both use cases are disposed together, whichever one ran last.
     */
    override fun onCleared() {
        getDependency.dispose()
        checkExistanceDoctor.dispose()
    }

}
