package com.norteria.jou.model

/**
 * The List fields may be null and need checking, while the Array fields compare by reference in
 * the generated equals.
 */
data class Dependency(
    val constants: Constants,
    val apk: Apk,
    val grade: List<Grade>?,
    val professions: List<Profession>?,
    val base_job_contract_types: List<JobType>?,
    val base_graduation_states: List<EducationalCategoryType>?,
    val base_religions: List<ReligionType>?,
    val base_provinces: List<Province>?,
    val categories: List<Category>?,
    val sex: Array<String>,
    val blood_type: Array<String>,
    val marital_status: Array<String>,
    val dissatisfactionOptions: List<CommentOption>,
)
