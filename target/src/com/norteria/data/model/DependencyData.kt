package com.norteria.data.model

/**
 * Array fields use reference equality in the generated equals and hashCode, so copies holding
 * equal contents compare unequal.
 */
data class DependencyData(
    val constants: ConstantsData,
    val apk: ApkData,
    val grades: List<GradeData>?,
    val professions: List<ProfessionData>?,
    val base_job_contract_types: List<JobTypeData>?,
    val base_graduation_states: List<EducationalCategoryTypeData>?,
    val base_religions: List<ReligionTypeData>?,
    val base_provinces: List<ProvinceData>?,
    val categories: List<CategoryData>,
    val sex: Array<String>,
    val blood_type: Array<String>,
    val marital_status: Array<String>,
    val dissatisfaction_options: List<CommentOptionData>
)
