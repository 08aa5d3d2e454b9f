package com.norteria.jou.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.norteria.common.util.isDoctor
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.fragment.DoctorProfileFragment
import com.norteria.jou.fragment.LicensAgrementFragment
import com.norteria.jou.fragment.PatientPersonalityProfileFragment
import com.norteria.jou.interfaces.LicenseAgrementListener

/**
 * Asks for what the user must give before a consultation (or, for a doctor, before working): the
 * profile, when the patient's name or the doctor's national code is missing, and then the license
 * agreement, when it is not accepted yet. Each step is a fragment in `container`; when nothing is
 * left the activity finishes with RESULT_OK. Leaving with back finishes it with RESULT_CANCELED,
 * and the callers go on only on RESULT_OK.
 */
class NeededExtraInformationActivity : BaseActivity(),
    PatientPersonalityProfileFragment.InformationPatient,
    DoctorProfileFragment.InformationDoctor,
    LicenseAgrementListener {

    // Set once the profile form reports its data saved, so the form is not shown again.
    private var profileComplete = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.needed_extra_information_activity)
        // After a re-creation the fragment manager restores the current step itself.
        if (savedInstanceState == null)
            showNextStep()
    }

    override fun personalityInformationComplete() {
        profileComplete = true
        showNextStep()
    }

    override fun doctorInformationComplete() {
        profileComplete = true
        showNextStep()
    }

    /**
     * The fragment sets MyApp.acceptedLicense before calling, so the next step sees the license as
     * accepted.
     */
    override fun accepted(isAccept: Boolean) {
        if (isAccept)
            showNextStep()
    }

    /**
     * Results of the pickers the profile forms start through this activity are handed to the
     * form shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentById(R.id.container)
            ?.onActivityResult(requestCode, resultCode, data)
    }

    private fun showNextStep() {
        when {
            !profileComplete && isProfileMissing() ->
                if (MyApp.role.isDoctor())
                    showStep(DoctorProfileFragment.newInstance(true))
                else
                    showStep(PatientPersonalityProfileFragment.newInstance(true))
            !MyApp.acceptedLicense ->
                showStep(LicensAgrementFragment.newInstance(true))
            else -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * The same checks the screens make before opening this activity: a doctor needs a national
     * code, a patient a name. A profile not loaded yet counts as missing.
     */
    private fun isProfileMissing(): Boolean =
        if (MyApp.role.isDoctor())
            MyApp.doctorInfo?.national_code.isNullOrEmpty()
        else
            MyApp.patientInfo?.name.isNullOrEmpty()

    /**
     * Replaces the current step without adding it to the back stack, so back leaves the activity.
     */
    private fun showStep(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }
}
