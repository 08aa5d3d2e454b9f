/*
 * Converts fetched profile models into the request objects used to save them, checks whether a
 * stored patient profile has every required field filled, and builds the item lists for category
 * or province filters. Each converter starts from a new request and copies only fields that carry
 * a value, so a blank or missing value in the fetched model leaves the request's own starting
 * value in place. The object keeps no state: every method works only on its arguments and can be
 * called in any order.
 */
package com.norteria.jou.custom

import com.norteria.common.util.Constants
import com.norteria.data.model.DependencyData
import com.norteria.data.model.PatientGetProfileData
import com.norteria.data.request.DoctorSetProfileRequest
import com.norteria.data.request.PatientSetMedicalProfileRequest
import com.norteria.data.request.PatientSetPersonalityProfileRequest
import com.norteria.jou.model.DoctorGetProfile
import com.norteria.jou.model.ItemIcon
import com.norteria.jou.model.PatientGetProfile

object Utility {


    /**
     * Builds the personal-profile save request from a fetched patient profile. String fields are
     * copied only when neither null nor empty, and the religion and province ids only when
     * non-null. The !! after each check is reached only when that check found a value.
     */
    fun patientGetToSetPersonality(patientInfo: PatientGetProfile): PatientSetPersonalityProfileRequest {
        val request = PatientSetPersonalityProfileRequest()
        if (patientInfo.image.isNullOrEmpty().not()) request.image = patientInfo.image
        if (patientInfo.name.isNullOrEmpty().not()) request.name = patientInfo.name
        if (patientInfo.email.isNullOrEmpty().not()) request.email = patientInfo.email
        if (patientInfo.birthDate.isNullOrEmpty().not()) request.birth_date =
            patientInfo.birthDate!!
        if (patientInfo.nationalCode.isNullOrEmpty().not()) request.national_code =
            patientInfo.nationalCode!!
        // Height, weight, sensitivities and background illness also go into this personal request,
        // not only into the medical one built below.
        if (patientInfo.height.isNullOrEmpty().not()) request.height = patientInfo.height!!
        if (patientInfo.weight.isNullOrEmpty().not()) request.weight = patientInfo.weight!!
        if (patientInfo.sensitivities.isNullOrEmpty().not()) request.sensitivities =
            patientInfo.sensitivities!!
        if (patientInfo.backroundIllness.isNullOrEmpty().not()) request.backround_illness =
            patientInfo.backroundIllness!!
        if (patientInfo.maritalStatus.isNullOrEmpty().not()) request.marital_status =
            patientInfo.maritalStatus!!
        if (patientInfo.sex.isNullOrEmpty().not()) request.sex = patientInfo.sex!!
        if (patientInfo.religionId != null) request.religion_id = patientInfo.religionId
        if (patientInfo.provinceId != null) request.province_id = patientInfo.provinceId
        return request
    }

    /**
     * Builds the medical-profile save request with the same copy-if-filled rule. It shares height,
     * weight, sensitivities and background illness with the personal request, so when both
     * requests are sent they carry the same values for those four fields.
     */
    fun patientGetToSetMedicality(patientInfo: PatientGetProfile): PatientSetMedicalProfileRequest {
        val request = PatientSetMedicalProfileRequest()
        if (patientInfo.height.isNullOrEmpty().not()) request.height =
            patientInfo.height!!
        if (patientInfo.weight.isNullOrEmpty().not()) request.weight =
            patientInfo.weight!!
        if (patientInfo.sensitivities.isNullOrEmpty().not()) request.sensitivities =
            patientInfo.sensitivities!!
        if (patientInfo.drugsHistory.isNullOrEmpty().not()) request.drugs_history =
            patientInfo.drugsHistory!!
        if (patientInfo.pharmaceuticalSensitivities.isNullOrEmpty()
                .not()
        ) request.pharmaceutical_sensitivities =
            patientInfo.pharmaceuticalSensitivities!!
        if (patientInfo.bloodType.isNullOrEmpty().not()) request.blood_type =
            patientInfo.bloodType!!
        if (patientInfo.familialDisease.isNullOrEmpty().not()) request.familial_disease =
            patientInfo.familialDisease!!
        if (patientInfo.medicalHistory.isNullOrEmpty().not()) request.medical_history =
            patientInfo.medicalHistory!!
        if (patientInfo.backroundIllness.isNullOrEmpty().not()) request.backround_illness =
            patientInfo.backroundIllness!!
        return request
    }


