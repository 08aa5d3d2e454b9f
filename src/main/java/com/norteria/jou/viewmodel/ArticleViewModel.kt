/*
 * Loads a paged article list for a request and publishes each result or error into response, while
 * paging controls go through the data store factory behind the repository. getArticleList
 * serialises the ArticleRequest with Gson and passes the JSON to GetArticle. retry, refresh and
 * refreshState act on whichever data source the factory currently holds, and onCleared disposes
 * the interactor.
 */
package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList

import com.google.gson.Gson
import com.norteria.common.util.Outcome
import com.norteria.data.article.ArticleDataRepository
import com.norteria.data.article.ArticleDataStoreFactory
import com.norteria.data.model.ArticleData
import com.norteria.data.request.ArticleRequest
import com.norteria.domain.interactor.GetArticle
import com.norteria.domain.model.catalog.ArticleEntity
import com.norteria.jou.mapper.ArticleMapper

import io.reactivex.functions.Consumer

class ArticleViewModel(
    private val getArticle: GetArticle,
    private val articleMapper: ArticleMapper
) : BaseViewModel() {
    /**
     * The repository must be an ArticleDataRepository or this cast throws at construction; the
     * factory comes from its articleDetailDataStoreFactory property.
     */
    private val sourceFactory: ArticleDataStoreFactory =
        (getArticle.articleEntityRepository as ArticleDataRepository).articleDetailDataStoreFactory

    private val gson = Gson()

    private val response = MutableLiveData<Outcome<PagedList<ArticleEntity>>>()

    override fun retry() {
        sourceFactory.usersDataSourceLiveData.value!!.retry()
    }

    override fun refresh() {
        // invalidate marks the current source unusable; refreshState switches over once the
        // factory publishes a replacement.
        sourceFactory.usersDataSourceLiveData.value!!.invalidate()
    }

    val refreshState: LiveData<Outcome<List<ArticleData>>> get() {
        return Transformations.switchMap(
            sourceFactory.usersDataSourceLiveData
        ) { it.networkState }
    }

    fun response(): MutableLiveData<Outcome<PagedList<ArticleEntity>>> = response

    fun getArticleList(articleRequest: ArticleRequest) {
        getArticle.execute(
            Consumer {
                // Each callback replaces the whole Outcome, so observers see only the latest
                // result.
                response.value = Outcome.success(
                    it)
            }
            ,
            Consumer {
                response.value = Outcome.failure(it)
            }
            , gson.toJson(articleRequest)
        )
    }

    override fun onCleared() {
        getArticle.dispose()
    }
}
