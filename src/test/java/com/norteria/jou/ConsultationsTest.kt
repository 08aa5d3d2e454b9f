package com.norteria.jou

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.norteria.common.util.Constants
import com.norteria.data.apply.ConsultionApplyCloudDataStore
import com.norteria.data.close.CloseCloudDataStore
import com.norteria.data.logout.LogoutCloudDataStore
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.reply.ReplyCloudDataStore
import com.norteria.data.request.AApplyMedicalAdviceRequest
import com.norteria.data.request.CloseMedicalAdviceRequest
import com.norteria.data.request.ConsultionApplyMedicalAdviceRequest
import com.norteria.data.request.GetRefIdRequest
import com.norteria.data.request.PApplyMedicalAdviceRequest
import com.norteria.data.request.ReplyRequest
import com.norteria.jou.TestSupport.app
import com.norteria.jou.TestSupport.backend
import com.norteria.jou.TestSupport.barsRunOut
import com.norteria.jou.TestSupport.enterNumberAndCode
import com.norteria.jou.TestSupport.launch
import com.norteria.jou.TestSupport.newNumber
import com.norteria.jou.TestSupport.prefs
import com.norteria.jou.TestSupport.signIn
import com.norteria.jou.TestSupport.startedIndex
import com.norteria.jou.TestSupport.texts
import com.norteria.jou.TestSupport.waitFor
import com.norteria.jou.activity.IndexActivity
import com.norteria.jou.activity.NewDraftEditConsultionActivity
import com.norteria.jou.activity.QRDecoderActivity
import com.norteria.jou.fragment.ChatFragment
import com.norteria.jou.fragment.ConsultionDetailFragment
import com.norteria.jou.fragment.ConsultionFragment
import com.norteria.jou.fragment.ConsultionDoneFragment
import com.norteria.jou.fragment.ConsultionStepThreeFragment
import com.norteria.jou.fragment.ConsultionStepTwoFragment
import com.norteria.jou.fragment.RateCommentFragment
import com.norteria.jou.helper.Consts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.UUID

/**
 * What the consultation tests share: users signed in through the app (each keeps his session on his
 * own phone until he signs in on this one again), consultations made through the app's data layer.
 */
internal object Consult {
    private val gson = Gson()
    private val tokens = mutableMapOf<String, String>()

    fun IndexActivity.page(): Fragment = supportFragmentManager.findFragmentById(R.id.container)!!.childFragmentManager.fragments.last()

    /** A new user signs in on this phone. */
    fun newUser(role: String = Consts.PATIENT_ROLE, number: String = newNumber()): IndexActivity {
        prefs.edit().clear().commit()
        return signIn(role, number).also { tokens[number] = Constants.token }
    }

    /** What [number] does meanwhile on his own phone, through the app's data layer. */
    fun <T> elsewhere(number: String, block: () -> T): T {
        val mine = Constants.token
        Constants.token = tokens[number]!!
        try { return block() } finally { Constants.token = mine }
    }

    /** [number] logs out on his own phone and signs in on this one. */
    fun switchTo(number: String): IndexActivity {
        elsewhere(number) { LogoutCloudDataStore().getItem("")!!.blockingFirst() }
        prefs.edit().clear().commit()
        val login = launch()
        enterNumberAndCode(login, number)
        return startedIndex(login).also { tokens[number] = Constants.token }
    }

    /** A doctor signed up through the app, approved by the admin for category 11 at grade 1: his number and doctor id. */
    fun doctor(): Pair<String, Int> {
        val number = newNumber()
        newUser(Consts.DOCTOR_ROLE, number)
        backend.approveDoctor(number, listOf(11), 1)
        return number to backend.state.users[number]!!.doctor!!.id
    }

    /** The signed-in patient pays (unless not [paid]) and asks doctor [doctorId] as the wizard's view model sends it; returns the consultation id. */
    fun ask(doctorId: Int, text: String, draft: Boolean = false, answers: Map<String, String> = emptyMap(), paid: Boolean = true): Int {
        val refId = ServiceGenerator.tebcallService.getRefID(gson.toJson(GetRefIdRequest("500000"))).blockingFirst().message
        if (paid) TestSupport.completePayment(refId)
        val p = PApplyMedicalAdviceRequest(doctorId = "$doctorId", docAccess = "1", categoryId = "11", title = text, content = text,
            isDraft = if (draft) "1" else "0", drSelectionType = "my_choice", generate_id = UUID.randomUUID().toString(), ref_id = "")
        return ConsultionApplyCloudDataStore().getItem(gson.toJson(ConsultionApplyMedicalAdviceRequest(p, ArrayList(answers.map { AApplyMedicalAdviceRequest(it.key, it.value) }), arrayListOf())))!!.blockingFirst().id
    }

