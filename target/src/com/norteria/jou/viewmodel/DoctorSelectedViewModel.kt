package com.norteria.jou.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norteria.domain.model.doctor.DoctorEntity

/**
 * Holds one DoctorEntity, which callers set and observe through response().
 */
class DoctorSelectedViewModel : ViewModel() {
    private val response = MutableLiveData<DoctorEntity>()

    fun response(): MutableLiveData<DoctorEntity> =
        response
}