    /**
     * Reports how complete a stored patient profile is, as a pair: first whether every personal
     * field is present, then whether every medical field is. A null profile gives (false, false).
     * Each check can only clear its flag, so one missing field is enough. For example, a profile
     * that is complete except for blood_type gives (true, false). Strings count as missing when
     * null or empty, while the two ids count as missing only when null.
     */
    fun checkvalidityPatientInfo(profile: PatientGetProfileData?): Pair<Boolean, Boolean> {
        var personalityDataValid = true
        var medicalDataValid = true
        if (profile == null) return Pair(false, false)

        if (profile.name.isNullOrEmpty()) {
            personalityDataValid = false
        }
        if (profile.birth_date.isNullOrEmpty()) {
            personalityDataValid = false
        }
        if (profile.marital_status.isNullOrEmpty()) {
            personalityDataValid = false
        }
        if (profile.national_code.isNullOrEmpty()) {
            personalityDataValid = false
        }
        if (profile.sex.isNullOrEmpty()) {
            personalityDataValid = false
        }
        if (profile.religion_id == null) {
            personalityDataValid = false
        }
        if (profile.province_id == null) {
            personalityDataValid = false
        }



        // All nine medical fields below must be non-empty for the second flag to stay true.
        if (profile.height.isNullOrEmpty()) {
            medicalDataValid = false
        }
        if (profile.weight.isNullOrEmpty()) {
            medicalDataValid = false
        }
        if (profile.sensitivities.isNullOrEmpty()) {
            medicalDataValid = false
        }
        if (profile.drugs_history.isNullOrEmpty()) {
            medicalDataValid = false
        }
        if (profile.pharmaceutical_sensitivities.isNullOrEmpty()) {
            medicalDataValid = false
        }
        if (profile.familial_disease.isNullOrEmpty()) {
            medicalDataValid = false
        }
        if (profile.medical_history.isNullOrEmpty()) {
            medicalDataValid = false
        }
        if (profile.blood_type.isNullOrEmpty()) {
            medicalDataValid = false
        }
        if (profile.backround_illness.isNullOrEmpty()) {
            medicalDataValid = false
        }
        // Email affects the personal flag even though it is checked after the medical fields. The
        // flags only ever go from true to false, so the order of the checks does not change the
        // result.
        if (profile.email.isNullOrEmpty()) {
            personalityDataValid = false
        }


        return Pair(personalityDataValid, medicalDataValid)
    }


