package com.norteria.data.credit

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.google.gson.Gson
import com.norteria.data.RequestDataStore
import com.norteria.data.mapper.TransactionDataMapper
import com.norteria.data.request.TransactionRequest
import com.norteria.domain.model.payment.TransactionEntity

/**
 * getItem must run before create(), because create() reads the lateinit request and throws
 * UninitializedPropertyAccessException if none was parsed.
 */
class TransactionDataStoreFactory(val transactionDataMapper: TransactionDataMapper):
        DataSource.Factory<Long, TransactionEntity>(), RequestDataStore<TransactionRequest> {
    private  lateinit var request: TransactionRequest

    val transactionCloudDataStore =MutableLiveData<TransactionCloudDataStore>()

    override fun getItem(param: String): TransactionRequest? {
        request=Gson().fromJson(param,TransactionRequest::class.java)
        return request
    }


    override fun create(): DataSource<Long, TransactionEntity> {
        val doctorDataSource=TransactionCloudDataStore(request)
        // Publishes each newly created source so observers can reach the current one.
        transactionCloudDataStore.postValue(doctorDataSource)
        // Each loaded page is converted item by item through the mapper.
        return doctorDataSource.map {
            transactionDataMapper.transform(it)
        }
    }
}
