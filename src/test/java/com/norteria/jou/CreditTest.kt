package com.norteria.jou

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.request.GetRefIdRequest
import com.norteria.data.request.PApplyMedicalAdviceRequest
import com.norteria.jou.TestSupport.backend
import com.norteria.jou.TestSupport.barsRunOut
import com.norteria.jou.TestSupport.completePayment
import com.norteria.jou.TestSupport.shown
import com.norteria.jou.TestSupport.signIn
import com.norteria.jou.TestSupport.texts
import com.norteria.jou.TestSupport.waitFor
import com.norteria.jou.activity.BackFromPaymentActivity
import com.norteria.jou.activity.IndexActivity
import com.norteria.jou.fragment.AddCreditFragment
import com.norteria.jou.fragment.ConsultionDetailFragment
import com.norteria.jou.fragment.HomeFragment
import com.norteria.jou.fragment.MyTransactionFragment
import com.norteria.jou.fragment.MyWalletFragment
import com.norteria.jou.fragment.SettingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class CreditTest : AppTest() {
    private val gson = Gson()

    /** The screen shown in IndexActivity's navigation host. */
    private fun current(index: IndexActivity): Fragment? =
        (shown(index) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    private fun click(index: IndexActivity, id: Int) = index.findViewById<View>(id).performClick()

    private fun shows(index: IndexActivity, text: String) = texts(index.window.decorView).any { text in it }

    /** Home, the settings icon, then the Settings entry [entry]. */
    private fun fromSettings(index: IndexActivity, entry: Int) {
        waitFor { current(index) is HomeFragment }
        click(index, R.id.imvSetting)
        waitFor { current(index) is SettingFragment }
        click(index, entry)
    }

    /** Types [amount] on the add-credit screen and presses apply. */
    private fun applyAmount(index: IndexActivity, amount: String) {
        index.findViewById<EditText>(R.id.edtAddCredit).setText(amount)
        click(index, R.id.txvApplayCredit)
    }

    /** The payment screen the app started for a result, null if none (earlier starts are skipped). */
    private fun startedPayment(index: IndexActivity): ShadowActivity.IntentForResult? {
        while (true) {
            val started = shadowOf(index).nextStartedActivityForResult ?: return null
            if (started.intent.component?.className == BackFromPaymentActivity::class.java.name) return started
        }
    }

    /**
     * Plays the system for the payment the screen started: BackFromPaymentActivity opens the gateway
     * page in the browser; the browser comes back to the app with [returnUrl] (given the ref id),
     * handed to the activity as a VIEW intent (with none, the user comes back to it without an
     * answer); its result goes back to the main screen.
     */
    private fun pay(index: IndexActivity, returnUrl: ((String) -> String)?) {
        var started: ShadowActivity.IntentForResult? = null
        waitFor { startedPayment(index)?.also { started = it } != null }
        val payment = Robolectric.buildActivity(BackFromPaymentActivity::class.java, started!!.intent).setup()
        val page = shadowOf(payment.get()).nextStartedActivity.dataString!!
        assertTrue(page, page.endsWith("http://203.0.113.10/" + page.substringAfterLast('/')))
        if (returnUrl == null) payment.stop().restart()
        else payment.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(returnUrl(page.substringAfterLast('/')))))
        assertTrue(payment.get().isFinishing)
        val shadow = shadowOf(payment.get())
        shadowOf(index).receiveResult(started!!.intent, shadow.resultCode, shadow.resultIntent)
    }

    /** What the stand-in's gateway page answers for [refId]: where it sends the browser. */
    private fun gatewayAnswer(refId: String): String {
        val connection = URL(backend.url + refId).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        return connection.getHeaderField("Location").also { connection.disconnect() }
    }

    /** A top-up of [rial] paid through the app's data layer, as the app's own screen would do it. */
    private fun paidTopUp(rial: Int) {
        val refId = ServiceGenerator.tebcallService.getRefID(gson.toJson(GetRefIdRequest(rial.toString()))).blockingFirst().message
        completePayment(refId)
    }

    /** A consultation in category 11 (fee 500 000 rial) sent through the app's data layer; returns its id. */
    private fun consultation(): Int =
        ServiceGenerator.tebcallService.applyMedicalAdvice(
            gson.toJson(PApplyMedicalAdviceRequest(categoryId = "11", title = "سردرد", content = "فشار خونم بالاست", ref_id = "")),
            "{}", ""
        ).blockingFirst().message.id

    /** The text views of the shown rows of [list]. */
    private fun rows(list: RecyclerView): List<String> = (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }

    /** Settings, add credit: the gateway's unpaid answer shows fail_billing; a paid one ok_billing, twice, and the new credit on Home. */
    @Test
    fun topUpThroughTheGatewayRaisesTheCreditShownOnHome() {
        val index = signIn()
        fromSettings(index, R.id.txvAddCreadit)
        waitFor { current(index) is AddCreditFragment }

        applyAmount(index, "5,000")
        pay(index) { gatewayAnswer(it) }
        waitFor { shows(index, index.getString(R.string.fail_billing)) }
        assertEquals(0, MyApp.credit)
        barsRunOut()

        // Two paid top-ups in a session: each success bar, once dismissed, leads back to Settings.
        for (credit in listOf(50_000, 100_000)) {
            if (credit > 50_000) click(index, R.id.txvAddCreadit)
            waitFor { current(index) is AddCreditFragment }
            applyAmount(index, "5,000")
            pay(index) { completePayment(it) }
            waitFor { shows(index, index.getString(R.string.ok_billing)) }
            waitFor { MyApp.credit == credit }
            barsRunOut()
            waitFor { current(index) is SettingFragment }
        }
        index.onBackPressed()
        waitFor { current(index) is HomeFragment && shows(index, "10,000") }
    }

    /** Back from the bank page without an answer, the screen stays and shows nothing. */
    @Test
    fun aBankPageLeftWithoutAnAnswerKeepsTheScreen() {
        val index = signIn()
        fromSettings(index, R.id.txvAddCreadit)
        waitFor { current(index) is AddCreditFragment }
        applyAmount(index, "5,000")
        pay(index, null)
        waitFor { current(index) is AddCreditFragment && !shows(index, index.getString(R.string.fail_billing)) }
    }

    /** The top-up's amount rules: a non-number, under 200 and 1 000 000 or more are refused; 200 toman goes to the gateway as 2000 rial. */
    @Test
    fun amountRules() {
        val index = signIn()
        fromSettings(index, R.id.txvAddCreadit)
        waitFor { current(index) is AddCreditFragment }
        val amount = index.findViewById<EditText>(R.id.edtAddCredit)
        for ((text, error) in listOf("12a" to R.string.invalid_amount, "199" to R.string.invalid_amount_credit,
                "1,000,000" to R.string.out_of_amount_credit)) {
            applyAmount(index, text)
            assertEquals(text, index.getString(error), amount.error)
        }
        assertNull(startedPayment(index))
        applyAmount(index, "200")
        waitFor { startedPayment(index) != null }
        assertEquals(2000, backend.state.payments.values.last().amount)
    }

    /** Settings, transactions: empty for a new user; a paid top-up and a consultation fee are listed. */
    @Test
    fun transactionsListPaymentsAndConsultationFees() {
        val index = signIn()
        fromSettings(index, R.id.txvWallets)
        waitFor { current(index) is MyTransactionFragment }
        waitFor { shows(index, "هیچ تراکنشی برای شما ثبت نشده است.") }

        paidTopUp(600_000)
        consultation()
        index.onBackPressed()
        waitFor { current(index) is SettingFragment }
        click(index, R.id.txvWallets)
        waitFor { current(index) is MyTransactionFragment }
        val list = index.findViewById<RecyclerView>(R.id.rcvCreadit)
        waitFor { rows(list).count { "با موفقیت انجام شد" in it } == 2 }
        assertTrue(rows(list).toString(), rows(list).any { "60,000" in it } && rows(list).any { "50,000" in it })
    }

    /** Settings, wallet: it lists the credit moves; the fee's row opens its consultation. */
    @Test
    fun walletListsCreditMovesAndOpensTheConsultationOfAFee() {
        val index = signIn()
        paidTopUp(500_000)
        val id = consultation()
        fromSettings(index, R.id.txvMyWallet)
        waitFor { current(index) is MyWalletFragment }
        val list = index.findViewById<RecyclerView>(R.id.rcvWallet)
        waitFor { list.childCount == 2 }
        assertTrue(rows(list).toString(), rows(list).any { "TC${1000 + id}" in it })
        val fee = (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> texts(row).any { "TC${1000 + id}" in it } }
        fee.findViewById<View>(R.id.wraperWallet).performClick()
        waitFor { current(index) is ConsultionDetailFragment }
        assertEquals(id, current(index)!!.requireArguments().getInt("consultionId"))
    }
}
