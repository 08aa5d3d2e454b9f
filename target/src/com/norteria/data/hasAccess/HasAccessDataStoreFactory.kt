package com.norteria.data.hasAccess

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.google.gson.Gson
import com.norteria.data.RequestDataStore
import com.norteria.data.mapper.consultion_detail.ShortMedicDetailsDataMapper
import com.norteria.data.request.HasAccessRequest
import com.norteria.domain.model.consultion_detail.ShortMedicDetailEntity

class HasAccessDataStoreFactory(val shortMedicDetailsDataMapper: ShortMedicDetailsDataMapper) :
        DataSource.Factory<Long, ShortMedicDetailEntity>(), RequestDataStore<HasAccessRequest> {

    /**
     * Set only by getItem; create() throws if it runs before any request is parsed.
     */
    private lateinit var request: HasAccessRequest
    val usersDataSourceLiveData = MutableLiveData<HasAccessCloudDataStore>()

    override fun getItem(param: String): HasAccessRequest {
        this.request = Gson().fromJson(param, HasAccessRequest::class.java)
        return request
    }

    /**
     * Each invalidation builds a fresh store from the most recently parsed request, not the one a
     * caller first passed.
     */
    override fun create(): DataSource<Long, ShortMedicDetailEntity> {
        val usersDataSource = HasAccessCloudDataStore(request)
        // postValue delivers on the main thread later, so observers may see the store after create
        // returns.
        usersDataSourceLiveData.postValue(usersDataSource)
        return usersDataSource.map {
            shortMedicDetailsDataMapper.transform(it)
        }
    }
}
