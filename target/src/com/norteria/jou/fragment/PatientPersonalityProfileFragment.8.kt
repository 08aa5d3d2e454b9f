package com.norteria.jou.fragment

import android.text.Editable
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.galbeno.datepicker.date.DatePickerDialog
import com.galbeno.datepicker.utils.PersianCalendar
import com.norteria.common.custom.setBoldFirstPart
import com.norteria.common.util.Constants
import com.norteria.common.util.ProgressRequestBody
import com.norteria.common.util.set
import com.norteria.data.request.PatientSetPersonalityProfileRequest
import com.norteria.jou.R
import com.norteria.jou.custom.Utility
import com.norteria.jou.model.Dependency
import com.norteria.jou.model.ItemIcon
import com.norteria.jou.model.PatientGetProfile

class PatientPersonalityProfileFragment : ShowFragment(), DatePickerDialog.OnDateSetListener,
    ProgressRequestBody.UploadCallbacks {

    private var dependencyData: Dependency? = null
    private var patientProfileRequest: PatientSetPersonalityProfileRequest? = null


    private var personBirthDate: ItemIcon? = null
    private var personMaritalStatus: ItemIcon? = null
    private var personProvince: ItemIcon? = null
    private var personName: String = ""


    private fun setPatientRequestAndView(patientInfo: PatientGetProfile) {
        patientProfileRequest = Utility.patientGetToSetPersonality(patientInfo)
        patientProfileRequest!!.apply {
            if (!image.isNullOrEmpty()) {
                // Marks the image as already uploaded and stores its address before it is shown.
                getPrefs()[Constants.IMAGE_PERSONALITY_UPLOADED] = true
                getPrefs()[Constants.imAGE_PROFILE_ADDRESS] = patientProfileRequest!!.image
                setImageProfile(patientProfileRequest!!.image!!, true)
            }
            if (!name.isNullOrEmpty()) {
                requireView().findViewById<AppCompatEditText>(R.id.edtNamePatient).setText(
                    Editable.Factory.getInstance()
                        .newEditable(patientInfo.name))
                // Keeps the name separately from the field, with empty standing in for null.
                personName = patientInfo.name ?: ""
            }
            if (!email.isNullOrEmpty()) {
                requireView().findViewById<AppCompatEditText>(R.id.edtEmailPatient).setText(Editable.Factory.getInstance()
                    .newEditable(patientInfo.email))
            }
            if (!national_code.isNullOrEmpty()) {
                requireView().findViewById<AppCompatEditText>(R.id.edtNationalCodePatient)
                    .setText(Editable.Factory.getInstance()
                        .newEditable(patientInfo.nationalCode))
            }
            if (!height.isNullOrEmpty()) {
                requireView().findViewById<AppCompatEditText>(R.id.edtMajorPatient).setText(Editable.Factory.getInstance()
                    .newEditable(patientInfo.height))
            }
            if (!weight.isNullOrEmpty()) {
                requireView().findViewById<AppCompatEditText>(R.id.edtEducationPatient)
                    .setText(Editable.Factory.getInstance()
                        .newEditable(patientInfo.weight))
            }
            if (!sensitivities.isNullOrEmpty()) {
                requireView().findViewById<AppCompatEditText>(R.id.edtJobPatient).setText(Editable.Factory.getInstance()
                    .newEditable(patientInfo.sensitivities))
            }
            if (!backround_illness.isNullOrEmpty()) {
                requireView().findViewById<AppCompatEditText>(R.id.edtMembershipPatient)
                    .setText(Editable.Factory.getInstance()
                        .newEditable(patientInfo.backroundIllness))
            }
            if (!sex.isNullOrEmpty()) {
                // Only these two exact strings change the gender selection. Any other value leaves
                // it as it was.
                when (sex) {
                    "مذکر" -> {
                        genderSelected(true)
                    }
                    "مونث" -> {
                        genderSelected(false)
                    }
                }
            }
            if (marital_status != null) {
                // The counter stops rising at the matching entry, so it holds that entry's
                // position. For the list [a, b, c] and value b, the index is 1. With duplicate
                // entries, the last match wins.
                var maritalStatus = 0
                // Requires dependencyData to be loaded before this runs whenever a marital status
                // is present; the !! throws otherwise.
                dependencyData!!.marital_status?.forEach {
                    if (it == patientInfo.maritalStatus) {
                        personMaritalStatus = ItemIcon(it, null, maritalStatus, true, maritalStatus)
                        requireView().findViewById<AppCompatTextView>(R.id.txvMaritalStatusPatient)
                            .setBoldFirstPart("${getString(R.string.marital_status_person)}: ${personMaritalStatus!!.title}")
                    } else {
                        maritalStatus++
                    }
                }
            }
            if (!birth_date.isNullOrEmpty()) {
                // The birth date is kept only as its display text. The numeric fields are unused
                // placeholders, and the text is parsed again when the picker opens.
                personBirthDate = ItemIcon(birth_date, null, 0, true, 0)
                requireView().findViewById<AppCompatButton>(R.id.txvBirthDatePatient)
                    .setBoldFirstPart("${getString(R.string.birth_date_person)}: ${personBirthDate?.title}")
            }
            if (province_id != null) {
                var provinceIndex = 0
                // Same position counting as marital status, but the ItemIcon keeps the province id
                // as its value and the list position separately.
                dependencyData!!.base_provinces?.forEach {
                    if (it.id == patientInfo.provinceId) {
                        personProvince = ItemIcon(it.title,
                            null,
                            it.id,
                            true,
                            provinceIndex)
                        requireView().findViewById<AppCompatButton>(R.id.txvProvincePatient)
                            .setBoldFirstPart("${getString(R.string.province_person)}: ${personProvince!!.title}")
                    } else {
                        provinceIndex++
                    }
                }
            }
        }
    }

    private fun maritalStatusInitView() {
        requireView().findViewById<AppCompatTextView>(R.id.txvMaritalStatusPatient)
            .setOnClickListener(MaritalStatusInitViewListener(this))
    }

    private fun birthDateInitView() {

        requireView().findViewById<AppCompatButton>(R.id.txvBirthDatePatient)
            .setOnClickListener {
                val now = PersianCalendar()
                // With no saved birth date, the picker opens on today's Persian date.
                if (personBirthDate != null && !personBirthDate?.title.isNullOrEmpty()) {
                    val array = personBirthDate!!.title!!.split("/")
                    // The stored title must be "year/month/day" with three numeric parts. The
                    // month is reduced by one because the picker counts months from zero, so
                    // "1370/5/12" opens on year 1370, month index 4, day 12.
                    now.setPersianDate(array[0].toInt(),
                        array[1].toInt() - 1,
                        array[2].toInt())
                }
                // Initiate the datepickerdialog
                val datePickerDialog: DatePickerDialog? = DatePickerDialog.newInstance(
                    this,
                    now.persianYear,
                    now.persianMonth,
                    now.persianDay
                )

                datePickerDialog?.show(requireFragmentManager(), "Datepickerdialog")
            }
    }

    private fun provinceInitView() {
        requireView().findViewById<AppCompatButton>(R.id.txvProvincePatient)
            .setOnClickListener(ProvinceInitViewListener(this))
    }

}
