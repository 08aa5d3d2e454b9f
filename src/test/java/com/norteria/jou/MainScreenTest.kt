package com.norteria.jou

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.norteria.jou.TestSupport.backend
import com.norteria.jou.TestSupport.newNumber
import com.norteria.jou.TestSupport.signIn
import com.norteria.jou.TestSupport.texts
import com.norteria.jou.TestSupport.waitFor
import com.norteria.jou.activity.IndexActivity
import com.norteria.jou.activity.NeededExtraInformationActivity
import com.norteria.jou.fragment.HomeFragment
import com.norteria.jou.fragment.MessageFragment
import com.norteria.jou.fragment.PatientMedicalProfileFragment
import com.norteria.jou.fragment.SettingFragment
import com.norteria.jou.helper.Consts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The main screen after sign-in: Home and the messages reached from it. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTest() {

    /** Home for a patient: the credit from `home`, fresh on coming back; the medical-profile shortcut. */
    @Test
    fun homeShowsTheCreditFromTheServerAndRoutesThePatientShortcuts() {
        val number = newNumber()
        val index = signIn(Consts.PATIENT_ROLE, number)
        waitFor { screen(index) is HomeFragment && shows(index, "موجودی : 0 تومان") }

        // The server credits 1,234,560 rial; Home asks again when the user comes back to it.
        synchronized(backend.state) { backend.state.run { moveCredit(users[number]!!, 1_234_560, "افزایش اعتبار", "test") } }
        index.findViewById<View>(R.id.imvSetting).performClick()
        waitFor { screen(index) is SettingFragment }
        index.onBackPressed()
        waitFor { screen(index) is HomeFragment && shows(index, "موجودی : 123,456 تومان") }
        assertEquals(1_234_560, MyApp.credit)

        tapItem(index, R.string.patient_medical_property)
        waitFor { screen(index) is PatientMedicalProfileFragment }
    }

    /** Home for a doctor: no national code or licence yet, so a dialog leads to the needed information; his articles shortcut. */
    @Test
    fun doctorHomeAsksForTheMissingProfileAndListsHisArticles() {
        val index = signIn(Consts.DOCTOR_ROLE)
        waitFor { screen(index) is HomeFragment }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.txvApply).performClick()
        waitFor { shadowOf(index).peekNextStartedActivityForResult() != null }
        val started = shadowOf(index).nextStartedActivityForResult
        assertEquals(NeededExtraInformationActivity::class.java.name, started.intent.component!!.className)
        assertEquals(Consts.Needed_Extra_Informaton_REQUEST_FROM_DOCTOR_HOME, started.requestCode)

        tapItem(index, R.string.my_article)
        waitFor { nav(index).navController.currentDestination!!.id == R.id.articleDoctorFragment }
    }

    /** Home's messages item lists the server's messages once each; tapping an unread one marks it read there. */
    @Test
    fun messagesAreListedAndMarkingOneSeenReachesTheServer() {
        val number = newNumber()
        val index = signIn(Consts.PATIENT_ROLE, number)
        val user = backend.state.users[number]!!
        // What the server records when his consultations are answered and closed.
        synchronized(backend.state) {
            backend.state.message(user, "پاسخ پزشک", "پزشک به مشاوره TC1 پاسخ داد", 1)
            backend.state.message(user, "پایان مشاوره", "مشاوره TC2 بسته شد", 2)
        }
        waitFor { screen(index) is HomeFragment }
        tapItem(index, R.string.messages)
        waitFor { screen(index) is MessageFragment && shows(index, "مشاوره TC2 بسته شد") && shows(index, "پزشک به مشاوره TC1 پاسخ داد") }

        val list = index.findViewById<RecyclerView>(R.id.rcvMessage)
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.wraperMessages).performClick()
        val first = backend.state.messages.first { it.receiver === user }
        waitFor { first.read }
        // The list is loaded again and the row loses its unread mark.
        waitFor { list.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<View>(R.id.txvCount)?.visibility == View.INVISIBLE }
        assertEquals(1, backend.state.messages.count { it.receiver === user && !it.read })
    }

    companion object {
        fun nav(index: IndexActivity) = TestSupport.shown(index) as NavHostFragment

        /** The screen the nav host shows. */
        fun screen(index: IndexActivity): Fragment? = nav(index).childFragmentManager.primaryNavigationFragment

        fun shows(index: IndexActivity, text: String) = texts(index.window.decorView).any { it.contains(text) }

        /** Taps the Home list item titled [title]. */
        fun tapItem(index: IndexActivity, title: Int) {
            val list = index.findViewById<RecyclerView>(R.id.rcvHome)
            val position = (0 until list.adapter!!.itemCount).first {
                texts(list.findViewHolderForAdapterPosition(it)!!.itemView).contains(index.getString(title))
            }
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
    }
}