    /** The doctor [number], on his phone, answers consultation [id] and, with [close], closes it. */
    fun answer(number: String, id: Int, close: Boolean = false) = elsewhere(number) {
        ReplyCloudDataStore(app).getItem(gson.toJson(ReplyRequest("$id", "", "پاسخ پزشک", UUID.randomUUID().toString())))!!.blockingFirst()
        if (close) CloseCloudDataStore().getItem(gson.toJson(CloseMedicalAdviceRequest("$id")))!!.blockingFirst()
    }

    /** The consultations tab of the bottom bar: its list, once its first load landed (rows, or the empty message). */
    fun IndexActivity.consultations(): RecyclerView {
        findViewById<View>(R.id.navigation_consultion).performClick()
        waitFor { page() is ConsultionFragment }
        return findViewById<RecyclerView>(R.id.rcvConsultion).also {
            waitFor { (it.adapter?.itemCount ?: 0) > 0 || findViewById<View>(R.id.showMessageTextView).isShown }
        }
    }

    fun code(id: Int) = backend.state.consultations[id]!!.code

    /** The row of the list that shows [text]. */
    fun RecyclerView.row(text: String): View {
        waitFor { children.any { row -> texts(row).any { text in it } } }
        return children.first { row -> texts(row).any { text in it } }
    }

    /** Picks [label] in the list's status filter: a first tap opens the filter, a second one picks. */
    fun IndexActivity.filter(label: Int) {
        val filter = findViewById<RecyclerView>(R.id.rcvFilter)
        waitFor { filter.childCount > 0 }
        filter.getChildAt(0).performClick()
        filter.row(getString(label)).performClick()
    }

    /** Opens consultation [id] from the list of all. */
    fun IndexActivity.open(id: Int): ConsultionDetailFragment {
        val list = consultations()
        filter(R.string.consultion_all)
        // The newest come first; the list may keep the earlier first row in view, so scroll up.
        waitFor { list.scrollToPosition(0); list.children.any { row -> texts(row).any { code(id) in it } } }
        list.row(code(id)).performClick()
        waitFor { (page() as? ConsultionDetailFragment)?.consultionId == id }
        return page() as ConsultionDetailFragment
    }

    fun ConsultionDetailFragment.chat(): ChatFragment = childFragmentManager.fragments.filterIsInstance<ChatFragment>().single()

    fun ChatFragment.send(text: String) {
        view!!.findViewById<EditText>(R.id.edtInputText).setText(text)
        view!!.findViewById<View>(R.id.imvSend).performClick()
    }

    /** True when a message of the conversation shows [text]. */
    fun ChatFragment.says(text: String) = texts(requireView().findViewById(R.id.rcvDialog)).any { text in it }

    fun ChatFragment.canWrite() = view!!.findViewById<View>(R.id.wraperBottomChat).visibility == View.VISIBLE

    fun Activity.shows(text: String) = texts(window.decorView).any { text in it }
}

@RunWith(RobolectricTestRunner::class)
class ConsultationsTest : AppTest() {

    /** The patient's list by status filter; the doctor's list, on unanswered ones, shows those sent to him. */
    @Test
    fun listsShowConsultationsByStatus() = with(Consult) {
        val (doctorNumber, doctorId) = doctor()
        val patient = newUser()
        val open = ask(doctorId, "سردرد شدید")
        val draft = ask(doctorId, "سرگیجه", draft = true)
        val list = patient.consultations()
        list.row(code(open)); list.row(code(draft))
        patient.filter(R.string.consultion_close)
        waitFor { !patient.shows(code(open)) && !patient.shows(code(draft)) }
        patient.filter(R.string.consultion_not_answer)
        list.row(code(open))
        assertFalse(patient.shows(code(draft)))

        val doctor = switchTo(doctorNumber)
        doctor.consultations().row(code(open))
        assertFalse(doctor.shows(code(draft)))
    }

