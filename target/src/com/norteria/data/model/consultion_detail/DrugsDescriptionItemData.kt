package com.norteria.data.model.consultion_detail

/**
 * A missing field stays "", but an explicit JSON null still yields null.
 */
data class DrugsDescriptionItemData(
        val name: String? = "",
        val dosage: String? = "",
        val period: String? = ""
)
