/*
 * Converts the server's dependency payload into the domain DependencyEntity through one extension
 * function per model type. transformData is the entry point and calls the other converters for
 * each field. List converters on nullable receivers return null for a null list; otherwise they
 * map each element in order. Profession and category converters call themselves on their children,
 * so nested trees keep their shape. Category conversion also passes each category's questions to
 * QuestionDataMapper.
 */
package com.norteria.data.mapper

import com.norteria.data.model.ApkData
import com.norteria.data.model.BloodTypeData
import com.norteria.data.model.CategoryData
import com.norteria.data.model.CommentOptionData
import com.norteria.data.model.ConstantsData
import com.norteria.data.model.DependencyData
import com.norteria.data.model.EducationalCategoryTypeData
import com.norteria.data.model.GradeData
import com.norteria.data.model.JobTypeData
import com.norteria.data.model.MaritalStatusData
import com.norteria.data.model.ProfessionData
import com.norteria.data.model.ProvinceData
import com.norteria.data.model.ReligionTypeData
import com.norteria.data.model.SexData
import com.norteria.data.model.TypeSizeData
import com.norteria.domain.model.dependency.ApkEntity
import com.norteria.domain.model.dependency.BloodTypeEntity
import com.norteria.domain.model.dependency.CategoryEntity
import com.norteria.domain.model.dependency.CommentOptionEntity
import com.norteria.domain.model.dependency.ConstantsEntity
import com.norteria.domain.model.dependency.DependencyEntity
import com.norteria.domain.model.dependency.EducationalCategoryTypeEntity
import com.norteria.domain.model.dependency.GradeEntity
import com.norteria.domain.model.dependency.JobTypeEntity
import com.norteria.domain.model.dependency.MaritalStatusEntity
import com.norteria.domain.model.dependency.ProfessionEntity
import com.norteria.domain.model.dependency.ProvinceEntity
import com.norteria.domain.model.dependency.ReligionTypeEntity
import com.norteria.domain.model.dependency.SexEntity
import com.norteria.domain.model.dependency.TypeSizeEntity

/**
 * constants, apk and dissatisfaction_options go to converters with non-null receivers, so these
 * fields must be non-null here. The catalogue lists may be null, and their converters pass that
 * null on to the entity. sex, blood_type and marital_status are handed over as they stand, with no
 * converter applied.
 */
fun DependencyData.transformData() = DependencyEntity(
    constants = this.constants.transformConstants(),
    apk = this.apk.transformApkData(),
    gradeEntity = this.grades.transformGradeDataList(),
    professionEntity = this.professions.transformProfessionDataList(),
    jobTypeEntity = this.base_job_contract_types.transformJobTypeDataList(),
    educationalCategoryTypeEntity = this.base_graduation_states.transformEducationalCategoryTypeDataList(),
    religionTypeEntity = this.base_religions.transformReligionTypeDatat(),
    provinceEntity = this.base_provinces.transformProvinceDataList(),
    categoryEntity = this.categories.transformCategoryDataList(),
    sexEntity = this.sex,
    bloodTypeEntity = this.blood_type,
    maritalStatusEntity = this.marital_status,
    dissatisfactionOptions = this.dissatisfaction_options.transformListCommentOptionData()
)

/**
 * Each of the eight attachment kinds goes through the same TypeSizeData conversion, so every one
 * arrives as a TypeSizeEntity. The parameters doctor_docs and certificate_image keep the entity's
 * own snake-case names.
 */
fun ConstantsData.transformConstants() = ConstantsEntity(
    profile = this.profile.transformTypeSizeEntity(),
    medicalAdviceAttachment = this.medical_advice_attachment.transformTypeSizeEntity(),
    articleAttachments = this.article_attachments.transformTypeSizeEntity(),
    application = this.application.transformTypeSizeEntity(),
    doctor_docs = this.doctor_docs.transformTypeSizeEntity(),
    articleBanner = this.article_banner.transformTypeSizeEntity(),
    certificate_image = this.certificate_image.transformTypeSizeEntity(),
    medicalCounsilImage = this.medical_counsil_image.transformTypeSizeEntity()
)

/**
 * types and size are copied without any check or unit change.
 */