    /** The doctor answers, then closes with the lock; the patient can no longer write. */
    @Test
    fun theDoctorClosesAndThePatientCanNoLongerWrite() = with(Consult) {
        val (doctorNumber, doctorId) = doctor()
        val patientNumber = newNumber()
        newUser(number = patientNumber)
        val id = ask(doctorId, "درد قفسه سینه")
        val doctor = switchTo(doctorNumber)
        val detail = doctor.open(id)
        detail.chat().send("نوار قلب بگیرید")
        waitFor { detail.chat().says("نوار قلب بگیرید") && backend.state.consultations[id]!!.replies.size == 1 }
        doctor.findViewById<View>(R.id.imvPerson).performClick()
        waitFor { backend.state.consultations[id]!!.closed && !detail.chat().canWrite() }

        val patient = switchTo(patientNumber)
        val chat = patient.open(id).chat()
        waitFor { chat.says("نوار قلب بگیرید") }
        assertFalse(chat.canWrite())
    }

    /** Leaving a closed consultation the patient rates the doctor (back while it is sent waits for it); leaving the rating without one sends "no vote". */
    @Test
    fun leavingAClosedConsultationThePatientRatesTheDoctorOrSendsNoVote() = with(Consult) {
        val (doctorNumber, doctorId) = doctor()
        val patient = newUser()
        val rated = ask(doctorId, "کم خونی")
        val unrated = ask(doctorId, "ضعف")
        answer(doctorNumber, rated, close = true)
        answer(doctorNumber, unrated, close = true)

        patient.open(rated)
        patient.onBackPressed()
        waitFor { patient.page() is RateCommentFragment }
        patient.findViewById<RatingBar>(R.id.rateBar).rating = 5f
        patient.findViewById<EditText>(R.id.edtComment).setText("خیلی خوب بود")
        patient.findViewById<View>(R.id.txvApplayComment).performClick()
        patient.onBackPressed()
        waitFor { patient.shows(patient.getString(R.string.vote_send_ok)) }
        barsRunOut()
        backend.state.consultations[rated]!!.ratings.single().let { assertEquals(5, it.rate); assertEquals("خیلی خوب بود", it.content) }

        patient.open(unrated)
        patient.onBackPressed()
        waitFor { patient.page() is RateCommentFragment }
        patient.onBackPressed()
        waitFor { patient.shows(patient.getString(R.string.no_vote_send)) }
        assertEquals(-1, backend.state.consultations[unrated]!!.ratings.single().rate)
    }

    /** The doctor sees the patient's other consultations in the history tab and opens one read-only. */
    @Test
    fun theDoctorOpensThePatientsEarlierConsultationReadOnly() = with(Consult) {
        val (doctorNumber, doctorId) = doctor()
        newUser()
        val earlier = ask(doctorId, "آلرژی فصلی")
        val id = ask(doctorId, "خارش پوست")
        val doctor = switchTo(doctorNumber)
        val detail = doctor.open(id)
        detail.requireView().findViewById<ViewPager>(R.id.vpAdviceDetail).currentItem = 0
        detail.requireView().findViewById<RecyclerView>(R.id.rcvConsultion).row("آلرژی فصلی").performClick()
        waitFor { (doctor.page() as? ConsultionDetailFragment)?.consultionId == earlier }
        val chat = (doctor.page() as ConsultionDetailFragment).chat()
        waitFor { chat.says("آلرژی فصلی") }
        assertFalse(chat.canWrite())
    }

    /** The patient's QR code, read by the doctor's scanner, opens the consultation; a foreign code is refused. */
    @Test
    fun theDoctorScansThePatientsQrCodeAndTheConsultationOpens() = with(Consult) {
        val (doctorNumber, doctorId) = doctor()
        val patient = newUser()
        val id = ask(doctorId, "گلودرد")
        val detail = patient.open(id)
        detail.requireView().findViewById<ViewPager>(R.id.vpAdviceDetail).currentItem = 0
        val image = detail.requireView().findViewById<ImageView>(R.id.imvQrCode)
        // Picasso hands its results over in batches, after a delay on the (paused) clock.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); image.drawable is BitmapDrawable }
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // The image is the code alone, as drawn: read as such (a search for it misses about one code in fifty).
        val qrText = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
            mapOf(DecodeHintType.PURE_BARCODE to true)).text

