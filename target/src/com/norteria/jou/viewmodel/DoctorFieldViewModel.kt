package com.norteria.jou.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * A plain ViewModel without retry or refresh; callers read and post one shared Int.
 */
class DoctorFieldViewModel : ViewModel() {

    private val response = MutableLiveData<Int>()

    fun response(): MutableLiveData<Int> {
        return response
    }
}
