/*
 * Builds the ArticleViewModel from the GetArticle interactor and ArticleMapper held by this
 * factory, for ViewModelProvider to call.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetArticle
import com.norteria.jou.mapper.ArticleMapper
import com.norteria.jou.viewmodel.ArticleViewModel

/**
 * Creates the [ArticleViewModel] for the article list from the given interactors and mappers.
 */
class ArticleViewModelFactory(
    private val getArticle: GetArticle,
    private val articleMapper: ArticleMapper
) : ViewModelProvider.Factory {

    /**
     * The cast to T is unchecked because of type erasure; the isAssignableFrom test below is what
     * ties the instance to the requested class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ArticleViewModel::class.java)) {
            return ArticleViewModel(getArticle, articleMapper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