        val doctor = switchTo(doctorNumber)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        fun scan(text: String) {
            doctor.consultations()
            shadowOf(doctor).clickMenuItem(R.id.scan_qr_code)
            val started = shadowOf(doctor).nextStartedActivityForResult
            assertEquals(QRDecoderActivity::class.java.name, started.intent.component!!.className)
            val scanner = Robolectric.buildActivity(QRDecoderActivity::class.java, started.intent).setup().get()
            scanner.onQRCodeRead(text, arrayOf())
            assertTrue(scanner.isFinishing)
            shadowOf(doctor).receiveResult(started.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        }
        scan(qrText)
        waitFor { (doctor.page() as? ConsultionDetailFragment)?.consultionId == id }
        doctor.onBackPressed()
        scan("https://example.com/not-a-consultation")
        waitFor { doctor.shows(doctor.getString(R.string.qr_code_not_valid)) }
    }

    private fun NewDraftEditConsultionActivity.step(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment

    /** The wizard [index] started for [requestCode], on its step two showing [text]. */
    private fun resume(index: IndexActivity, requestCode: Int, text: String): Pair<Intent, NewDraftEditConsultionActivity> {
        val started = shadowOf(index).nextStartedActivityForResult
        assertEquals(requestCode, started.requestCode)
        val w = Robolectric.buildActivity(NewDraftEditConsultionActivity::class.java, started.intent).setup().get()
        waitFor { w.step() is ConsultionStepTwoFragment }
        val question = w.findViewById<EditText>(R.id.edtMessageQuestion)
        waitFor { question.text.toString() == text }
        return started.intent to w
    }

    private fun dialogShows(text: String) = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { text in texts(it.window!!.decorView) } == true

    /** Step two's continue, then step three's submit: the done screen, or the confirmation dialog. */
    private fun submit(w: NewDraftEditConsultionActivity) {
        // Continue goes on once the wizard has learnt that the category has general doctors.
        val general = ConsultionStepTwoFragment::class.java.getDeclaredField("hasGenerality").apply { isAccessible = true }
        waitFor { general.get(w.step()) == true }
        w.findViewById<View>(R.id.applayQuestion).performClick()
        waitFor { w.step() is ConsultionStepThreeFragment }
        w.findViewById<View>(R.id.btnApplyAdvice).performClick()
        waitFor { w.step() is ConsultionDoneFragment || dialogShows(w.getString(R.string.assurance_this_consultion)) }
    }

    /** The wizard [index] started for [requestCode], run from its step two (showing [text]) to its done screen; returns its result. */
    private fun wizard(index: IndexActivity, requestCode: Int, text: String, edit: (NewDraftEditConsultionActivity) -> Unit): Intent? {
        val (started, w) = resume(index, requestCode, text)
        edit(w)
        submit(w)
        if (w.step() !is ConsultionDoneFragment) ShadowDialog.getLatestDialog().findViewById<View>(R.id.txvApply).performClick()
        waitFor { w.step() is ConsultionDoneFragment }
        w.findViewById<View>(R.id.btnConsultionDone).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(w).resultCode)
        shadowOf(index).receiveResult(started, Activity.RESULT_OK, shadowOf(w).resultIntent)
        return shadowOf(w).resultIntent
    }

    /** A draft in the list reopens the wizard with its text and is submitted. */
    @Test
    fun aDraftReopensInTheWizardAndIsSubmitted() = with(Consult) {
        val (_, doctorId) = doctor()
        val patient = newUser()
        val draft = ask(doctorId, "سرفه خشک", draft = true)
        val list = patient.consultations()
        list.row(code(draft)).performClick()
        wizard(patient, Consts.DRAFT_CONSULTION_FROM_LIST_REQ_CODE, "سرفه خشک") {}
        assertFalse(backend.state.consultations[draft]!!.isDraft)
        waitFor { texts(list.row(code(draft))).any { "بی پاسخ" in it } }
    }