fun TypeSizeData.transformTypeSizeEntity() = TypeSizeEntity(
    types = this.types,
    size = this.size
)

fun ApkData.transformApkData() = ApkEntity(
    appId = this.app_id,
    version = this.version,
    address = this.address
)

fun SexData.transformSexData() = SexEntity(
    sex = this.sex
)

fun BloodTypeData.transformBloodTypeData() = BloodTypeEntity(
    bloodType = this.blood_type
)

fun MaritalStatusData.transformMaritalStatusData() = MaritalStatusEntity(
    maritalStatus = this.marital_status
)

fun CommentOptionData.transformCommentOptionData() = CommentOptionEntity(
    id = this.id,
    title = this.title
)

/**
 * The receiver is non-null, so an empty list gives an empty list and order is kept.
 */
fun List<CommentOptionData>.transformListCommentOptionData() =
    this.map { it.transformCommentOptionData() }

fun EducationalCategoryTypeData.transformEducationalCategoryTypeData() =
    EducationalCategoryTypeEntity(
        id = this.id,
        title = this.title,
        createdAt = this.created_at,
        updatedAt = this.updated_at,
        deletedAt = this.deleted_at
    )

/**
 * A null list stays null rather than becoming empty, so callers must handle null. For example, a
 * payload with no base_graduation_states gives educationalCategoryTypeEntity = null.
 */
fun List<EducationalCategoryTypeData>?.transformEducationalCategoryTypeDataList() =
    this?.map { it.transformEducationalCategoryTypeData() }

fun GradeData.transformGradeData() =
    GradeEntity(
        id = this.id,
        title = this.title,
        createdAt = this.created_at,
        updatedAt = this.updated_at,
        deletedAt = this.deleted_at
    )

fun List<GradeData>?.transformGradeDataList() = this?.map { it.transformGradeData() }

fun JobTypeData.transformJobTypeData() =
    JobTypeEntity(
        id = this.id,
        title = this.title,
        createdAt = this.created_at,
        updatedAt = this.updated_at,
        deletedAt = this.deleted_at
    )

fun List<JobTypeData>?.transformJobTypeDataList() = this?.map { it.transformJobTypeData() }

fun ProvinceData.transformProvinceData() =
    ProvinceEntity(
        id = this.id,
        title = this.title,
        createdAt = this.created_at,
        updatedAt = this.updated_at,
        deletedAt = this.deleted_at
    )

/**
 * This converter for the religion list calls the element converter defined just below it.
 * Top-level functions can appear in any order.
 */
fun List<ReligionTypeData>?.transformReligionTypeDatat() =
    this?.map { it.transformReligionTypeData() }

fun ReligionTypeData.transformReligionTypeData() =
    ReligionTypeEntity(
        id = this.id,
        title = this.title,
        createdAt = this.created_at,
        updatedAt = this.updated_at,
        deletedAt = this.deleted_at
    )

fun List<ProvinceData>?.transformProvinceDataList() = this?.map { it.transformProvinceData() }

/**
 * The return type is written out because the body calls this function again through
 * transformProfessionDataList, and Kotlin cannot infer a type for an expression body that refers
 * to itself. Nesting depth follows the data: a leaf has children = null, which stays null.
 */
fun ProfessionData.transformProfessionData(): ProfessionEntity = ProfessionEntity(
    id = this.id,
    title = this.title,
    parentId = this.parent_id,
    children = this.children?.transformProfessionDataList()
)

fun List<ProfessionData>?.transformProfessionDataList() = this?.map { it.transformProfessionData() }

/**
 * This converter also recurses through children, so it needs the explicit return type too. A new
 * QuestionDataMapper is created for each category, including every nested child.
 */
fun CategoryData.transformCategoryData(): CategoryEntity = CategoryEntity(
    id = this.id,
    title = this.title,
    slug = this.slug,
    image = this.image,
    parentId = this.parent_id,
    questions = QuestionDataMapper().transformList(this.questions),
    children = this.children?.transformCategoryDataList(),
    generalWage = this.general_wage,
    professionalWage = this.professional_wage
)

fun List<CategoryData>?.transformCategoryDataList() = this?.map { it.transformCategoryData() }
