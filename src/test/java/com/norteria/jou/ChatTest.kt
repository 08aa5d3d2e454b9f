/*
 * Robolectric tests that drive the consultation chat through the app's screens and check the
 * results against the test backend's state. One phone is shared: the Consult helpers sign a doctor
 * and a patient in on it in turn, create the consultation through the data layer, then open it
 * from the list to reach its ChatFragment. Each step acts on the views, then polls with waitFor
 * until both the screen and the backend agree.
 */
package com.norteria.jou

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norteria.common.rxaudio_recorder.AudioRecorder
import com.norteria.jou.Consult.answer
import com.norteria.jou.Consult.ask
import com.norteria.jou.Consult.canWrite
import com.norteria.jou.Consult.chat
import com.norteria.jou.Consult.doctor
import com.norteria.jou.Consult.newUser
import com.norteria.jou.Consult.open
import com.norteria.jou.Consult.row
import com.norteria.jou.Consult.send
import com.norteria.jou.Consult.says
import com.norteria.jou.Consult.shows
import com.norteria.jou.Consult.switchTo
import com.norteria.jou.TestSupport.app
import com.norteria.jou.TestSupport.backend
import com.norteria.jou.TestSupport.newNumber
import com.norteria.jou.TestSupport.texts
import com.norteria.jou.TestSupport.waitFor
import com.norteria.jou.fragment.ChatFragment
import com.norteria.jou.fragment.QuestionAnswerFragment
import com.norteria.jou.helper.Consts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatTest : AppTest() {
    /**
     * Reads replies straight from the backend's stored consultation; the !! throws if the id is
     * unknown there.
     */
    private fun replies(id: Int) = backend.state.consultations[id]!!.replies

    /**
     * The doctor answers with text and a file; the patient sees both, downloads and opens
     * the file, and answers with text and a voice note, which the doctor sees. A cancelled
     * recording is stopped and not sent; leaving the conversation while recording stops the recorder.
     */
    @Test
    fun doctorAndPatientConverseWithTextFileAndVoice() {
        val (doctorNumber, doctorId) = doctor()
        val patientNumber = newNumber()
        newUser(number = patientNumber)
        // Asked while the patient is still signed in from the line above, so the patient owns the
        // consultation; the answers entry is what the detail's QuestionAnswerFragment must later
        // show.
        val id = ask(doctorId, "سردرد شدید", answers = mapOf("101" to "دو سال"))
        // Granted up front so the file picker and the voice recorder run without permission
        // prompts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)

        val doctor = switchTo(doctorNumber)
        val detail = doctor.open(id)
        val chat = detail.chat()
        waitFor { chat.says("سردرد شدید") && texts(detail.childFragmentManager.fragments.single { it is QuestionAnswerFragment }.requireView()).contains("دو سال") }
        chat.send("استراحت کنید")
        waitFor { replies(id).size == 1 && chat.says("استراحت کنید") }
        // The doctor's reply also leaves a backend message addressed to the patient that points
        // back to this consultation id.
        assertTrue(backend.state.messages.any { it.receiver.number == patientNumber && it.returnId == "$id" })
        val file = File(doctor.cacheDir, "report.pdf").apply { writeText("%PDF-1.4 نتیجه آزمایش") }
        chat.requireView().findViewById<View>(R.id.imvAddFile).performClick()
        // Tapping the attach icon starts a picker for a result; the test answers it directly with
        // the file's Uri instead of showing a picker.
        val picker = shadowOf(doctor).nextStartedActivityForResult
        shadowOf(doctor).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The attachment is the second reply, after the doctor's text.
        waitFor { replies(id).size == 2 && chat.says("report.pdf") }

        val patient = switchTo(patientNumber)
        val patientChat = patient.open(id).chat()
        val rows = patientChat.requireView().findViewById<RecyclerView>(R.id.rcvDialog)
        waitFor { patientChat.says("استراحت کنید") }
        rows.row("report.pdf").performClick()
        // Tapping the file row downloads it first, so the test waits for the view intent rather
        // than checking at once.
        waitFor { shadowOf(patient).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val opened = shadowOf(patient).nextStartedActivity
        assertEquals("application/pdf", opened.type)
        // Reading the opened Uri back checks that the bytes survived the upload and the download
        // unchanged.
        assertEquals("%PDF-1.4 نتیجه آزمایش", patient.contentResolver.openInputStream(opened.data!!)!!.reader().readText())

        patientChat.send("ممنون دکتر")
        waitFor { patientChat.says("ممنون دکتر") }
        // The microphone: the ready tone plays, then what it hears fills the file the recorder was given.
        val tone = Uri.parse("android.resource://${patient.packageName}/${R.raw.audio_record_ready}")
        // Registers the ready tone, with a 300 ms duration, so the shadow media player can prepare
        // and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(patient, tone), ShadowMediaPlayer.MediaInfo(300, 0))
        val hold = patientChat.requireView().findViewById<View>(R.id.imvSend)
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // The recorder's target file is private to ChatFragment; reflection is the only way the
        // test can reach it.
        val recording = ChatFragment::class.java.getDeclaredField("mAudioFile").apply { isAccessible = true }
        waitFor { recording.get(patientChat) != null }
        // Each poll advances the paused main-looper clock by 100 ms until the recorder reports
        // progress of at least 2.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); AudioRecorder.getInstance().progress() >= 2 }
        (recording.get(patientChat) as File).writeBytes(ByteArray(4000) { it.toByte() })
        // Releasing the held send button ends the recording and sends it.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        // Four replies: the doctor's text, the file, the patient's text and the voice note.
        waitFor { replies(id).size == 4 }
        assertTrue(backend.state.messages.any { it.receiver.number == doctorNumber && it.returnId == "$id" })
        assertEquals("aac", backend.state.files[replies(id).last().attachments.single()]!!.extension)

        val doctorAgain = switchTo(doctorNumber)
        val doctorChat = doctorAgain.open(id).chat()
        waitFor { doctorChat.says("ممنون دکتر") }
        val adapter = doctorChat.requireView().findViewById<RecyclerView>(R.id.rcvDialog).adapter!!
        // From the doctor's side, the last row must use the other party's audio layout.
        assertEquals(Consts.YOUR_AND_AUDIOTYPE, adapter.getItemViewType(adapter.itemCount - 1))

        // A recording cancelled (the system takes the touch away) is stopped and not sent.
        val holdAgain = doctorChat.requireView().findViewById<View>(R.id.imvSend)
        holdAgain.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); AudioRecorder.getInstance().progress() >= 1 }
        // A cancel event, unlike a release, must stop the recorder without uploading anything.
        holdAgain.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1f, 1f, 0))
        waitFor { AudioRecorder.getInstance().progress() == 0 }
        // The count stays at four, so nothing was sent by the cancelled recording.
        assertEquals(4, replies(id).size)

        // Leaving the conversation while a voice note is being recorded stops the recorder.
        holdAgain.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); AudioRecorder.getInstance().progress() >= 1 }
        // Leaving the screen mid-recording; the loop below only ends once the recorder's progress
        // drops back to 0.
        doctorAgain.onBackPressed()
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); AudioRecorder.getInstance().progress() == 0 }
    }

    /** A blank reply is not sent; a reply after the doctor closed the consultation is refused and writing ends. */
    @Test
    fun aBlankReplyIsNotSentAndOneAfterClosingIsRefused() {
        val (doctorNumber, doctorId) = doctor()
        val patient = newUser()
        val id = ask(doctorId, "کمردرد")
        // The doctor replies from his own phone through the data layer, so this phone stays signed
        // in as the patient.
        answer(doctorNumber, id)
        val chat = patient.open(id).chat()
        waitFor { chat.says("پاسخ پزشک") && chat.canWrite() }
        // Three spaces count as blank. The assertion below proves no reply was stored for them.
        chat.send("   ")
        chat.send("هنوز درد دارم")
        waitFor { chat.says("هنوز درد دارم") }
        assertEquals(listOf("پاسخ پزشک", "هنوز درد دارم"), replies(id).map { it.answer })
        assertTrue(chat.canWrite())

        // answer with close also posts one more doctor reply before closing, so the total becomes
        // 3.
        answer(doctorNumber, id, close = true)
        chat.send("باز هم سوال دارم")
        waitFor { patient.shows("این مشاوره بسته شده است") }
        assertFalse(chat.canWrite())
        // The three replies are the doctor's two and the patient's one; the refused message adds
        // none.
        assertEquals(3, replies(id).size)
    }
}
