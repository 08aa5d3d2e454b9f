package com.norteria.jou.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.norteria.common.util.PreferenceHelper
import com.norteria.jou.R
import com.norteria.jou.fragment.IntroFragment
import com.norteria.jou.fragment.IntroduceFragment

/**
 * The launcher: hosts the screens before sign-in in `container`. A first run opens the
 * introduction; once it has been seen (pref `introVisited`), the phone-number screen, which
 * itself goes on to the passcode or the splash for a signed-in user.
 */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity)
        if (savedInstanceState == null) {
            val prefs = PreferenceHelper.customPrefs(this, "TebcallSharedPref")
            val first = if (prefs.getBoolean("introVisited", false)) IntroduceFragment.newInstance()
            else IntroFragment.newInstance()
            supportFragmentManager.beginTransaction().replace(R.id.container, first).commit()
        }
    }
}
