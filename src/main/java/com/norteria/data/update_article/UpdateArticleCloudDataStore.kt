/*
 * Sends an article edit request to the remote service and emits only the message of each response.
 * It returns null when the service is unavailable.
 */
package com.norteria.data.update_article

import com.norteria.data.ItemDataStore
import com.norteria.data.model.InformData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable

class UpdateArticleCloudDataStore : ItemDataStore<InformData> {

    override fun getItem(param: String): Flowable<InformData>? {
        return ServiceGenerator.tebcallService?.articleEdit(param)?.let {
            it.map { it.message }

        }
    }
}
