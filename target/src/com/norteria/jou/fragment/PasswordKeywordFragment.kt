package com.norteria.jou.fragment

import android.content.SharedPreferences
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.norteria.common.util.PreferenceHelper
import com.norteria.common.util.set
import com.norteria.jou.MyApp
import com.norteria.jou.R
import kotlinx.android.synthetic.main.password_keyword_fragment.*

class PasswordKeywordFragment : Fragment() {
    // Index of the last filled slot, from -1 (nothing entered) to 3 (all four digits entered).
    private var pos: Int = -1
    val prefs: SharedPreferences by lazy { PreferenceHelper.customPrefs(context!!, "TebcallSharedPref") }

    companion object {
        fun newInstance(): PasswordKeywordFragment {
            return PasswordKeywordFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.password_keyword_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        txv0.setOnClickListener {
            showPassword(0)
        }
        txv1.setOnClickListener {
            showPassword(1)
        }
        txv2.setOnClickListener {
            showPassword(2)
        }
        txv3.setOnClickListener {
            showPassword(3)
        }
        txv4.setOnClickListener {
            showPassword(4)
        }
        txv5.setOnClickListener {
            showPassword(5)
        }
        txv6.setOnClickListener {
            showPassword(6)
        }
        txv7.setOnClickListener {
            showPassword(7)
        }
        txv8.setOnClickListener {
            showPassword(8)
        }
        txv9.setOnClickListener {
            showPassword(9)
        }
        imvDeleteNumber.setOnClickListener {
            // On an empty entry the else branch sets 0, and the decrement below returns pos to -1,
            // so it never drops under -1.
            when (pos) {
                0 -> {
                    txvPass1.text = ""
                    txvIncorrectPassword.visibility = View.GONE
                }
                1 -> {
                    txvPass2.text = ""
                    txvIncorrectPassword.visibility = View.GONE
                }
                2 -> {
                    txvPass3.text = ""
                    txvIncorrectPassword.visibility = View.GONE
                }
                3 -> {
                    txvPass4.text = ""
                    txvIncorrectPassword.visibility = View.GONE
                }
                else -> pos = 0
            }
            pos--
        }
    }

    fun showPassword(num: Int) {
        // A tap after all four slots are full lands in else and is clamped back to 3, so no digit
        // changes but the check below runs again.
        pos++
        when (pos) {
            0 -> {
                txvPass1.text = num.toString()

            }
            1 -> {
                txvPass2.text = num.toString()

            }
            2 -> {
                txvPass3.text = num.toString()

            }
            3 -> {
                txvPass4.text = num.toString()
            }
            else -> pos = 3
        }
        if (pos == 3) {
            // The four single-digit slots are joined in order, such as "1","2","3","4" into
            // "1234".
            if (MyApp.password == (txvPass1.text.toString() + txvPass2.text.toString() + txvPass3.text.toString() + txvPass4.text.toString())) {
                activity!!.supportFragmentManager.beginTransaction()
                    .replace(com.norteria.data.R.id.container, SplashScreenFragment.newInstance()).commit()
            } else {
                txvIncorrectPassword.visibility = View.VISIBLE
                // The ClickableSpan below only receives taps with LinkMovementMethod set.
                txvIncorrectPassword.movementMethod = LinkMovementMethod.getInstance()
                val txt = getString(R.string.incorrect_password)
                val ss = SpannableString(txt)
                // The string resource must contain this marker, or indexOf gives -1 and setSpan
                // throws.
                val startIndex = txt.indexOf("(ورود", 0, false)
                val endIndex = txt.length
                ss.setSpan(UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Tapping the link resets stored preferences and closes the app
                ss.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        prefs.edit().clear().commit()
                        // clear() removes every key, so this flag must be written after it or it
                        // would be wiped too.
                        prefs["introVisited"] = true
                        activity!!.finish()
                    }
                }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                txvIncorrectPassword.text = ss
            }
        } else {
            txvIncorrectPassword.visibility = View.GONE
        }
    }
}
