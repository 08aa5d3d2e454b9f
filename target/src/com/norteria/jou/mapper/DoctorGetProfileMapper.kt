package com.norteria.jou.mapper

import com.norteria.domain.model.doctor_profile.DoctorGetProfileEntity
import com.norteria.jou.model.DoctorGetProfile

class DoctorGetProfileMapper {
    fun transform(it: DoctorGetProfileEntity): DoctorGetProfile {
        with(it) {
            // Arguments are positional, so reordering the constructor silently swaps neighbours of
            // the same type. Each of the eight document fields goes through its own new
            // TebcalFileMapper. Null educations stay null, and any other list is mapped through
            // EducationMapper.
            return DoctorGetProfile(
                id,
                loginName,
                name,
                email,
                cellNumber,
                hasAccess,
                description,
                birthDate,
                nationalCode,
                maritalStatus,
                sex,
                activate,
                rememberToken,
                createdAt,
                updatedAt,
                deletedAt,
                graduationId,
                religionId,
                provinceId,
                cityId,
                image,
                licenseAgreement,
                userId,
                medicalCounsilCode,
                TebcalFileMapper().transform(medicalCounsilCardImage),
                TebcalFileMapper().transform(certificateImage),
                TebcalFileMapper().transform(generalEduDocument),
                TebcalFileMapper().transform(specialtyEduDoc1),
                TebcalFileMapper().transform(specialtyEduDoc2),
                TebcalFileMapper().transform(specialtyEduDoc3),
                TebcalFileMapper().transform(otherDoc1),
                TebcalFileMapper().transform(otherDoc2),
                graduateYear,
                studyField,
                studyOrientation,
                shaba,
                officeAddress,
                officePhone,
                jobContractId,
                categoryId,
                setDoctorRoleAt,
                acceptGeneralConsultation,
                acceptDirectConsultation,
                educations?.let { EducationMapper().transformList(it) }
            )
        }
    }
}
