package com.norteria.data.mapper

import com.norteria.data.model.DoctorPromoteData
import com.norteria.domain.model.doctor_promote.DoctorPromoteEntity

class DoctorPromoteDataMapper {

    /**
     * Flat copy: unlike the profile mapper, image, the card and certificate images and educations
     * are passed without conversion. A type change on either side will therefore surface here.
     */
    fun transform(it: DoctorPromoteData): DoctorPromoteEntity =

        DoctorPromoteEntity(
            id = it.id,
            login_name = it.login_name,
            name = it.name,
            email = it.email,
            cell_number = it.cell_number,
            has_access = it.has_access,
            description = it.description,
            birth_date = it.birth_date,
            national_code = it.national_code,
            marital_status = it.marital_status,
            sex = it.sex,
            activate = it.activate,
            remember_token = it.remember_token,
            created_at = it.created_at,
            updated_at = it.updated_at,
            deleted_at = it.deleted_at,
            graduation_id = it.graduation_id,
            religion_id = it.religion_id,
            province_id = it.province_id,
            city_id = it.city_id,
            image = it.image,
            user_id = it.user_id,
            medical_counsil_code = it.medical_counsil_code,
            medical_counsil_card_image = it.medical_counsil_card_image,
            certificate_image = it.certificate_image,
            graduate_year = it.graduate_year,
            study_field = it.study_field,
            study_orientation = it.study_orientation,
            shaba = it.shaba,
            office_address = it.office_address,
            office_phone = it.office_phone,
            job_contract_id = it.job_contract_id,
            category_id = it.category_id,
            setDoctorRole_at = it.setDoctorRole_at,
            educations = it.educations
        )
}
