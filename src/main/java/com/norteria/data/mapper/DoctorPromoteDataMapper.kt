/*
 * Maps DoctorPromoteData field by field into DoctorPromoteEntity, turning snake-case names into
 * camelCase. Unlike the profile mapper, the card image, certificate image and educations are
 * copied as they stand, so the entity must accept the data model's own types for them. No other
 * mapper is called.
 */
package com.norteria.data.mapper

import com.norteria.data.model.DoctorPromoteData
import com.norteria.domain.model.doctor_promote.DoctorPromoteEntity

class DoctorPromoteDataMapper {

    /**
     * The source names here are job_contract_id and setDoctorRole_at. When copying lines from
     * DoctorGetProfileDataMapper, these names must be changed.
     */
    fun transform(it: DoctorPromoteData): DoctorPromoteEntity =

        DoctorPromoteEntity(
            id = it.id,
            loginName = it.login_name,
            name = it.name,
            email = it.email,
            cellNumber = it.cell_number,
            hasAccess = it.has_access,
            description = it.description,
            birthDate = it.birth_date,
            nationalCode = it.national_code,
            maritalStatus = it.marital_status,
            sex = it.sex,
            activate = it.activate,
            rememberToken = it.remember_token,
            createdAt = it.created_at,
            updatedAt = it.updated_at,
            deletedAt = it.deleted_at,
            graduationId = it.graduation_id,
            religionId = it.religion_id,
            provinceId = it.province_id,
            cityId = it.city_id,
            image = it.image,
            userId = it.user_id,
            medicalCounsilCode = it.medical_counsil_code,
            medicalCounsilCardImage = it.medical_counsil_card_image,
            certificateImage = it.certificate_image,
            graduateYear = it.graduate_year,
            studyField = it.study_field,
            studyOrientation = it.study_orientation,
            shaba = it.shaba,
            officeAddress = it.office_address,
            officePhone = it.office_phone,
            jobContractId = it.job_contract_id,
            categoryId = it.category_id,
            setDoctorRoleAt = it.setDoctorRole_at,
            educations = it.educations
        )
}
