package com.norteria.data.myAdvise

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.google.gson.Gson
import com.norteria.data.RequestDataStore
import com.norteria.data.mapper.AdviseDataMapper
import com.norteria.data.request.MyAdviseRequest
import com.norteria.domain.model.advice.AdviseEntity

class AdviseDataStoreFactory(val adviseDataMapper: AdviseDataMapper) : DataSource.Factory<Long, AdviseEntity>(), RequestDataStore<MyAdviseRequest> {
    /**
     * create() throws if getItem has not run first.
     */
    private lateinit var request: MyAdviseRequest

    val usersDataSourceLiveData = MutableLiveData<AdviseCloudDataStore>()
    override fun getItem(param: String): MyAdviseRequest {
        request=Gson().fromJson(param,MyAdviseRequest::class.java)
        return request
    }

    /**
     * Every invalidation calls this again. The new source shares the same request object, and its
     * loadInitial resets the offset.
     */
    override fun create(): DataSource<Long, AdviseEntity> {
        val adviseDataSource = AdviseCloudDataStore(request)
        // Publishes the newest source so callers can watch its networkState or call retry.
        usersDataSourceLiveData.postValue(adviseDataSource)
        return adviseDataSource.map { adviseDataMapper.transform(it) }
    }

}
