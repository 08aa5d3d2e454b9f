package com.norteria.domain.repository

import com.norteria.domain.model.patient_promote.PatientPromoteEntity
import io.reactivex.Flowable

interface PatientPromoteEntityRepository {
    /**
     * Separate from DoctorPromoteEntityRepository, with its own entity type.
     */
    open fun patientPromote(request: String): Flowable<PatientPromoteEntity>
}
