package com.norteria.jou

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import com.norteria.jou.MainScreenTest.Companion.screen
import com.norteria.jou.MainScreenTest.Companion.shows
import com.norteria.jou.TestSupport.backend
import com.norteria.jou.TestSupport.barsRunOut
import com.norteria.jou.TestSupport.launch
import com.norteria.jou.TestSupport.newNumber
import com.norteria.jou.TestSupport.prefs
import com.norteria.jou.TestSupport.shown
import com.norteria.jou.TestSupport.signIn
import com.norteria.jou.TestSupport.waitFor
import com.norteria.jou.activity.IndexActivity
import com.norteria.jou.activity.LoginActivity
import com.norteria.jou.fragment.AboutCoFragment
import com.norteria.jou.fragment.HomeFragment
import com.norteria.jou.fragment.IntroduceFragment
import com.norteria.jou.fragment.LicensAgrementFragment
import com.norteria.jou.fragment.PasswordFragment
import com.norteria.jou.fragment.SettingFragment
import com.norteria.jou.helper.Consts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Settings, reached from Home's settings icon: passcode, licence, logout, about, share, Instagram. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {

    /** A passcode is set, changed with the current one, and removed; Settings then offers to change it. */
    @Test
    fun passcodeIsSetChangedAndRemoved() {
        val index = openSettings()
        click(index, R.id.txvPassword)
        waitFor { screen(index) is PasswordFragment }
        enter(index, "1234", "1234", R.id.txvChangePassword, R.string.new_password_ok)
        assertEquals("1234", prefs.getString("password", null))

        index.onBackPressed()
        waitFor { screen(index) is SettingFragment && shows(index, index.getString(R.string.change_password)) }
        click(index, R.id.txvPassword)
        waitFor { screen(index) is PasswordFragment }
        enter(index, "1234", "5678", R.id.txvChangePassword, R.string.change_password_ok)
        assertEquals("5678", prefs.getString("password", null))
        enter(index, "5678", "", R.id.txvRemovePassword, R.string.remove_password_ok)
        assertEquals("", prefs.getString("password", null))
        assertEquals("", MyApp.password)
    }

    /** The passcode's rules: empty, short and mismatched entries each show their error and store nothing; changing or removing needs the current one. */
    @Test
    fun passcodeRulesShowTheirErrorsAndKeepTheStoredOne() {
        val index = openSettings()
        click(index, R.id.txvPassword)
        waitFor { screen(index) is PasswordFragment }
        enter(index, "", "1234", R.id.txvChangePassword, R.string.not_empty_current_password)
        enter(index, "1234", "", R.id.txvChangePassword, R.string.not_empty_retry_password)
        enter(index, "123", "123", R.id.txvChangePassword, R.string.invalid_size_current_password)
        enter(index, "1234", "12", R.id.txvChangePassword, R.string.invalid_retry_password)
        enter(index, "1234", "4321", R.id.txvChangePassword, R.string.invalid_two_password)
        assertEquals("", prefs.getString("password", ""))

        enter(index, "1234", "1234", R.id.txvChangePassword, R.string.new_password_ok)
        // Changing or removing needs the stored passcode first; the new one must have 4 digits.
        enter(index, "9999", "5678", R.id.txvChangePassword, R.string.invalid_two_password)
        enter(index, "1234", "567", R.id.txvChangePassword, R.string.invalid_size_new_password)
        enter(index, "1234", "", R.id.txvChangePassword, R.string.invalid_size_new_password)
        enter(index, "9999", "", R.id.txvRemovePassword, R.string.invalid_two_password)
        assertEquals("1234", prefs.getString("password", null))
    }

    /** The licence state is fetched, acceptance is recorded on the server, and Settings shows it accepted. */
    @Test
    fun licenceIsFetchedAcceptedAndShownAccepted() {
        val number = newNumber()
        val index = openSettings(number)
        assertFalse(index.findViewById<View>(R.id.chkAcceptedLicense).isShown)
        click(index, R.id.txvAgrementLicense)
        waitFor { screen(index) is LicensAgrementFragment && index.findViewById<AppCompatButton>(R.id.applayAgrement).isEnabled }

        click(index, R.id.applayAgrement)
        waitFor { screen(index) is SettingFragment }
        assertEquals(1, backend.state.users[number]!!.licenseAgreement)
        assertTrue(index.findViewById<View>(R.id.chkAcceptedLicense).isShown)
    }

    /** Logout ends the session on the server, wipes the session and opens LoginActivity; the next start asks for the number. */
    @Test
    fun logoutEndsTheSessionAndTheNextStartAsksForTheNumber() {
        val number = newNumber()
        val index = openSettings(number)
        val user = backend.state.users[number]!!
        click(index, R.id.txvLogOut)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txvApply).performClick()

        waitFor { shadowOf(index).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
        assertTrue(index.isFinishing)
        assertFalse(backend.state.tokens.values.any { it === user })
        assertEquals("", prefs.getString("token", null))
        assertEquals(Consts.WHITHOUT_ROLE, prefs.getString("role", null))

        val login = launch()
        waitFor { shown(login) is IntroduceFragment }
    }

    /** Logout's error path: a logout the server refuses (401) keeps the user signed in with the button enabled again. */
    @Test
    fun logoutRefusedByTheServerKeepsTheUserAndLetsHimTryAgain() {
        val number = newNumber()
        val index = openSettings(number)
        // The server has ended the session already (e.g. from another device).
        synchronized(backend.state) { backend.state.tokens.values.removeAll { it.number == number } }
        click(index, R.id.txvLogOut)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txvApply).performClick()
        assertFalse(index.findViewById<View>(R.id.txvLogOut).isEnabled)

        waitFor { index.findViewById<View>(R.id.txvLogOut).isEnabled }
        assertTrue(screen(index) is SettingFragment)
        assertFalse(index.isFinishing)
        assertTrue(prefs.getString("token", "")!!.isNotEmpty())
    }

    /** About us opens from Settings. */
    @Test
    fun aboutOpens() {
        val index = openSettings()
        click(index, R.id.txvAboutUs)
        waitFor { screen(index) is AboutCoFragment && shows(index, index.getString(R.string.about_us)) }
    }

    /** Share hands the app's text to the system's chooser. */
    @Test
    fun shareHandsTheAppsTextToTheSystem() {
        val index = openSettings()
        click(index, R.id.txvShareUs)
        val chooser = shadowOf(index).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(index.getString(R.string.share_us_body), share.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** The Instagram pages are handed to the system as views of their addresses. */
    @Test
    fun instagramPagesAreHandedToTheSystem() {
        val index = openSettings()
        click(index, R.id.imgParsInstagram)
        val page = shadowOf(index).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://instagram.com/example_studio", page.dataString)
        click(index, R.id.txvForumInstagram)
        assertTrue(shadowOf(index).nextStartedActivity.dataString!!.startsWith("https://instagram.com/example_forum"))
    }

    /** A signed-in patient in Settings, reached through Home's settings icon. */
    private fun openSettings(number: String = newNumber()): IndexActivity {
        val index = signIn(Consts.PATIENT_ROLE, number)
        waitFor { screen(index) is HomeFragment }
        click(index, R.id.imvSetting)
        waitFor { screen(index) is SettingFragment }
        return index
    }

    private fun click(index: IndexActivity, id: Int) = index.findViewById<View>(id).performClick()

    /** Types the two passcode fields, taps [button] and expects the bar with [message]. */
    private fun enter(index: IndexActivity, first: String, second: String, button: Int, message: Int) {
        barsRunOut()
        assertFalse(shows(index, index.getString(message)))
        index.findViewById<EditText>(R.id.tiePassword).setText(first)
        index.findViewById<EditText>(R.id.tieRetryPassword).setText(second)
        click(index, button)
        waitFor { shows(index, index.getString(message)) }
    }
}
