package com.norteria.jou

import android.Manifest
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norteria.jou.TestSupport.app
import com.norteria.jou.TestSupport.backend
import com.norteria.jou.TestSupport.enterNumberAndCode
import com.norteria.jou.TestSupport.launch
import com.norteria.jou.TestSupport.newNumber
import com.norteria.jou.TestSupport.prefs
import com.norteria.jou.TestSupport.shown
import com.norteria.jou.TestSupport.signIn
import com.norteria.jou.TestSupport.startedIndex
import com.norteria.jou.TestSupport.waitFor
import com.norteria.jou.activity.LoginActivity
import com.norteria.jou.fragment.ChooseRoleFragment
import com.norteria.jou.fragment.IntroduceFragment
import com.norteria.jou.fragment.PasswordKeywordFragment
import com.norteria.jou.fragment.VerifyFragment
import com.norteria.jou.helper.Consts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SignInTest : AppTest() {
    /** Number, SMS code, a role chosen, and the splash loads the session and opens the main screen. */
    @Test
    fun newUserSignsInChoosesARoleAndReachesTheMainScreen() {
        val number = newNumber()
        val index = signIn(Consts.DOCTOR_ROLE, number)
        assertEquals("4", MyApp.role)
        assertTrue(prefs.getString("token", "")!!.isNotEmpty())
        assertTrue(MyApp.dependencyData!!.categories!!.isNotEmpty())
        assertTrue(index.findViewById<View>(R.id.bottomNavigation).isShown)
    }

    /** Sign-in's checks: a number of the wrong form, then one with +98 is sent as 09...; a wrong code shows its error and the button stays usable; resend sends a new code. */
    @Test
    fun wrongNumberAndWrongCodeShowTheirErrorsAndResendSendsANewCode() {
        val login = launch()
        waitFor { shown(login) is IntroduceFragment }
        val phone = login.findViewById<EditText>(R.id.edtPhoneNumber)
        phone.setText("0212345")
        login.findViewById<View>(R.id.btnAddPhone).performClick()
        assertEquals(login.getString(R.string.add_valid_phone), phone.error)
        assertTrue(shown(login) is IntroduceFragment)

        val number = newNumber()
        phone.setText("+98" + number.drop(1))
        login.findViewById<View>(R.id.btnAddPhone).performClick()
        waitFor { shown(login) is VerifyFragment }
        val first = backend.sentCode(number)!!
        login.findViewById<EditText>(R.id.edtVerifyCode).setText(if (first == "0000") "1111" else "0000")
        waitFor { TestSupport.texts(login.window.decorView).contains("کد تایید نادرست است") }
        assertTrue(login.findViewById<View>(R.id.btnAddVerifyCode).isEnabled)
        assertTrue(shown(login) is VerifyFragment)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121))
        val resend = login.findViewById<TextView>(R.id.txvResendVerifyCode)
        waitFor { resend.visibility == View.VISIBLE }
        resend.performClick()
        waitFor { backend.sentCode(number) != first }
        login.findViewById<EditText>(R.id.edtVerifyCode).setText(backend.sentCode(number))
        waitFor { shown(login) is ChooseRoleFragment }
    }

    /** With a passcode set, the next start asks for it; a wrong one is refused, the right one goes on. */
    @Test
    fun passcodeGuardsTheNextStart() {
        signIn()
        prefs.edit().putString("password", "1234").commit()
        MyApp.password = ""
        val login = launch()
        waitFor { shown(login) is PasswordKeywordFragment }
        fun type(code: String) = code.forEach { login.findViewById<View>(login.resources.getIdentifier("txv$it", "id", login.packageName)).performClick() }
        type("9999")
        waitFor { TestSupport.texts(login.window.decorView).any { it.contains(login.getString(R.string.incorrect_password).take(10)) } }
        assertTrue(shown(login) is PasswordKeywordFragment)
        repeat(4) { login.findViewById<View>(R.id.imvDeleteNumber).performClick() }
        type("1234")
        startedIndex(login)
    }

    /**
     * Sign-in again: a wrong passcode's link ends the session; the same number, typed again, is known to
     * the server and reaches the main screen with its role, for good: a new start opens it, and logout works.
     */
    @Test
    fun aKnownNumberTypedAgainStartsASessionThatLasts() {
        val number = newNumber()
        signIn(Consts.DOCTOR_ROLE, number)
        prefs.edit().putString("password", "1234").commit()
        var login = launch()
        waitFor { shown(login) is PasswordKeywordFragment }
        "9999".forEach { login.findViewById<View>(login.resources.getIdentifier("txv$it", "id", login.packageName)).performClick() }
        val link = login.findViewById<TextView>(R.id.txvIncorrectPassword)
        waitFor { link.isShown }
        (link.text as Spanned).getSpans(0, link.text.length, ClickableSpan::class.java).single().onClick(link)
        assertTrue(login.isFinishing)

        login = launch()
        waitFor { shown(login) is IntroduceFragment }
        login.findViewById<EditText>(R.id.edtPhoneNumber).setText(number)
        login.findViewById<View>(R.id.btnAddPhone).performClick()
        startedIndex(login)
        assertEquals("4", MyApp.role)

        val index = startedIndex(launch())
        waitFor { index.findViewById<View>(R.id.imvSetting) != null }
        index.findViewById<View>(R.id.imvSetting).performClick()
        waitFor { index.findViewById<View>(R.id.txvLogOut) != null }
        index.findViewById<View>(R.id.txvLogOut).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txvApply).performClick()
        waitFor { shadowOf(index).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
    }

    /** Sign-in on a phone that has not yet let the app read its state: the first tap asks for it; once it is granted, the button sends. */
    @Test
    fun theSendButtonWorksOnceThePhonePermissionIsGranted() {
        val login = launch()
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE)
        waitFor { shown(login) is IntroduceFragment }
        login.findViewById<EditText>(R.id.edtPhoneNumber).setText(newNumber())
        val send = login.findViewById<View>(R.id.btnAddPhone)
        send.performClick()
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(login).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        assertTrue(send.isEnabled)
        send.performClick()
        waitFor { shown(login) is VerifyFragment }
    }
}
