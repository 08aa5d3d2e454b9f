// Stand-in for the app's own server (which cannot be had): finding doctors.
package com.norteria.backend

import com.norteria.data.model.CheckExistanceDoctorData
import com.norteria.data.model.DoctorData
import com.norteria.data.response.DoctorsResponse
import com.norteria.simpletebcall.response.CheckExistanceResponse

/**
 * Doctors: `getDoctorsListForMedicalAdvice` lists approved doctors (DoctorRequest: keyword in the
 * name, category — a leaf or its parent —, province, grades as "1,4", neighborhood = the patient's
 * province, ordered by rate or name, page `offset` of `limit` doctors; "-1" or "" means any), and `doctorExistanceCheck`
 * tells which kinds of doctors take consultations in a category: general (grade 1) or specialist
 * (grade 4) doctors accepting consultations sent to all, anywhere or in the patient's province.
 */
class Doctors(private val state: State) {

    fun endpoints(): Map<String, (Call) -> Any> = mapOf(
        "getDoctorsListForMedicalAdvice" to ::list,
        "doctorExistanceCheck" to ::existanceCheck
    )

    /** See [Backend.approveDoctor]. */
    fun approve(number: String, categoryIds: List<Int>, gradeId: Int) {
        val doctor = state.users[number]?.doctor ?: throw IllegalArgumentException("$number has no doctor profile")
        require(categoryIds.all { state.reference.category(it) != null }) { "unknown category in $categoryIds" }
        require(gradeId == 1 || gradeId == 4) { "grade must be 1 or 4" }
        doctor.categories.clear()
        doctor.categories.addAll(categoryIds)
        doctor.gradeId = gradeId
    }

    private fun list(c: Call): Any {
        val keyword = c.s("keyword").trim()
        val category = c.s("category_id").toIntOrNull()?.takeIf { it > 0 }
        val province = c.s("province_id").toIntOrNull()?.takeIf { it > 0 }
        val grades = c.s("grade_id").split(',').mapNotNull { it.trim().toIntOrNull() }.filter { it > 0 }
        val nearProvince = if (c.s("neighborhood") == "true") patientProvince(c.user) else null
        var found = state.doctors.values.filter { doctor ->
            doctor.approved &&
                (keyword.isEmpty() || doctor.name.contains(keyword)) &&
                (category == null || inCategory(doctor, category)) &&
                (province == null || doctor.provinceId == province) &&
                (grades.isEmpty() || doctor.gradeId in grades) &&
                (nearProvince == null || doctor.provinceId == nearProvince)
        }
        found = when (c.s("orderby")) {
            "name" -> found.sortedBy { it.name }
            "rate" -> found.sortedBy { doctorRate(state, it) }
            else -> found.sortedBy { it.id }
        }
        if (c.s("order").equals("DESC", ignoreCase = true)) found = found.reversed()
        return DoctorsResponse(OK, c.page(found).map {
            DoctorData(
                edu = state.reference.gradeTitle(it.gradeId),
                name = it.name,
                province = state.reference.provinceTitle(it.provinceId),
                id = it.id,
                image = state.fileAddress(it.profile.text("image"))
            )
        })
    }

    private fun existanceCheck(c: Call): Any {
        val categoryId = c.i("category_id")
        val province = patientProvince(c.user)
        val takers = state.doctors.values.filter {
            it.approved && inCategory(it, categoryId) && it.accepts("accept_general_consultation")
        }
        fun any(grade: Int, near: Boolean) = takers.any { it.gradeId == grade && (!near || (province != null && it.provinceId == province)) }
        return CheckExistanceResponse(
            OK, CheckExistanceDoctorData(
                is_defined = state.reference.category(categoryId) != null,
                general = any(1, false),
                specialty = any(4, false),
                general_neighborhood = any(1, true),
                specialty_neighborhood = any(4, true)
            )
        )
    }

    private fun inCategory(doctor: Doctor, categoryId: Int): Boolean =
        doctor.categories.any { it == categoryId || state.reference.category(it)?.parent_id == categoryId }

    private fun patientProvince(user: User): Int? = user.patient.text("province_id").toIntOrNull()
}
