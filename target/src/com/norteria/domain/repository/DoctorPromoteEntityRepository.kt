package com.norteria.domain.repository

import com.norteria.domain.model.doctor_promote.DoctorPromoteEntity
import io.reactivex.Flowable

interface DoctorPromoteEntityRepository {
    /**
     * The doctor and patient promote calls use separate repositories and entity types.
     */
    open fun doctorPromote(request: String):Flowable<DoctorPromoteEntity>
}
