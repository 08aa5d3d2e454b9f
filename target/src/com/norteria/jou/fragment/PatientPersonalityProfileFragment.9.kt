package com.norteria.jou.fragment

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.galbeno.datepicker.date.DatePickerDialog
import com.norteria.common.custom.setBoldFirstPart
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.ProgressRequestBody
import com.norteria.common.util.Response
import com.norteria.common.util.hideKeyboard
import com.norteria.data.mapper.PatientGetProfileDataMapper
import com.norteria.data.mapper.PatientSetProfileDataMapper
import com.norteria.data.model.DataUpload
import com.norteria.data.model.PatientGetProfileData
import com.norteria.data.model.PatientSetProfileData
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.activity.BaseActivity
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.PatientGetProfileMapper
import com.norteria.jou.mapper.PatientSetProfileMapper
import com.norteria.jou.model.ItemIcon
import com.norteria.jou.model.PatientGetProfile
import com.norteria.jou.model.PatientSetProfile
import com.norteria.jou.viewmodel.PatientPersonalityProfileViewModel

class PatientPersonalityProfileFragment : ShowFragment<Triple<PatientGetProfile?, PatientSetProfile?, DataUpload?>>(),
    DatePickerDialog.OnDateSetListener,
    ProgressRequestBody.UploadCallbacks {

    private val reqCodeProfileImage = Consts.UPLOAD_REQUEST_PROFILE
    private lateinit var patientPersonalityProfileViewModel: PatientPersonalityProfileViewModel
    private var personSex: ItemIcon? = null
    private var personBirthDate: ItemIcon? = null
    private var forceSetRequest = false
    internal var oneFieldChange = false

    private fun imageProfileInitView() {
        // If nothing is stored, the address is empty and "uploaded" is false.
        val addressImageProfile = prefs.getString(Constants.imAGE_PROFILE_ADDRESS, "")!!
        val imagePersonalityUpladed = prefs.getBoolean(Constants.IMAGE_PERSONALITY_UPLOADED, false)
        setImageProfile(addressImageProfile, imagePersonalityUpladed)
        // The label and the image both start the same chooser with the profile request code, so
        // either one can change the picture.
        view!!.findViewById<AppCompatTextView>(R.id.txvEditImage).setOnClickListener {
            (activity as BaseActivity).chooseImage(reqCodeProfileImage)
        }
        view!!.findViewById<AppCompatImageView>(R.id.imvPatient).setOnClickListener {
            (activity as BaseActivity).chooseImage(reqCodeProfileImage)
        }
    }

    private fun sexInitView() {
        view!!.findViewById<AppCompatImageView>(R.id.imvMenPatient)
            .setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.male))
        view!!.findViewById<AppCompatImageView>(R.id.imvWomenPatient)
            .setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.female))
        hideKeyboard(this, view!!.findViewById<AppCompatEditText>(R.id.edtNamePatient))
        view!!.findViewById<AppCompatImageView>(R.id.imvMenPatient).setOnClickListener {
            genderSelected(true)
            // The change is recorded after the gender state has been updated.
            oneFieldChange = true
        }
        view!!.findViewById<AppCompatImageView>(R.id.imvWomenPatient).setOnClickListener {
            genderSelected(false)
            oneFieldChange = true
        }
    }

    private fun genderSelected(isMen: Boolean) {
        // Both icons are reset first, so the only visible difference between them is the alpha set
        // below.
        view!!.findViewById<AppCompatImageView>(R.id.imvMenPatient)
            .setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.male))
        view!!.findViewById<AppCompatImageView>(R.id.imvWomenPatient)
            .setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.female))

        // The selected gender icon is fully opaque, the other one is faded
        when {
            isMen -> {
                personSex = ItemIcon("مذکر")
                // imageAlpha ranges from 0 to 255. A value of 50 leaves the unselected icon at
                // about a fifth of full opacity.
                view!!.findViewById<AppCompatImageView>(R.id.imvMenPatient).imageAlpha = 255
                view!!.findViewById<AppCompatImageView>(R.id.imvWomenPatient).imageAlpha = 50
            }
            else -> {
                personSex = ItemIcon("مونث")
                view!!.findViewById<AppCompatImageView>(R.id.imvWomenPatient).imageAlpha = 255
                view!!.findViewById<AppCompatImageView>(R.id.imvMenPatient).imageAlpha = 50
            }
        }
        hideKeyboard(this, view!!.findViewById<AppCompatEditText>(R.id.edtNamePatient))
    }

    /**
     * monthOfYear is zero-based, so 1 is added. Month and day are zero-padded to two digits: year
     * 1999, monthOfYear 8, dayOfMonth 3 gives "1999/09/03".
     */
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val monthNumber = when {
            (monthOfYear + 1) < 10 -> "0${(monthOfYear + 1)}"
            else -> (monthOfYear + 1).toString()
        }
        val dayNumber = when {
            dayOfMonth < 10 -> "0$dayOfMonth"
            else -> dayOfMonth.toString()
        }
        personBirthDate = (ItemIcon("$year/$monthNumber/$dayNumber"))
        this.view!!.findViewById<AppCompatButton>(R.id.txvBirthDatePatient).setBoldFirstPart("${getString(R.string.birth_date_person)}: ${personBirthDate?.title}")
        oneFieldChange = true
    }

    private fun initGetProfileSwipeToRefresh() {
        with(patientPersonalityProfileViewModel) {
            // Observing with viewLifecycleOwner drops the observer when the view is destroyed.
            // This must run after the view exists.
            getProfileRefreshState().observe(viewLifecycleOwner, Observer {
                // Success is mapped to progress 100 so the loading state finishes before showItem
                // runs. Runing passes its progress, Failure its error, and Empty its message.
                val response = when (it) {
                    is Outcome.Runing -> Response<PatientGetProfile?, PatientSetProfile?, DataUpload?>(null, null, it.progress)
                    is Outcome.Failure -> Response<PatientGetProfile?, PatientSetProfile?, DataUpload?>(it.e, null, null)
                    is Outcome.Empty -> Response<PatientGetProfile?, PatientSetProfile?, DataUpload?>(null, it.message, null)
                    else -> Response<PatientGetProfile?, PatientSetProfile?, DataUpload?>(null, null, 100)
                }
                // The loading or empty/error wrapper is updated on every emission, not only on
                // Success.
                setLoadingState(response, null, view!!.findViewById<LinearLayout>(R.id.wraperEmptyError), this)
                if (it is Outcome.Success) {
                    // The raw response is stored app-wide before it is mapped for display.
                    MyApp.setPatientInfo(it.data)
                    // Only the first slot of the Triple is filled. The set-profile and upload
                    // slots stay null.
                    showItem(Triple(PatientGetProfileMapper().transform(PatientGetProfileDataMapper().transform(it.data)), null, null))
                } else if (it is Outcome.Failure) {
                    showError(it.e)
                }
            })
        }
    }

    private fun initSetProfileSwipeToRefresh() {
        with(patientPersonalityProfileViewModel) {
            // Same mapping as the get-profile observer, but it feeds the set-profile result.
            getProfileSetRefreshState().observe(viewLifecycleOwner, Observer {
                val response = when (it) {
                    is Outcome.Runing -> Response<PatientGetProfile?, PatientSetProfile?, DataUpload?>(null, null, it.progress)
                    is Outcome.Failure -> Response<PatientGetProfile?, PatientSetProfile?, DataUpload?>(it.e, null, null)
                    is Outcome.Empty -> Response<PatientGetProfile?, PatientSetProfile?, DataUpload?>(null, it.message, null)
                    else -> Response<PatientGetProfile?, PatientSetProfile?, DataUpload?>(null, null, 100)
                }
                setLoadingState(response, null, view!!.findViewById<LinearLayout>(R.id.wraperEmptyError), this)
                if (it is Outcome.Success) {
                    // Once a save has succeeded, this flag stays true for the life of the
                    // fragment. Nothing here resets it.
                    forceSetRequest = true
                    // Only the second slot is filled, which keeps get and set results apart for
                    // showItem.
                    showItem(Triple(null, PatientSetProfileMapper().transform(PatientSetProfileDataMapper().transform(it.data)), null))
                } else if (it is Outcome.Failure) {
                    showError(it.e)
                }
            })
        }
    }

    override fun onProgressUpdate(result: Int) {
        view!!.findViewById<AppCompatTextView>(R.id.showMessageTextView).text = String.format(getString(R.string.in_uploading), result)
    }

    override fun onErrorUpload() {
        checkViewinUploding(false)
    }

    override fun onFinish() {
        checkViewinUploding(false)
        // A finished upload counts as a field change. A failed upload does not.
        oneFieldChange = true
    }

    companion object {

        /**
         * The flag goes into the arguments Bundle so it survives the fragment being recreated.
         */
        fun newInstance(fromNeededForm: Boolean): PatientPersonalityProfileFragment =
            PatientPersonalityProfileFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(Constants.ARG_INFORMATION_NEEDED_FORM, fromNeededForm)
                }
            }
    }
}
