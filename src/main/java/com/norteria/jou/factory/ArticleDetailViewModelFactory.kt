/*
 * Builds the ArticleDetailViewModel around the single GetArticleDetail interactor held by this
 * factory. This factory can create no other view model class.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetArticleDetail
import com.norteria.jou.viewmodel.ArticleDetailViewModel

/**
 * Creates the [ArticleDetailViewModel] for one article's detail from the given interactor.
 */
class ArticleDetailViewModelFactory(
    private val getArticleDetail: GetArticleDetail
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ArticleDetailViewModel::class.java)) {
            return ArticleDetailViewModel(getArticleDetail) as T
        }
        // Any other requested class fails at once, with its name in the message.
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
