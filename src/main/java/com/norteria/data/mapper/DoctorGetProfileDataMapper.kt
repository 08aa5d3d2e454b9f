/*
 * Converts a doctor's profile payload into DoctorGetProfileEntity. Most fields are copied
 * one-to-one with snake-case names turned into camelCase. The eight document and image fields each
 * go through a fresh TebcalFileDataMapper, and educations goes through EducationDataMapper only
 * when present. The source names jobContract_id and set_doctorRole_at are spelled differently from
 * the similarly named fields in DoctorPromoteData.
 */
package com.norteria.data.mapper

import com.norteria.data.model.DoctorGetProfileData
import com.norteria.domain.model.doctor_profile.DoctorGetProfileEntity

class DoctorGetProfileDataMapper {

    /**
     * Each TebcalFileDataMapper().transform call handles one document slot on its own. Adding a
     * slot means adding both a source field and a matching call here.
     */
    fun transform(it: DoctorGetProfileData): DoctorGetProfileEntity =

        DoctorGetProfileEntity(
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
            licenseAgreement = it.license_agreement,
            userId = it.user_id,
            medicalCounsilCode = it.medical_counsil_code,
            medicalCounsilCardImage = TebcalFileDataMapper().transform(it.medical_counsil_card_image),
            certificateImage = TebcalFileDataMapper().transform(it.certificate_image),
            generalEduDocument = TebcalFileDataMapper().transform(it.general_education_document),
            specialtyEduDoc1 = TebcalFileDataMapper().transform(it.specialty_education_document_1),
            specialtyEduDoc2 = TebcalFileDataMapper().transform(it.specialty_education_document_2),
            specialtyEduDoc3 = TebcalFileDataMapper().transform(it.specialty_education_document_3),
            otherDoc1 = TebcalFileDataMapper().transform(it.other_documents_1),
            otherDoc2 = TebcalFileDataMapper().transform(it.other_documents_2),
            graduateYear = it.graduate_year,
            studyField = it.study_field,
            studyOrientation = it.study_orientation,
            shaba = it.shaba,
            officeAddress = it.office_address,
            officePhone = it.office_phone,
            jobContractId = it.jobContract_id,
            categoryId = it.category_id,
            setDoctorRoleAt = it.set_doctorRole_at,
            acceptGeneralConsultation = it.accept_general_consultation,
            acceptDirectConsultation = it.accept_direct_consultation,
            educations = it.educations?.let {
                // Inside this let, it refers to the educations list, not to the profile parameter,
                // because the inner lambda's it shadows the outer one.
                EducationDataMapper().transformList(
                    it
                )
            }
        )
}
