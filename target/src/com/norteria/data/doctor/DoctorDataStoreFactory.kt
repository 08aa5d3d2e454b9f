package com.norteria.data.doctor

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.google.gson.Gson
import com.norteria.data.RequestDataStore
import com.norteria.data.mapper.DoctorDataMapper
import com.norteria.data.request.DoctorRequest
import com.norteria.domain.model.doctor.DoctorEntity

class DoctorDataStoreFactory(val doctorDataMapper: DoctorDataMapper, val context: Context) : DataSource.Factory<Long, DoctorEntity>(), RequestDataStore<DoctorRequest> {
    /**
     * Set by getItem. create() throws UninitializedPropertyAccessException if getItem has not been
     * called.
     */
    private lateinit var request: DoctorRequest
    val usersDataSourceLiveData = MutableLiveData<DoctorCloudDataStore>()

    override fun getItem(param: String): DoctorRequest {
        request = Gson().fromJson(param, DoctorRequest::class.java)
        return request
    }


    /**
     * Each call builds a new source around the same request instance, so offset changes are shared
     * between sources.
     */
    override fun create(): DataSource<Long, DoctorEntity> {
        val dataSource = DoctorCloudDataStore(request, context)
        // postValue lets create run off the main thread. Observers get only the latest source.
        usersDataSourceLiveData.postValue(dataSource)


        return dataSource.map {
            doctorDataMapper.transform(it)
        }


    }


}
