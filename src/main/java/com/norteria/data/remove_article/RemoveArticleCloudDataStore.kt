/*
 * Fetches a remove-article result from the network service and emits each response's message;
 * returns null when no service is available.
 */
package com.norteria.data.remove_article

import com.norteria.data.ItemDataStore
import com.norteria.data.model.RemoveArticleData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable

class RemoveArticleCloudDataStore : ItemDataStore<RemoveArticleData> {

    override fun getItem(param:String): Flowable<RemoveArticleData>? {
        return ServiceGenerator.tebcallService
                ?.removeArticle(param)
                ?.map{ result -> result.message }
    }
}
