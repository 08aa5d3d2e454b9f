package com.norteria.data.model.consultion_detail

/**
 * Wraps one non-null MedicDetailsData, so equality compares all its fields.
 */
data class MedicalRecordsItemData(
    val medic_details: MedicDetailsData
)
