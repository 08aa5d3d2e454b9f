/*
 * Hosts a DoctorFragment built from the launching Intent's category id, category name, form mode
 * and grade id. Backing out of that single fragment is reported to the caller as a cancelled
 * result.
 */
package com.norteria.jou.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import com.norteria.common.util.Constants
import com.norteria.common.util.changeStatusColor
import com.norteria.jou.R
import com.norteria.jou.fragment.DoctorFragment

class SelectDoctorActivity : BaseActivity() {


    /**
     * Runs when the activity object is constructed, so vector drawables from resources are enabled
     * before onCreate inflates any layout.
     */
    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.doctor_select_activity)

        changeStatusColor("#cfcdcd")
        // The fragment goes on the back stack, so the stack holds one entry while it is the only
        // screen. Missing extras default to category 0, SELECT_DOCTOR_FRAGMENT_FORM and grade "1".
        supportFragmentManager.beginTransaction().replace(
            com.norteria.data.R.id.container,
            DoctorFragment.newInstance(
                intent.getIntExtra("argCategoryId", 0),
                intent.getStringExtra("argCategoryName"),
                intent.getIntExtra(
                    Constants.ARG_DOCTOR_FORM_IDES,
                    Constants.SELECT_DOCTOR_FRAGMENT_FORM
                ),
                intent.getIntExtra(Constants.ARG_GRADE_ID, 1).toString()
            ), "DoctorFragment"
        ).addToBackStack("DoctorFragment").commit()
    }



    override fun onBackPressed() {

        // With only the initial fragment left, finish with RESULT_CANCELED rather than popping it
        // and leaving an empty container.
        if (supportFragmentManager.backStackEntryCount == 1) {
            val returnIntent = Intent()
            setResult(Activity.RESULT_CANCELED, returnIntent)
            finish()
        } else
            super.onBackPressed()
    }


}
