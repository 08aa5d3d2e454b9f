package com.norteria.data.abrogate

import com.norteria.data.ItemDataStore
import com.norteria.data.model.AbrogateData
import com.norteria.data.net.ServiceGenerator

import io.reactivex.Flowable

class AbrogateCloudDataStore : ItemDataStore<AbrogateData> {
    override fun getItem(param: String): Flowable<AbrogateData>? {
        // Returns null when tebcallService is null; otherwise each response is unwrapped to its
        // message.
        return ServiceGenerator.tebcallService?.abrogateMedicalAdvices(param)?.map {
            it.message
        }

    }


}
