/*
 * Runs LoginActivity on a first start and samples the intro's pager as main-looper time is
 * advanced. It then clicks the start button and checks the next screen and the saved
 * "introVisited" flag. A second LoginActivity, built afterwards, opens straight on
 * IntroduceFragment, which ties that stored flag to skipping the intro.
 */
package com.norteria.jou

import android.content.Context
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.norteria.jou.TestSupport.shown
import com.norteria.jou.TestSupport.waitFor
import com.norteria.jou.activity.LoginActivity
import com.norteria.jou.fragment.IntroFragment
import com.norteria.jou.fragment.IntroduceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IntroTest : AppTest() {
    /** The first start shows the introduction, its pages in turn; its start button leads to the phone-number screen for good. */
    @Test
    fun introLeadsToThePhoneScreenAndIsSeenOnce() {
        TestSupport.backend
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitFor { shown(activity) is IntroFragment }
        // The two pages take turns, 12 s each.
        val pager = activity.findViewById<ViewPager>(R.id.vpIntro)
        // The first sample is read at once, and each later one after idling 12 s, so pages are
        // read at 0, 12, 24 and 36 s.
        val pages = List(4) { if (it > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12)); pager.currentItem }
        assertEquals(listOf(0, 1, 0, 1), pages)

        activity.findViewById<android.view.View>(R.id.btnStartApp).performClick()
        waitFor { shown(activity) is IntroduceFragment }
        assertTrue(activity.getSharedPreferences("TebcallSharedPref", Context.MODE_PRIVATE).getBoolean("introVisited", false))

        // Built after the flag is stored, so the intro is expected to be skipped.
        val next = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitFor { shown(next) is IntroduceFragment }
    }
}
