package com.norteria.jou

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.norteria.backend.Backend
import org.robolectric.Shadows.shadowOf

/**
 * What the tests share: the backend stand-in, started once on a free port of this machine before
 * the app's first request, and waiting on the main looper for the app's answers.
 */
object TestSupport {
    val backend: Backend by lazy { Backend.start(0).also { System.setProperty("server.url", it.url) } }

    /** Runs the main looper until [done] holds; RxJava's answers come back through it. */
    fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(10)
        }
    }

    /** The fragment shown in the activity's `container`. */
    fun shown(activity: FragmentActivity) = activity.supportFragmentManager.findFragmentById(R.id.container)

    /** The texts of the shown text views, in layout order. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
