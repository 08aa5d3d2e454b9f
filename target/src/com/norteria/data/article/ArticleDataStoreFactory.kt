package com.norteria.data.article

import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.google.gson.Gson
import com.norteria.data.RequestDataStore
import com.norteria.data.mapper.ArticleDataMapper
import com.norteria.data.model.ArticleData
import com.norteria.data.request.ArticleRequest
import com.norteria.domain.model.catalog.ArticleEntity

class ArticleDataStoreFactory(val articleDataMapper: ArticleDataMapper) : DataSource.Factory<Long, ArticleEntity>(), RequestDataStore<ArticleRequest> {
    /**
     * Set only by getItem, so calling create() first throws.
     */
    private lateinit var request: ArticleRequest
    val usersDataSourceLiveData = MutableLiveData<ArticleCloudDataStore>()

    override fun getItem(param: String): ArticleRequest {
        request = Gson().fromJson(param, ArticleRequest::class.java)
        return request
    }

    override fun create(): DataSource<Long, ArticleEntity> {
        // Every source shares this request, so offsets written by one carry over to the next until
        // loadInitial resets them.
        val doctorDataSource = ArticleCloudDataStore(request)
        // Posts the newest source so observers can reach its networkState and retry.
        usersDataSourceLiveData.postValue(doctorDataSource)
        return doctorDataSource.map(Function<ArticleData, ArticleEntity> { articleDataMapper.transform(it) })
    }
}