    /**
     * Builds the doctor save request. Name, birth date, email, national code, marital status, sex
     * and the two study fields follow the copy-if-filled rule. The ids, counsil code, image,
     * address, description, phone and shaba are copied whenever they are non-null, so an empty
     * string still reaches the request. For each uploaded document only its id is sent, not the
     * document object.
     */
    fun doctorGetToSet(doctorInfo: DoctorGetProfile): DoctorSetProfileRequest {
        val request = DoctorSetProfileRequest()
        if (doctorInfo.name.isNullOrEmpty().not()) request.name = doctorInfo.name
        if (doctorInfo.birthDate.isNullOrEmpty().not()) request.birth_date =
            doctorInfo.birthDate!!
        if (doctorInfo.email.isNullOrEmpty().not()) request.email = doctorInfo.email
        if (doctorInfo.nationalCode.isNullOrEmpty().not()) request.national_code =
            doctorInfo.nationalCode!!
        if (doctorInfo.maritalStatus.isNullOrEmpty().not()) request.marital_status =
            doctorInfo.maritalStatus!!
        if (doctorInfo.sex.isNullOrEmpty().not()) request.sex = doctorInfo.sex!!
        if (doctorInfo.studyOrientation.isNullOrEmpty().not()) request.study_orientation =
            doctorInfo.studyOrientation!!
        if (doctorInfo.studyField.isNullOrEmpty().not()) request.study_field =
            doctorInfo.studyField!!
        if (doctorInfo.religionId != null) request.religion_id = doctorInfo.religionId
        if (doctorInfo.provinceId != null) request.province_id = doctorInfo.provinceId
        if (doctorInfo.medicalCounsilCode != null) request.medical_counsil_code =
            doctorInfo.medicalCounsilCode
        if (doctorInfo.medicalCounsilCardImage != null) request.medical_counsil_card_image =
            doctorInfo.medicalCounsilCardImage?.id
        if (doctorInfo.certificateImage != null) request.certificate_image =
            doctorInfo.certificateImage?.id
        if (doctorInfo.generalEduDocument != null) request.general_education_document =
            doctorInfo.generalEduDocument?.id
        if (doctorInfo.specialtyEduDoc1 != null) request.specialty_education_document_1 =
            doctorInfo.specialtyEduDoc1?.id
        if (doctorInfo.specialtyEduDoc2 != null) request.specialty_education_document_2 =
            doctorInfo.specialtyEduDoc2?.id
        if (doctorInfo.specialtyEduDoc3 != null) request.specialty_education_document_3 =
            doctorInfo.specialtyEduDoc3?.id
        if (doctorInfo.otherDoc1 != null) request.other_documents_1 =
            doctorInfo.otherDoc1?.id
        if (doctorInfo.otherDoc2 != null) request.other_documents_2 =
            doctorInfo.otherDoc2?.id
        if (doctorInfo.image != null) request.image = doctorInfo.image
        if (doctorInfo.shaba != null) request.shaba = doctorInfo.shaba

        if (doctorInfo.officeAddress != null) {
            request.office_address = doctorInfo.officeAddress
        }
        if (doctorInfo.description != null) {
            request.description = doctorInfo.description
        }
        if (doctorInfo.officePhone != null) {
            request.office_phone = doctorInfo.officePhone
        }
        if (doctorInfo.shaba.isNullOrEmpty().not()) {
            request.shaba = doctorInfo.shaba!!
        }


        return request
    }

    /**
     * Builds the selectable items for a filter row. A type equal to Constants.CATEGORY_FILTER_TYPE
     * lists categories, and any other type lists provinces. Each item starts unselected and is
     * numbered index + 1. A selected entry with id -1 and number 0 is then inserted first. For
     * example, three leaf categories give the numbers 0, 1, 2, 3.
     */
    fun getItemFilters(dependencyData: DependencyData, type: Int): MutableList<ItemIcon> {
        return if (type == Constants.CATEGORY_FILTER_TYPE) {
            // only leaf categories are offered as filters
            val itemAdded = dependencyData.categories!!.filter {
                // A category counts as a leaf when its children list is empty. mapIndexed runs
                // after the filter, so the numbers stay consecutive even when parent categories
                // are dropped.
                it.children!!.size == 0
            }.mapIndexed { index, category ->
                ItemIcon(
                    category.title,
                    null,
                    category.id,
                    false,
                    index + 1,
                    type = type
                )
            }.toMutableList()
            // selected "all" entry at the top
            itemAdded.add(0, ItemIcon("همه", null, -1, true, 0, type = type))
            itemAdded
        } else {
            // Every province becomes an item, with no filtering, and each one is tagged
            // Constants.PROVINCE_FILTER_TYPE.
            val itemAdded = dependencyData.base_provinces!!.mapIndexed { index, category ->
                ItemIcon(
                    category.title,
                    null,
                    category.id,
                    false,
                    index + 1,
                    type = Constants.PROVINCE_FILTER_TYPE
                )
            }.toMutableList()
            // Inserting at index 0 moves every province down by one, so each item's list index
            // matches the number it was given: the leading entry sits at 0 and the first province
            // at 1.
            itemAdded.add(0, ItemIcon("همه", null, -1, true, 0, type = type))
            itemAdded
        }
    }

}
