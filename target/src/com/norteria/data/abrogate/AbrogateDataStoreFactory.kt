package com.norteria.data.abrogate

import com.norteria.data.ItemDataStore
import com.norteria.data.model.AbrogateData

class AbrogateDataStoreFactory {
    /**
     * Each call returns a new cloud store; there is no local source.
     */
    fun create(): ItemDataStore<AbrogateData> {
        return AbrogateCloudDataStore()
    }
}
