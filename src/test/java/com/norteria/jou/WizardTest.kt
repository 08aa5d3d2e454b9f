/*
 * Drives the new-consultation wizard end to end under Robolectric against the local backend. Each
 * test signs in a fresh patient, which first creates the shared doctor, and opens the wizard from
 * the main screen. It then walks category, step two and step three by tapping real views, and
 * checks the consultations the backend recorded. The helpers chain in a fixed order (openWizard,
 * toStepTwo, fillStepTwo, toStepThree, submit, done), and each waits on the main looper for the
 * step fragment that the previous action leads to. Payment is played out by building
 * BackFromPaymentActivity on the intent the wizard started and handing its result back to the
 * wizard.
 */
package com.norteria.jou

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.norteria.backend.Consultation
import com.norteria.common.rxaudio_recorder.AudioRecorder
import com.norteria.data.net.ServiceGenerator
import com.norteria.data.request.GetRefIdRequest
import com.norteria.data.request.LicenseAgreementRequest
import com.norteria.data.request.PatientSetPersonalityProfileRequest
import com.norteria.jou.TestSupport.app
import com.norteria.jou.TestSupport.backend
import com.norteria.jou.TestSupport.barsRunOut
import com.norteria.jou.TestSupport.newNumber
import com.norteria.jou.TestSupport.signIn
import com.norteria.jou.TestSupport.texts
import com.norteria.jou.TestSupport.waitFor
import com.norteria.jou.activity.BackFromPaymentActivity
import com.norteria.jou.activity.IndexActivity
import com.norteria.jou.activity.NewDraftEditConsultionActivity
import com.norteria.jou.fragment.CategoryFragment
import com.norteria.jou.fragment.ConsultionDoneFragment
import com.norteria.jou.fragment.ConsultionStepThreeFragment
import com.norteria.jou.fragment.ConsultionStepTwoFragment
import com.norteria.jou.helper.Consts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The new-consultation wizard (category, step two, step three, done) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class WizardTest : AppTest() {
    /**
     * Serializes the request objects into the JSON strings that the service methods take.
     */
    private val gson = Gson()

    companion object {
        /** One general doctor of category 11 per JVM: signed in as a doctor, approved by the server's admin. */
        val doctor: String by lazy { newNumber().also { signIn(Consts.DOCTOR_ROLE, it); backend.approveDoctor(it, listOf(11), 1) } }
    }

    /** A patient on the main screen; with [ready] his name and licence are set through the app's data layer; [credit] rial paid in. */
    private fun patient(number: String, ready: Boolean = true, credit: Int = 0): IndexActivity {
        // Touching doctor must come first. Its first access runs signIn, which clears prefs and
        // leaves a doctor signed in, so the patient's own signIn has to follow it.
        doctor
        val index = signIn(number = number)
        if (ready) {
            // These calls skip the screens and go through the data layer. blockingFirst holds the
            // test thread until each answer arrives, so the name and licence are stored before the
            // wizard's profile gate is reached.
            ServiceGenerator.tebcallService.setPatientPersonalityProfile(gson.toJson(PatientSetPersonalityProfileRequest(name = "سارا"))).blockingFirst()
            ServiceGenerator.tebcallService.setLicense(gson.toJson(LicenseAgreementRequest())).blockingFirst()
        }
        if (credit > 0)
            // The message of getRefID's answer is the ref id. completePayment marks it paid and
            // credits the payer; for example, credit = 500_000 sends the string "500000".
            TestSupport.completePayment(ServiceGenerator.tebcallService.getRefID(gson.toJson(GetRefIdRequest(credit.toString()))).blockingFirst().message)
        return index
    }

    /** The bottom item "new consultation" and its button. */
    private fun tapNewConsultation(index: IndexActivity) {
        // The add button exists only while the new-consultation tab is shown, so the tab is tapped
        // only when the button is missing.
        if (index.findViewById<View>(R.id.btnAddNewConsultion) == null) index.findViewById<View>(R.id.navigation_add_consultion).performClick()
        waitFor { index.findViewById<View>(R.id.btnAddNewConsultion) != null }
        index.findViewById<View>(R.id.btnAddNewConsultion).performClick()
    }

    /** The next activity started for a result that [matches] (Robolectric lists every start; others are skipped). */
    private fun started(from: Activity, matches: (IntentForResult) -> Boolean): IntentForResult {
        val shadow = shadowOf(from)
        waitFor {
            // Drops started intents at the head of Robolectric's queue until the head matches or
            // the queue is empty. waitFor repeats this until a matching one appears.
            while (shadow.peekNextStartedActivityForResult()?.let { !matches(it) } == true) shadow.nextStartedActivityForResult
            shadow.peekNextStartedActivityForResult() != null
        }
        // Consumes the matching intent, so a later call sees only what was started after it.
        return shadow.nextStartedActivityForResult
    }

    private fun started(from: Activity, activity: Class<*>) = started(from) { it.intent.component?.className == activity.name }

    /** The wizard the new-consultation button opens. */
    private fun openWizard(index: IndexActivity): NewDraftEditConsultionActivity {
        tapNewConsultation(index)
        val intent = started(index, NewDraftEditConsultionActivity::class.java).intent
        // Robolectric does not create started activities by itself, so the wizard is built and set
        // up from the captured intent.
        return Robolectric.buildActivity(NewDraftEditConsultionActivity::class.java, intent).setup().get()
    }

    /**
     * The current step is the nav host's primary navigation fragment. The !! throws if the nav
     * host is absent.
     */
    private fun NewDraftEditConsultionActivity.step(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment

    /**
     * Matches a substring of any visible text, so message bars and ordinary labels both count.
     */
    private fun shows(activity: Activity, text: String) = texts(activity.window.decorView).any { text in it }

    /** Taps the row of list [listId] showing [text]. */
    private fun tapRow(activity: Activity, listId: Int, text: String) {
        // Searches only the rows currently laid out as children. The lookup is repeated on each
        // call because the list may rebind between looper passes.
        fun row() = activity.findViewById<RecyclerView>(listId)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
            ?.firstOrNull { text in texts(it) }
        waitFor { row() != null }
        row()!!.performClick()
    }

    /** A tap by the user's finger (the wizard's radios act only on pressed ones). */
    private fun press(activity: Activity, id: Int) = activity.findViewById<View>(id).run { isPressed = true; performClick(); isPressed = false }

    /**
     * Yields false when there is no dialog or when the latest one is no longer showing.
     */
    private fun dialogShows(text: String) = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { text in texts(it.window!!.decorView) } == true

    private fun tapInDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /** Category "قلب و عروق", its sub-category "فشار خون" (11), the existence check: step two. */
    private fun toStepTwo(w: NewDraftEditConsultionActivity) {
        // The first tap opens the category's sub-categories in the same list, and the second picks
        // sub-category 11.
        tapRow(w, R.id.rcvCategory, "قلب و عروق")
        tapRow(w, R.id.rcvCategory, "فشار خون")
        // Step two appears only after the app's check that the sub-category has doctors.
        waitFor { w.step() is ConsultionStepTwoFragment }
    }

    /** General level, all doctors, the question text. */
    private fun fillStepTwo(w: NewDraftEditConsultionActivity, text: String = "فشار خونم بالاست") {
        // Uses press instead of performClick because these radios ignore taps that are not
        // pressed.
        press(w, R.id.rdbGeneral)
        press(w, R.id.rdbAllDoctors)
        w.findViewById<EditText>(R.id.edtMessageQuestion).setText(text)
    }

    private fun toStepThree(w: NewDraftEditConsultionActivity) {
        w.findViewById<View>(R.id.applayQuestion).performClick()
        waitFor { w.step() is ConsultionStepThreeFragment }
    }

    /** Yes/no on the history question, then submit and confirm. */
    private fun submit(w: NewDraftEditConsultionActivity, history: Int = R.id.rdbNo) {
        w.findViewById<View>(history).performClick()
        w.findViewById<View>(R.id.btnApplyAdvice).performClick()
        // A confirmation dialog comes before anything is sent; txvApply confirms it.
        waitFor { dialogShows(w.getString(R.string.assurance_this_consultion)) }
        tapInDialog(R.id.txvApply)
    }

    private fun done(w: NewDraftEditConsultionActivity): String {
        waitFor { w.step() is ConsultionDoneFragment }
        return w.findViewById<TextView>(R.id.txvConsultionDoneMessage).text.toString()
    }

    /**
     * Filters by the patient's number because the backend's state is shared by every test in the
     * JVM, and each test uses a new number.
     */
    private fun consultations(number: String): List<Consultation> = backend.state.consultations.values.filter { it.patient.number == number }

    /**
     * Plays the system for the payment step three started: BackFromPaymentActivity hands the gateway
     * page to the browser; the browser comes back with [returnUrl] (given the ref id) as a VIEW intent.
     */
    private fun pay(w: NewDraftEditConsultionActivity, returnUrl: (String) -> String): String {
        val started = started(w, BackFromPaymentActivity::class.java)
        val payment = Robolectric.buildActivity(BackFromPaymentActivity::class.java, started.intent).setup()
        // BackFromPaymentActivity hands the gateway page to the browser as its next started
        // activity; the ref id is that address's last path segment.
        val page = shadowOf(payment.get()).nextStartedActivity.dataString!!
        val refId = page.substringAfterLast('/')
        assertTrue(page, page.endsWith("https://203.0.113.15/$refId"))
        // Delivers the browser's return as a new VIEW intent, which the payment activity turns
        // into its result.
        payment.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(returnUrl(refId))))
        // Passes the payment activity's result code and intent back to the wizard under the
        // request it started.
        shadowOf(w).receiveResult(started.intent, shadowOf(payment.get()).resultCode, shadowOf(payment.get()).resultIntent)
        return refId
    }

    /** Where the stand-in's gateway page for [refId] sends the browser. */
    private fun gatewayAnswer(refId: String): String {
        val connection = URL(backend.url + refId).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header can be read. Without completePayment
        // the payment is still unpaid, and the address is the failure one.
        connection.instanceFollowRedirects = false
        return connection.getHeaderField("Location").also { connection.disconnect() }
    }

    /** Category, sub-category, level, area, question, answers, voice note (a cancelled one is stopped), history, drug, file; credit covers the fee. */
    @Test
    fun patientSendsAConsultationWithVoiceNoteDrugAndFile() {
        val number = newNumber()
        val index = patient(number, credit = 500_000)
        val w = openWizard(index)
        toStepTwo(w)
        fillStepTwo(w)
        // The fee appears on the step button with digit grouping.
        assertTrue(w.findViewById<TextView>(R.id.applayQuestion).text.contains("50,000"))
        val questions = w.findViewById<RecyclerView>(R.id.rcvQuestion)
        // This sub-category has two history questions: the first takes text and the second a
        // radio.
        waitFor { questions.childCount == 2 }
        questions.getChildAt(0).findViewById<EditText>(R.id.edtInputQuestion).setText("دو سال")
        questions.getChildAt(1).findViewById<View>(R.id.rdbLeft).performClick()

        // The voice note: hold the record button for three seconds (Robolectric's recorder writes no file).
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val stepTwo = w.step() as ConsultionStepTwoFragment
        val record = w.findViewById<View>(R.id.imvRecord)
        // A recording cancelled first (the system takes the touch away) is stopped and not kept.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Advances the clock in 100 ms steps until the recorder reports at least one second.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); AudioRecorder.getInstance().progress() >= 1 }
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
        // A cancelled recording brings the progress back to 0.
        waitFor { AudioRecorder.getInstance().progress() == 0 }
        val cancelled = stepTwo.mAudioFile
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // A new recording gets a file different from the cancelled one.
        waitFor { stepTwo.mAudioFile != null && stepTwo.mAudioFile != cancelled }
        // Robolectric's recorder writes nothing, so 3000 bytes are put in the file for the upload
        // to carry.
        stepTwo.mAudioFile!!.writeBytes(ByteArray(3000) { it.toByte() })
        // The clock runs on: the "ready" tone ends, the recorder starts and records two seconds.
        while (AudioRecorder.getInstance().progress() < 2) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(5) }
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // An id above 0 means the server accepted the upload. The expression reads as (id ?: 0) >
        // 0.
        waitFor { stepTwo.consultionApplayViewModel.audioRecording?.id ?: 0 > 0 }
        toStepThree(w)

        w.findViewById<View>(R.id.txvAddDrug).performClick()
        val drugDialog = ShadowDialog.getLatestDialog()
        drugDialog.findViewById<EditText>(R.id.edtNameDrug).setText("لوزارتان")
        drugDialog.findViewById<EditText>(R.id.edtDosageDrug).setText("۲۵")
        drugDialog.findViewById<EditText>(R.id.edtPeriodDrug).setText("روزی یک بار")
        // Adds the drug from the dialog's fields.
        drugDialog.findViewById<View>(R.id.imvApply).performClick()

        val lab = File(app.cacheDir, "lab.pdf").apply { writeText("نتیجه آزمایش") }
        // Waits until the add-file button has its listener before tapping it.
        waitFor { w.findViewById<View>(R.id.txvAddFile).hasOnClickListeners() }
        w.findViewById<View>(R.id.txvAddFile).performClick()
        // Picks out the file picker among the started activities by its request code.
        val picker = started(w) { it.requestCode == Consts.UPLOAD_REQUEST }
        // Answers the picker with the local PDF as the chosen file.
        shadowOf(w).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(lab)))
        waitFor { w.findViewById<View>(R.id.btnApplyAdvice).isEnabled }

        submit(w, R.id.rdbYes)
        assertEquals(w.getString(R.string.new_consultion_done_message, w.getString(R.string.doctors)), done(w))
        val sent = consultations(number).single()
        assertEquals("فشار خونم بالاست", sent.content)
        // Answers are keyed by question id. 101 holds the typed text, and 102 holds the value
        // stored for the radio picked on the second question.
        assertEquals(mapOf("101" to "دو سال", "102" to "بله#"), sent.answers)
        assertEquals("لوزارتان", sent.drugs.single().name)
        // Attachments keep their order: the voice note, then the PDF.
        assertEquals(listOf("aac", "pdf"), sent.attachments.map { backend.state.files[it]!!.extension })
        // docAccess is 1 after the yes answer given at submit.
        assertEquals(1, sent.docAccess)
        // The fee used up the whole 500,000 paid in.
        assertEquals(0, sent.patient.credit)
        w.findViewById<View>(R.id.btnConsultionDone).performClick()
        // The done button finishes the wizard with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(w).resultCode)
        assertTrue(w.isFinishing)
    }

    /** Too little credit; the gateway answers unpaid (one failed-payment dialog); paying again sends it with the ref id. */
    @Test
    fun lowCreditIsPaidAtTheGatewayAndTheConsultationSentWithItsRefId() {
        val number = newNumber()
        val index = patient(number)
        val w = openWizard(index)
        toStepTwo(w)
        fillStepTwo(w)
        toStepThree(w)
        submit(w)
        // With no credit, submitting shows the low-credit dialog, and its Apply starts the
        // payment.
        waitFor { dialogShows(w.getString(R.string.low_credit)) }
        tapInDialog(R.id.txvApply)
        pay(w) { gatewayAnswer(it) }
        val failed = w.getString(R.string.fail_bill_state)
        waitFor { dialogShows(failed) }
        // Exactly one failure dialog is showing, so a failed payment does not stack dialogs.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing && failed in texts(it.window!!.decorView) })
        assertTrue(consultations(number).isEmpty())

        // Apply on the failure dialog starts the payment again.
        tapInDialog(R.id.txvApply)
        val refId = pay(w) { TestSupport.completePayment(it) }
        assertEquals(w.getString(R.string.new_consultion_done_message, w.getString(R.string.doctors)), done(w))
        // The sent consultation carries the ref id of the payment that succeeded.
        assertEquals(refId, consultations(number).single().refId)
    }

    /** Saved as a draft from the low-credit dialog, and from the back press in step two. */
    @Test
    fun consultationIsSavedAsDraftFromTheCreditDialogAndFromBackInStepTwo() {
        val number = newNumber()
        val index = patient(number)
        var w = openWizard(index)
        toStepTwo(w)
        fillStepTwo(w)
        toStepThree(w)
        submit(w)
        waitFor { dialogShows(w.getString(R.string.low_credit)) }
        // Cancel on the low-credit dialog saves the consultation as a draft.
        tapInDialog(R.id.txvCancel)
        assertEquals(w.getString(R.string.draft_consultion_done_message), done(w))

        w.findViewById<View>(R.id.btnConsultionDone).performClick()
        // The main screen comes back to the front, as the system brings it back.
        ReflectionHelpers.callInstanceMethod<Unit>(Activity::class.java, index, "performPause")
        ReflectionHelpers.callInstanceMethod<Unit>(Activity::class.java, index, "performResume", from(Boolean::class.java, false), from(String::class.java, ""))
        w = openWizard(index)
        toStepTwo(w)
        fillStepTwo(w, "سرگیجه دارم")
        // Back in step two asks whether to save, and Apply saves a draft.
        w.onBackPressed()
        waitFor { dialogShows(w.getString(R.string.want_save_consultion)) }
        tapInDialog(R.id.txvApply)
        assertEquals(w.getString(R.string.draft_consultion_done_message), done(w))
        // Both drafts are kept, in the order they were saved.
        assertEquals(listOf("فشار خونم بالاست", "سرگیجه دارم"), consultations(number).filter { it.isDraft }.map { it.content })
    }

    /** The gate (no name yet), a category without doctors, no level, no question text and an unanswered history question. */
    @Test
    fun missingInputsAndACategoryWithoutDoctorsAreRefused() {
        // ready = false leaves the name and licence unset, so the gate refuses the wizard.
        val index = patient(newNumber(), ready = false)
        tapNewConsultation(index)
        waitFor { dialogShows(index.getString(R.string.should_fill_profile)) }
        // Drains every started-for-result intent and checks that none targets the wizard; the
        // sequence ends at the first null.
        assertTrue(generateSequence { shadowOf(index).nextStartedActivityForResult }
            .none { it.intent.component?.className == NewDraftEditConsultionActivity::class.java.name })
        ShadowDialog.getLatestDialog().dismiss()
        // Sets the profile and licence after the gate, so the next tap opens the wizard.
        ServiceGenerator.tebcallService.setPatientPersonalityProfile(gson.toJson(PatientSetPersonalityProfileRequest(name = "سارا"))).blockingFirst()
        ServiceGenerator.tebcallService.setLicense(gson.toJson(LicenseAgreementRequest())).blockingFirst()

        val w = openWizard(index)
        tapRow(w, R.id.rcvCategory, "پوست و مو")
        tapRow(w, R.id.rcvCategory, "آکنه")
        // Only sub-category 11 has the approved doctor, so this sub-category shows the bar and
        // stays on the category step.
        waitFor { shows(w, w.getString(R.string.no_consultion_for_this_category)) }
        // Lets the bar run out so that the next one is not queued behind it.
        barsRunOut()
        assertTrue(w.step() is CategoryFragment)
        // Back leaves the sub-category list, so toStepTwo can tap the main category again.
        w.onBackPressed()
        toStepTwo(w)

        // No level chosen yet, so the step is refused.
        w.findViewById<View>(R.id.applayQuestion).performClick()
        waitFor { shows(w, w.getString(R.string.should_level_doctor_fill)) }
        barsRunOut()
        // Level and doctors are chosen but the question is left empty, which is the next check.
        fillStepTwo(w, "")
        w.findViewById<View>(R.id.applayQuestion).performClick()
        waitFor { shows(w, w.getString(R.string.should_question_doctor_fill)) }
        barsRunOut()
        assertTrue(w.step() is ConsultionStepTwoFragment)
        w.findViewById<EditText>(R.id.edtMessageQuestion).setText("فشار خونم بالاست")
        toStepThree(w)
        // Submitting without a history answer is refused, and the wizard stays on step three.
        w.findViewById<View>(R.id.btnApplyAdvice).performClick()
        waitFor { shows(w, w.getString(R.string.should_answer_permission_history)) }
        assertTrue(w.step() is ConsultionStepThreeFragment)
    }
}
