package com.norteria.data.doctordetail

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.model.DoctorDetailData
import com.norteria.data.request.DoctorDetailRequest

class DoctorDetailDataStoreFactory{
    val articleDetailDataSourceLiveData = MutableLiveData<DoctorDetailCloudDataStore>()

    /**
     * Always builds a cloud store. Each store is posted so observers can reach its networkState
     * and retry.
     */
    fun create(param: DoctorDetailRequest): ItemDataStore<DoctorDetailData> {
        return DoctorDetailCloudDataStore().also { item ->
            articleDetailDataSourceLiveData.postValue(item)
        }
    }
}
