/*
 * Converts the domain-layer dependency bundle (DependencyEntity with its nested constants, apk
 * details and lookup lists) into the app's own model types, with one top-level function per type.
 * transform is the entry point. It hands each part to a per-type converter that copies fields by
 * name, and the list helpers convert element by element, keeping order. Nullable lists stay null
 * rather than becoming empty. Category and profession trees are converted recursively through
 * their children.
 */
package com.norteria.jou.mapper

import com.norteria.data.model.MaritalStatusData
import com.norteria.domain.model.dependency.ApkEntity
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
import com.norteria.jou.model.Apk
import com.norteria.jou.model.Category
import com.norteria.jou.model.CommentOption
import com.norteria.jou.model.Constants
import com.norteria.jou.model.Dependency
import com.norteria.jou.model.EducationalCategoryType
import com.norteria.jou.model.Grade
import com.norteria.jou.model.JobType
import com.norteria.jou.model.Profession
import com.norteria.jou.model.Province
import com.norteria.jou.model.ReligionType
import com.norteria.jou.model.Sex
import com.norteria.jou.model.TypeSize

/**
 * Reads every field through the with receiver. constants and apk go to converters that take
 * non-null arguments, while the lookup lists use the nullable list helpers, so a missing list
 * arrives in Dependency as null. sex, blood_type and marital_status are handed over in their
 * entity form without conversion, so the matching Dependency parameters must accept those entity
 * types directly.
 */
fun transform(dependency: DependencyEntity): Dependency = with(dependency) {
    Dependency(
        constants = transformConstants(constants),
        apk = transformApk(apk),
        grade = transformGradeList(gradeEntity),
        professions = transformProfessionList(professionEntity),
        base_job_contract_types = transformJobTypeList(jobTypeEntity),
        base_graduation_states = transformEducationalCategoryTypeList(
            educationalCategoryTypeEntity
        ),
        base_religions = transformReligionTypeList(religionTypeEntity),
        base_provinces = transformProvinceList(provinceEntity),
        categories = transformCategoryList(categoryEntity),
        sex = sexEntity,
        blood_type = bloodTypeEntity,
        marital_status = maritalStatusEntity,
        dissatisfactionOptions = transformListCommentOption(dissatisfactionOptions)
    )
}

/**
 * All eight attachment kinds go through the same transformTypeSizeEntity call, so each keeps its
 * types and size pair under the same field name.
 */
fun transformConstants(constantsEntity: ConstantsEntity): Constants = with(constantsEntity) {
    Constants(
        profile = transformTypeSizeEntity(profile),
        medicalAdviceAttachment = transformTypeSizeEntity(medicalAdviceAttachment),
        articleAttachments = transformTypeSizeEntity(articleAttachments),
        application = transformTypeSizeEntity(application),
        doctor_docs = transformTypeSizeEntity(doctor_docs),
        articleBanner = transformTypeSizeEntity(articleBanner),
        certificate_image = transformTypeSizeEntity(certificate_image),
        medicalCounsilImage = transformTypeSizeEntity(medicalCounsilImage)
    )
}

fun transformTypeSizeEntity(typeSizeEntity: TypeSizeEntity): TypeSize =
    with(typeSizeEntity) {
        TypeSize(
            types = types,
            size = size
        )
    }

fun transformApk(apkEntity: ApkEntity): Apk = with(apkEntity) {
    Apk(
        appId = appId,
        version = version,
        address = address
    )
}

/**
 * Converts one category node and, through transformCategoryList, all of its descendants. Recursion
 * stops at a node whose children is null or empty. Example: a root with two leaf children
 * (children null) makes three transformCategory calls and yields a tree of the same shape. Each
 * node's questions go to a freshly created QuestionMapper.
 */
fun transformCategory(category: CategoryEntity): Category = with(category) {
    Category(
        id = id,
        title = title,
        slug = slug,
        image = image,
        parentId = parentId,
        questions = QuestionMapper().transformList(questions),
        children = transformCategoryList(children),
        generalWage = generalWage,
        professionalWage = professionalWage,
        ""
    )
}

