package com.norteria.domain.model.dependency

/**
 * The lists may be null rather than empty; equals and hashCode compare the three arrays by
 * reference, not content.
 */
data class DependencyEntity(
    val constants: ConstantsEntity,
    val apk: ApkEntity,
    val gradeEntity: List<GradeEntity>?,
    val professionEntity: List<ProfessionEntity>?,
    val jobTypeEntity: List<JobTypeEntity>?,
    val educationalCategoryTypeEntity: List<EducationalCategoryTypeEntity>?,
    val religionTypeEntity: List<ReligionTypeEntity>?,
    val provinceEntity: List<ProvinceEntity>?,
    val categoryEntity: List<CategoryEntity>?,
    val sexEntity: Array<String>,
    val bloodTypeEntity: Array<String>,
    val maritalStatusEntity: Array<String>,
    val dissatisfactionOptions: List<CommentOptionEntity>,
    )
