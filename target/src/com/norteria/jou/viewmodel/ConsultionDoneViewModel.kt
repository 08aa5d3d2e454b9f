package com.norteria.jou.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ConsultionDoneViewModel : ViewModel() {

    /**
     * Exposed as mutable, so observers and callers share one holder.
     */
    private val response: MutableLiveData<String> = MutableLiveData()


    fun response(): MutableLiveData<String> {
        return response
    }


}
