/*
 * Shows a two-page intro pager that moves on by itself every 12 seconds, plus a start button that
 * stores introVisited and replaces the container with IntroduceFragment. onActivityCreated builds
 * the pager through setupViewPagerWithIndicator, which creates the Handler and the looping
 * Runnable. The Runnable and the page listener share positionViewPager, so timed steps carry on
 * from whatever page a swipe chose. onDestroyView removes the pending Runnable, which ends the
 * loop together with the view.
 */
package com.norteria.jou.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.SharedPreferences
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.norteria.common.util.PreferenceHelper
import com.norteria.common.util.changeStatusColor
import com.norteria.common.util.set
import com.norteria.jou.R
import com.norteria.jou.adapters.PageFragmentAdapter
import com.norteria.jou.helper.Consts
import java.util.concurrent.atomic.AtomicInteger

class IntroFragment : Fragment() {
    private var handler: Handler? = null
    private var timeCounter: Runnable? = null
    /**
     * Tracks the pager's current page. onPageSelected and the timed Runnable write it, and the
     * Runnable reads it to pick the next page.
     */
    private val positionViewPager = AtomicInteger(0)
    private var isGranted = false

    /**
     * Created on first access. The fragment must be attached by then, because context!! throws
     * otherwise.
     */
    val prefs: SharedPreferences by lazy { PreferenceHelper.customPrefs(context!!, "TebcallSharedPref") }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.intro_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity!!.changeStatusColor("#FFFFFF")

        val viewPager = view!!.findViewById<ViewPager>(R.id.vpIntro)
        setupViewPagerWithIndicator(viewPager)
        // The flag is stored before the transaction, and the back stack entry lets Back return to
        // this intro.
        view!!.findViewById<AppCompatButton>(R.id.btnStartApp).setOnClickListener {
            prefs["introVisited"] = true
            activity!!.supportFragmentManager.beginTransaction()
                .replace(com.norteria.data.R.id.container, IntroduceFragment.newInstance())
                .addToBackStack(Consts.INTRODUCE_FRAGMENT)
                .commit()
        }
    }

    private fun setupViewPagerWithIndicator(viewPager: ViewPager) {
        handler = Handler()
        val adapter = PageFragmentAdapter(childFragmentManager)
        adapter.addFragment(InnerIntroFragment.newInstance(0))
        adapter.addFragment(InnerIntroFragment.newInstance(1))
        viewPager.adapter = adapter
        val numSlide = adapter.count
        // Starts on the last page. With two slides this is index 1, so the immediate first run of
        // timeCounter wraps to page 0, then 1 after 12 s, then 0 again.
        viewPager.currentItem = numSlide - 1
        positionViewPager.set(viewPager.currentItem)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Keeps the counter in step with manual swipes.
                positionViewPager.set(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Advances the pager periodically, wrapping back to the first page
        timeCounter = object : Runnable {
            override fun run() {
                // The counter resets to 0 at the last page; any other value steps up by one.
                if (positionViewPager.get() == numSlide - 1) {
                    positionViewPager.set(0)
                } else {
                    positionViewPager.incrementAndGet()
                }

                viewPager.currentItem = positionViewPager.get()
                // Reschedules itself, so the loop keeps running until onDestroyView removes it.
                handler!!.postDelayed(timeCounter, 12000)

            }

        }
        // The first step is posted with no delay, right after setup.
        handler!!.post(timeCounter)
    }

    override fun onDestroyView() {
        // Cancelling the pending callback stops the Runnable from setting pages on a pager whose
        // view is gone.
        if (handler != null) handler!!.removeCallbacks(timeCounter)
        super.onDestroyView()
    }

    companion object {

        fun newInstance(): IntroFragment {
            val fragment = IntroFragment()
            return fragment
        }
    }
}
