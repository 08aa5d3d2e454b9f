package com.norteria.jou

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norteria.jou.TestSupport.backend
import com.norteria.jou.TestSupport.enterNumberAndCode
import com.norteria.jou.TestSupport.launch
import com.norteria.jou.TestSupport.newNumber
import com.norteria.jou.TestSupport.prefs
import com.norteria.jou.TestSupport.shown
import com.norteria.jou.TestSupport.signIn
import com.norteria.jou.TestSupport.startedIndex
import com.norteria.jou.TestSupport.waitFor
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
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SignInTest : AppTest() {
    /** J2, J6, J3: number, SMS code, a role chosen, and the splash loads the session and opens the main screen. */
    @Test
    fun newUserSignsInChoosesARoleAndReachesTheMainScreen() {
        val number = newNumber()
        val index = signIn(Consts.DOCTOR_ROLE, number)
        assertEquals("4", MyApp.role)
        assertTrue(prefs.getString("token", "")!!.isNotEmpty())
        assertTrue(MyApp.dependencyData!!.categories!!.isNotEmpty())
        assertTrue(index.findViewById<View>(R.id.bottomNavigation).isShown)
    }

    /** J2's checks: a number of the wrong form, then a wrong code, each shows its error; resend sends a new code. */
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
        phone.setText(number)
        login.findViewById<View>(R.id.btnAddPhone).performClick()
        waitFor { shown(login) is VerifyFragment }
        val first = backend.sentCode(number)!!
        login.findViewById<EditText>(R.id.edtVerifyCode).setText(if (first == "0000") "1111" else "0000")
        waitFor { TestSupport.texts(login.window.decorView).contains("کد تایید نادرست است") }
        assertTrue(shown(login) is VerifyFragment)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121))
        val resend = login.findViewById<TextView>(R.id.txvResendVerifyCode)
        waitFor { resend.visibility == View.VISIBLE }
        resend.performClick()
        waitFor { backend.sentCode(number) != first }
        login.findViewById<EditText>(R.id.edtVerifyCode).setText(backend.sentCode(number))
        waitFor { shown(login) is ChooseRoleFragment }
    }

    /** J4: with a passcode set, the next start asks for it; a wrong one is refused, the right one goes on. */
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
}
