package com.norteria.data.patient_promote

import com.norteria.data.ItemDataStore
import com.norteria.data.caching.PatientPromoteCache
import com.norteria.data.model.PatientPromoteData
import com.norteria.data.request.PatientPromoteRequest

import io.reactivex.Flowable

class PatientPromoteLocalDataStore constructor(private val patientPromoteCache: PatientPromoteCache):
	ItemDataStore<PatientPromoteData> {


	/**
	 * param is ignored. Every call queries the cache with a default-constructed
	 * PatientPromoteRequest.
	 */
	override fun getItem(param: String):Flowable<PatientPromoteData>? {
		return patientPromoteCache.get(PatientPromoteRequest())
	}

}