    /**
     * Back in the wizard [w] with its question changed to [text]: its dialog [title], answered yes
     * (the done screen, then done) or no, leaves the wizard.
     */
    private fun leave(w: NewDraftEditConsultionActivity, text: String, title: Int, yes: Boolean = true) {
        w.findViewById<EditText>(R.id.edtMessageQuestion).setText(text)
        w.onBackPressed()
        waitFor { dialogShows(w.getString(title)) }
        ShadowDialog.getLatestDialog().findViewById<View>(if (yes) R.id.txvApply else R.id.txvCancel).performClick()
        if (yes) {
            waitFor { w.step() is ConsultionDoneFragment }
            w.findViewById<View>(R.id.btnConsultionDone).performClick()
        }
        waitFor { w.isFinishing }
    }

    /** A resumed draft, changed and left with no on its dialog, is kept; left with yes, saved. */
    @Test
    fun aResumedDraftLeftWithNoIsKeptAndWithYesSaved() = with(Consult) {
        val (_, doctorId) = doctor()
        val patient = newUser()
        val draft = ask(doctorId, "سرفه خشک", draft = true)
        val list = patient.consultations()
        list.row(code(draft)).performClick()
        leave(resume(patient, Consts.DRAFT_CONSULTION_FROM_LIST_REQ_CODE, "سرفه خشک").second, "سرفه", R.string.want_update_draft, yes = false)
        assertEquals("سرفه خشک", backend.state.consultations[draft]!!.content)
        list.row(code(draft)).performClick()
        leave(resume(patient, Consts.DRAFT_CONSULTION_FROM_LIST_REQ_CODE, "سرفه خشک").second, "سرفه خشک شبانه", R.string.want_update_draft)
        assertEquals("سرفه خشک شبانه", backend.state.consultations[draft]!!.content)
        assertTrue(backend.state.consultations[draft]!!.isDraft)
    }

    /** An open consultation, changed in the wizard and left with yes on its dialog, is saved. */
    @Test
    fun anEditedConsultationLeftWithYesIsSaved() = with(Consult) {
        val (_, doctorId) = doctor()
        val patient = newUser()
        val id = ask(doctorId, "تب و لرز")
        patient.open(id)
        waitFor { patient.findViewById<View>(R.id.imvEditConsultion).isShown }
        patient.findViewById<View>(R.id.imvEditConsultion).performClick()
        leave(resume(patient, Consts.EDIT_CONSULTION_FROM_DETAIL_REQ_CODE, "تب و لرز").second, "تب و لرز شدید", R.string.want_update_consultion_open)
        assertEquals("تب و لرز شدید", backend.state.consultations[id]!!.content)
    }

    /** With too little credit: the resumed draft, saved as a draft again from the credit dialog, is told so. */
    @Test
    fun aResumedDraftSavedAgainAsADraftIsToldSo() = with(Consult) {
        val (_, doctorId) = doctor()
        val patient = newUser()
        val draft = ask(doctorId, "سرفه خشک", draft = true, paid = false)
        patient.consultations().row(code(draft)).performClick()
        val w = resume(patient, Consts.DRAFT_CONSULTION_FROM_LIST_REQ_CODE, "سرفه خشک").second
        submit(w)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txvApply).performClick()
        waitFor { dialogShows(w.getString(R.string.low_credit)) }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txvCancel).performClick()
        waitFor { w.step() is ConsultionDoneFragment }
        assertEquals(w.getString(R.string.edit_draft_consultion_done_message), texts(w.findViewById(R.id.txvConsultionDoneMessage)).single())
        assertTrue(backend.state.consultations[draft]!!.isDraft)
    }

    /** An unanswered consultation is edited from its detail screen; the change shows. */
    @Test
    fun anOpenConsultationIsEditedFromItsDetail() = with(Consult) {
        val (_, doctorId) = doctor()
        val patient = newUser()
        val id = ask(doctorId, "تب و لرز")
        val chat = patient.open(id).chat()
        waitFor { patient.findViewById<View>(R.id.imvEditConsultion).isShown }
        patient.findViewById<View>(R.id.imvEditConsultion).performClick()
        wizard(patient, Consts.EDIT_CONSULTION_FROM_DETAIL_REQ_CODE, "تب و لرز") {
            it.findViewById<EditText>(R.id.edtMessageQuestion).setText("تب و لرز از دیشب")
        }
        assertEquals("تب و لرز از دیشب", backend.state.consultations[id]!!.content)
        waitFor { chat.says("تب و لرز از دیشب") }
    }
}
