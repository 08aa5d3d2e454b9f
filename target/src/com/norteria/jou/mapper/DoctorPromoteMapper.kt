package com.norteria.jou.mapper

import com.norteria.domain.model.doctor_promote.DoctorPromoteEntity
import com.norteria.jou.model.DoctorPromote

class DoctorPromoteMapper {
    fun transform(it: DoctorPromoteEntity): DoctorPromote {
        with(it) {
            // Arguments are positional, so their order must match DoctorPromote. Unlike the
            // get-profile mapper, the image fields and educations are passed as they are, with no
            // file or education mapping.
            return DoctorPromote(id,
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
                userId,
                medicalCounsilCode,
                medicalCounsilCardImage,
                certificateImage,
                graduateYear,
                studyField,
                studyOrientation,
                shaba,
                officeAddress,
                officePhone,
                jobContractId,
                categoryId,
                setDoctorRoleAt,
                educations)
        }
    }
}
