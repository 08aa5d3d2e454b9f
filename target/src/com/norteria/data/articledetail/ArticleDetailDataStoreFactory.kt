package com.norteria.data.articledetail

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.caching.ArticleDetailCache
import com.norteria.data.model.ArticleDetailData

/**
 * Factory class that makes instances of different data sources.
 */
class ArticleDetailDataStoreFactory(
        private val articleDetailCache: ArticleDetailCache
) {

    val articleDetailDataSourceLiveData = MutableLiveData<ArticleDetailCloudDataStore>()


    fun create(param: String): ItemDataStore<ArticleDetailData> {
        val fileDataset: ItemDataStore<ArticleDetailData>
        // The local store is used only when the cache is unexpired and returns a non-null
        // Flowable. A throwaway instance makes that check.
        if (!articleDetailCache.isExpired() && ArticleDetailLocalDataStore(articleDetailCache).getItem(param) != null) {
            fileDataset = ArticleDetailLocalDataStore(articleDetailCache)
        } else {
            fileDataset = ArticleDetailCloudDataStore(articleDetailCache)
            // Each new cloud store is posted so observers can reach it, for example its
            // networkState or retry().
            articleDetailDataSourceLiveData.postValue(fileDataset as ArticleDetailCloudDataStore?)
        }
        return fileDataset
    }
}
