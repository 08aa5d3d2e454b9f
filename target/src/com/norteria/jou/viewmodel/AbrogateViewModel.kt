package com.norteria.jou.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.norteria.common.util.Outcome
import com.norteria.domain.interactor.SetAbrogateMedicalAdvice
import com.norteria.domain.model.abrogate.AbrogateEntity
import com.norteria.jou.mapper.AbrogateMapper
import com.norteria.jou.model.Abrogate

import io.reactivex.functions.Consumer

/**
 * Runs SetAbrogateMedicalAdvice for one id and publishes either the mapped Abrogate or the error
 * as an Outcome on response.
 */
class AbrogateViewModel(
    private val setAbrogateMedicalAdvice: SetAbrogateMedicalAdvice,
    private val abrogateMapper: AbrogateMapper
) : ViewModel() {

    private val response = MutableLiveData<Outcome<Abrogate>>()

    fun response(): MutableLiveData<Outcome<Abrogate>> {
        return response
    }

    fun loadCollection(id: String ) {
        getCollectionList(id)
    }

    /**
     * Both consumers use setValue, which LiveData only allows on the main thread, so execute must
     * deliver results there.
     */
    private fun getCollectionList(id: String)  {
        setAbrogateMedicalAdvice.execute(Consumer<AbrogateEntity> {
            response.value = Outcome.success(
                abrogateMapper.transform(it))
        }, Consumer {
            response.value = Outcome.failure(it)
        }, id)
    }
    /**
     * Releases the interactor when the ViewModel is cleared.
     */
    override fun onCleared() {
        setAbrogateMedicalAdvice.dispose()
    }

}
