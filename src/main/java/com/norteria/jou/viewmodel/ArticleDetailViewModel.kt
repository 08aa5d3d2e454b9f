/*
 * Wraps the GetArticleDetail interactor together with the article detail data store factory behind
 * its repository. retry and refresh are forwarded to the data source the factory currently holds.
 * refreshState follows that source's networkState and switches whenever the factory publishes a
 * new source. loadCollection passes an id to the interactor, and onCleared disposes it.
 */
package com.norteria.jou.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.norteria.common.util.Outcome
import com.norteria.data.articledetail.ArticleDetailDataRepository
import com.norteria.data.articledetail.ArticleDetailDataStoreFactory
import com.norteria.data.model.ArticleDetailData
import com.norteria.domain.interactor.GetArticleDetail
import com.norteria.jou.model.ArticleDetail

import io.reactivex.functions.Consumer

class ArticleDetailViewModel(
    private val getDetailArticle: GetArticleDetail
) : BaseViewModel() {
    /**
     * Requires the interactor's repository to be an ArticleDetailDataRepository, or this cast
     * throws at construction.
     */
    private val sourceFactory: ArticleDetailDataStoreFactory =
        (getDetailArticle.articleDetailEntityRepository as ArticleDetailDataRepository).articleDetailDataStoreFactory

    private val response = MutableLiveData<Outcome<ArticleDetail>>()

    override fun retry() {
        sourceFactory.articleDetailDataSourceLiveData.value!!.retry()
    }

    override fun refresh() {
        // Calls the source's own refresh, not invalidate as the list view models do.
        sourceFactory.articleDetailDataSourceLiveData.value!!.refresh()
    }

    val refreshState: LiveData<Outcome<ArticleDetailData>> get() {
        return Transformations.switchMap(
            sourceFactory.articleDetailDataSourceLiveData
        ) { it.networkState }
    }

    fun response(): MutableLiveData<Outcome<ArticleDetail>> = response

    fun loadCollection(id: String) {
        getItem(id)
    }

    private fun getItem(id: String) {
        getDetailArticle.execute(Consumer {

        }, Consumer {

        },id)
    }

    override fun onCleared() {
        getDetailArticle.dispose()
    }
}
