package com.norteria.data.update_article

import com.norteria.data.ItemDataStore
import com.norteria.data.model.InformData

// Creates the data store used to update an article.
class UpdateArticleDataStoreFactory{

    /**
     * Returns a new store on every call; nothing is cached.
     */
    fun create(): ItemDataStore<InformData> {
        return UpdateArticleCloudDataStore()
    }
}