/**
 * Null in gives null out, an empty list gives an empty list, and map keeps element order. Shared
 * by transformCategory for its recursion.
 */
fun transformCategoryList(list: List<CategoryEntity>?): List<Category>? =
    list?.map { transformCategory(it) }

fun transformEducationalCategoryType(item: EducationalCategoryTypeEntity): EducationalCategoryType =
    with(item) {
        EducationalCategoryType(
            id = id,
            title = title,
            createdAt = createdAt,
            updatedAt = updatedAt,
            deletedAt = deletedAt
        )
    }

fun transformEducationalCategoryTypeList(list: List<EducationalCategoryTypeEntity>?): List<EducationalCategoryType>? =
    list?.map { transformEducationalCategoryType(it) }


fun transformGrade(grade: GradeEntity): Grade = with(grade) {
    Grade(
        id = id,
        title = title,
        createdAt = createdAt,
        updatedAt = updatedAt,
        deletedAt = deletedAt
    )
}

fun transformGradeList(list: List<GradeEntity>?): List<Grade>? =
    list?.map { transformGrade(it) }


fun transformJobType(jobType: JobTypeEntity): JobType = with(jobType) {
    JobType(
        id = id,
        title = title,
        createdAt = createdAt,
        updatedAt = updatedAt,
        deletedAt = deletedAt

    )
}

fun transformJobTypeList(list: List<JobTypeEntity>?): List<JobType>? =
    list?.map { transformJobType(it) }

/**
 * Unlike the rest of this file, this converts the data-layer MaritalStatusData into the domain
 * MaritalStatusEntity, renaming marital_status to maritalStatus. transform does not call it and
 * passes maritalStatusEntity through unchanged.
 */
fun transformMaritalStatus(maritalStatusData: MaritalStatusData): MaritalStatusEntity =
    with(maritalStatusData) {
        MaritalStatusEntity(maritalStatus = marital_status)
    }


/**
 * Has the same recursive shape as transformCategory. Children are mapped through
 * transformProfessionList, so a null children field stays null and a leaf ends the recursion.
 */
fun transformProfession(profession: ProfessionEntity): Profession = with(profession) {
    Profession(
        id = id,
        title = title,
        parentId = parentId,
        children = transformProfessionList(children)
    )
}

fun transformProfessionList(list: List<ProfessionEntity>?): List<Profession>? =
    list?.map { transformProfession(it) }


fun transformProvince(province: ProvinceEntity): Province = with(province) {
    Province(
        id = id,
        title = title,
        createdAt = createdAt,
        updatedAt = updatedAt,
        deletedAt = deletedAt
    )
}

fun transformProvinceList(list: List<ProvinceEntity>?): List<Province>? =
    list?.map { transformProvince(it) }

fun transformReligionType(grade: ReligionTypeEntity): ReligionType = with(grade) {
    ReligionType(
        id = id,
        title = title,
        createdAt = createdAt,
        updatedAt = updatedAt,
        deletedAt = deletedAt
    )
}

fun transformReligionTypeList(list: List<ReligionTypeEntity>?): List<ReligionType>? =
    list?.map {
        transformReligionType(it)
    }

/**
 * this.sex is required here, because inside with the parameter named sex shadows the receiver's
 * property of the same name.
 */
fun transformSex(sex: SexEntity): Sex = with(sex) {
    Sex(this.sex)
}

fun transformCommentOption(commentOptionEntity: CommentOptionEntity): CommentOption =
    with(commentOptionEntity) {
        CommentOption(id = id, title = title)
    }

/**
 * Unlike the other list helpers, this takes a non-null list, so transform needs
 * dissatisfactionOptions to be non-null. An empty list maps to an empty list.
 */
fun transformListCommentOption(list: List<CommentOptionEntity>): List<CommentOption> = list.map {
    transformCommentOption(it)
}
