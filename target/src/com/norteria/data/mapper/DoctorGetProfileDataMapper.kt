package com.norteria.data.mapper

import com.norteria.data.model.DoctorGetProfileData
import com.norteria.domain.model.doctor_profile.DoctorGetProfileEntity

class DoctorGetProfileDataMapper {

    /**
     * Eight document fields go through TebcalFileDataMapper, each with its own fresh instance. How
     * a null file is handled depends on that mapper's transform signature. All other fields are
     * copied unchanged.
     */
    fun transform(it: DoctorGetProfileData): DoctorGetProfileEntity =

        DoctorGetProfileEntity(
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
            license_agreement = it.license_agreement,
            user_id = it.user_id,
            medical_counsil_code = it.medical_counsil_code,
            medical_counsil_card_image = TebcalFileDataMapper().transform(it.medical_counsil_card_image),
            certificate_image = TebcalFileDataMapper().transform(it.certificate_image),
            general_education_document = TebcalFileDataMapper().transform(it.general_education_document),
            specialty_education_document_1 = TebcalFileDataMapper().transform(it.specialty_education_document_1),
            specialty_education_document_2 = TebcalFileDataMapper().transform(it.specialty_education_document_2),
            specialty_education_document_3 = TebcalFileDataMapper().transform(it.specialty_education_document_3),
            other_documents_1 = TebcalFileDataMapper().transform(it.other_documents_1),
            other_documents_2 = TebcalFileDataMapper().transform(it.other_documents_2),
            graduate_year = it.graduate_year,
            study_field = it.study_field,
            study_orientation = it.study_orientation,
            shaba = it.shaba,
            office_address = it.office_address,
            office_phone = it.office_phone,
            jobContract_id = it.jobContract_id,
            category_id = it.category_id,
            set_doctorRole_at = it.set_doctorRole_at,
            accept_general_consultation = it.accept_general_consultation,
            accept_direct_consultation = it.accept_direct_consultation,
            educations = it.educations?.let {
                // educations is converted only when present. A null list stays null, and an empty
                // list maps to an empty list.
                EducationDataMapper().transformList(
                    it
                )
            }
        )
}
