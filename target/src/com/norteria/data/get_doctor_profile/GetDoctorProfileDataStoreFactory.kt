package com.norteria.data.get_doctor_profile

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.norteria.data.ItemDataStore
import com.norteria.data.model.DoctorGetProfileData

/**
 * Factory that creates the {@link ItemDataStore} for the doctor profile.
 */
class GetDoctorProfileDataStoreFactory(
    val context: Context)
{
    val doctorGetProfileDataSourceLiveData = MutableLiveData<GetDoctorProfileCloudDataStore>()

    /**
     * Create {@link ItemDataStore} from data source aspects
     */
    fun create(): ItemDataStore<DoctorGetProfileData> {
        val tokenDataStore = GetDoctorProfileCloudDataStore(context)
        // Each call builds a fresh store and posts it, so observers can reach its networkState and
        // retry(). When several stores are posted in quick succession, only the latest may be
        // delivered.
        doctorGetProfileDataSourceLiveData.postValue(tokenDataStore)
        return tokenDataStore
    }
}
