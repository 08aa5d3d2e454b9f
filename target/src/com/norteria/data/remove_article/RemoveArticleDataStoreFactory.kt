package com.norteria.data.remove_article

import com.norteria.data.ItemDataStore
import com.norteria.data.model.RemoveArticleData

class RemoveArticleDataStoreFactory {
    /**
     * Always builds a new cloud store; there is no local source.
     */
    fun create(): ItemDataStore<RemoveArticleData> = RemoveArticleCloudDataStore()
}
