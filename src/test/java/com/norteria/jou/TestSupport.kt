package com.norteria.jou

import android.Manifest
import android.content.Context
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import com.norteria.backend.Backend
import com.norteria.data.net.RetrofitHelper
import com.norteria.jou.activity.IndexActivity
import com.norteria.jou.activity.LoginActivity
import com.norteria.jou.fragment.ChooseRoleFragment
import com.norteria.jou.fragment.IntroduceFragment
import com.norteria.jou.fragment.VerifyFragment
import com.norteria.jou.helper.Consts
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlin.random.Random

/**
 * What the tests share: the backend stand-in, started once on a free port of this machine before
 * the app's first request, and waiting on the main looper for the app's answers.
 */
object TestSupport {
    val backend: Backend by lazy { Backend.start(0).also { System.setProperty("server.url", it.url) } }

    /** Runs the main looper until [done] holds; RxJava's answers come back through it (a busy machine may take long). */
    fun waitFor(timeoutMs: Long = 60_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(10)
        }
    }

    /**
     * Lets the shown message bars run out, so that the next bar does not wait behind one: the bar
     * manager holds a waiting bar only weakly, and a collection now and then lost it unshown.
     */
    fun barsRunOut() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))

    /** The fragment shown in the activity's `container`. */
    fun shown(activity: FragmentActivity) = activity.supportFragmentManager.findFragmentById(R.id.container)

    /** The texts of the shown text views, in layout order. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    val app: MyApp get() = RuntimeEnvironment.getApplication() as MyApp
    val prefs get() = app.getSharedPreferences("TebcallSharedPref", Context.MODE_PRIVATE)!!

    /** A mobile number no other test has used. */
    fun newNumber() = "0912" + Random.nextInt(1_000_000, 9_999_999)

    /** The launcher, past the introduction, on a phone with an IMEI and the permission to read it. */
    fun launch(): LoginActivity {
        backend
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setImei("356938035643809")
        prefs.edit().putBoolean("introVisited", true).commit()
        return Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    /** Types [number] on the phone screen and the SMS code the backend sent on the verify screen. */
    fun enterNumberAndCode(login: LoginActivity, number: String) {
        waitFor { shown(login) is IntroduceFragment }
        login.findViewById<EditText>(R.id.edtPhoneNumber).setText(number)
        login.findViewById<View>(R.id.btnAddPhone).performClick()
        waitFor { shown(login) is VerifyFragment }
        login.findViewById<EditText>(R.id.edtVerifyCode).setText(backend.sentCode(number))
    }

    /**
     * A new user, on a phone of his own (prefs start empty), signed in through the app's own screens: number, SMS code, role ([Consts.PATIENT_ROLE]
     * or [Consts.DOCTOR_ROLE]) and the splash; returns the main screen the splash started.
     */
    fun signIn(role: String = Consts.PATIENT_ROLE, number: String = newNumber()): IndexActivity {
        prefs.edit().clear().commit()
        val login = launch()
        enterNumberAndCode(login, number)
        waitFor { shown(login) is ChooseRoleFragment }
        login.findViewById<View>(if (role == Consts.DOCTOR_ROLE) R.id.imvDoctor else R.id.imvPatient).performClick()
        login.findViewById<View>(R.id.btnChooseRole).performClick()
        return startedIndex(login)
    }

    /** The IndexActivity that [from] started, created and shown. */
    fun startedIndex(from: FragmentActivity): IndexActivity {
        waitFor { shadowOf(from).peekNextStartedActivity()?.component?.className == IndexActivity::class.java.name }
        return Robolectric.buildActivity(IndexActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
    }

    /**
     * The bank, which only a test may play: ref id [refId] is paid, the server credits the payer, and
     * the gateway page then sends the user back with its success address, which is returned.
     */
    fun completePayment(refId: String): String {
        val state = backend.state
        synchronized(state) {
            val payment = state.payments.getValue(refId)
            payment.status = "succeeded"
            state.moveCredit(payment.user, payment.amount, "افزایش اعتبار", "پرداخت با کد پیگیری $refId")
        }
        val page = URL(backend.url + refId).openConnection() as HttpURLConnection
        page.instanceFollowRedirects = false
        return page.getHeaderField("Location")
    }
}

/**
 * The tests of the app. Each ends once its message bars have run out (the bar manager outlives the
 * test, a bar's timeout does not) and the app's requests under way have landed, so that no late
 * answer reaches the main looper while the next test is starting.
 */
abstract class AppTest {
    @After
    fun settle() {
        TestSupport.barsRunOut()
        val dispatcher = RetrofitHelper.getClient().dispatcher()
        val start = System.currentTimeMillis()
        // At least past the search boxes' 300 ms debounce, which may still start a request.
        do {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            val waited = System.currentTimeMillis() - start
        } while ((waited < 400 || dispatcher.runningCallsCount() > 0) && waited < 30_000)
    }
}
