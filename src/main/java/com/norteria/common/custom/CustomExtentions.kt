/*
 * Extension helpers for converting between rial and toman with grouped digits, lenient number
 * checks, toolbar setup for fragments and activities, hiding the keyboard, guarding collections
 * against null or empty input, and styling text with spans. The functions share no state. Each one
 * reads only its receiver and arguments, and the toolbar and text helpers take their colors, fonts
 * and drawables from the app's resources.
 */
package com.norteria.common.custom

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.norteria.common.R
import com.norteria.common.util.hideKeyboard

import java.text.DecimalFormat
import java.util.regex.Pattern

/**
 * Keeps only the text before the first space, so "abc def" shows "abc"; a null date shows empty
 * text.
 */
fun TextView.showDate(date: String?) {
    val text = date?.split(" ")?.get(0) ?: ""
    setText(text)
}

/**
 * Integer division drops the remainder: 12345 rials become 1234 tomans.
 */
fun Int.toToman() = this/10

/**
 * Converts to tomans first, then groups thousands, so 1234560 gives "123,456"; DecimalFormat takes
 * its grouping symbol from the default locale. Null gives an empty string.
 */
fun Int?.toTomanAndSeperateCamma() : String{
    return if (this != null) {
        val formatter = DecimalFormat("#,###")
        formatter.format(this.toToman())
    }
    else
        ""
}

/**
 * Same grouping as above but without conversion, so 1234560 gives "1,234,560".
 */
fun Int?.showMoneySeperatedWithCamma(): String {
    return if (this != null) {
        val formatter = DecimalFormat("#,###")
        formatter.format(this)
    }
    else
        ""
}

fun Int.toRial() = this.times(10)

/**
 * Blank text gives 0; other text must parse fully as a Long, or toLong throws
 * NumberFormatException, as for " 12".
 */
fun String.toMyLong() = if (this.isBlank()) 0.toLong() else this.toLong()

/**
 * True only when the text parses as an Int: "-5" passes, while "12a" or a value beyond the Int
 * range gives false. Null and blank text give false without parsing.
 */
fun String?.isDigit(): Boolean { // TODO Find better solution!
    if (this.isNullOrBlank()) return false
    var numeric = true
    try {
        Integer.parseInt(this)
    } catch (e: NumberFormatException) {
        numeric = false
    } catch (e: Throwable) {
    }
    return numeric
}

/**
 * Needs the fragment to be attached and hosted by an AppCompatActivity, because context!! and the
 * cast throw otherwise.
 */
fun Fragment.setToolbar(
    toolbar: Toolbar,
    text: String,
    showBack: Boolean = false
) {
    toolbar.setTitleTextAppearance(activity, R.style.IranSanseBoldTextAppearance)
    val txv = TextView(context)
    txv.gravity = Gravity.START
    txv.textSize = (14 * Resources.getSystem().displayMetrics.density).toInt().toFloat()
    txv.setTypeface(ResourcesCompat.getFont(context!!, R.font.iran_sans), Typeface.BOLD)

    toolbar.setTitleTextColor(ContextCompat.getColor(context!!, R.color.colorAccent))
    toolbar.navigationIcon = ContextCompat.getDrawable(context!!, R.drawable.ic_back)
    val act = activity as AppCompatActivity
    // The toolbar must become the support action bar before the supportActionBar calls below,
    // which are skipped while it is null.
    act.setSupportActionBar(toolbar)
    if (showBack) {
        act.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            hideKeyboard()
            (activity as AppCompatActivity).onBackPressed()
        }
    } else
        act.supportActionBar?.setDisplayHomeAsUpEnabled(false)
    act.supportActionBar?.setDisplayShowHomeEnabled(true)
    act.supportActionBar?.title = text
}

/**
 * Same setup as the fragment version, with the activity as context; the back click only calls
 * onBackPressed.
 */
fun AppCompatActivity.setToolbar(
    toolbar: Toolbar,
    text: String,
    showBack: Boolean = false
) {
    toolbar.setTitleTextAppearance(this, R.style.IranSanseBoldTextAppearance)
    val txv = TextView(this)
    txv.gravity = Gravity.START
    txv.textSize = (14 * Resources.getSystem().displayMetrics.density).toInt().toFloat()
    txv.setTypeface(ResourcesCompat.getFont(this, R.font.iran_sans), Typeface.BOLD)

    val rect = Rect()
    val paint: Paint = txv.paint

    toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorAccent))
    toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_back)
    setSupportActionBar(toolbar)
    if (showBack) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    } else
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    supportActionBar?.setDisplayShowHomeEnabled(true)
    supportActionBar?.title = text
}

fun Fragment.hideKeyboard(et: EditText) {
    // Needs an attached fragment because of context!!; the keyboard is closed for the window that
    // holds et.
    val imm: InputMethodManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(et.windowToken, 0)
}

/**
 * Runs func with the collection as receiver only when it is non-null and has elements; otherwise
 * it does nothing.
 */
inline fun <E, T : Collection<E>> T?.withNotNullNorEmpty(func: T.() -> Unit) {
    this?.let {
        if (!isEmpty()) {
            func(this)
        }
    }
}

/**
 * Same guard, but the collection is passed as an argument.
 */
inline fun <E, T : Collection<E>> T?.whenNotNullNorEmpty(func: (T) -> Unit) {
    this?.let {
        if (!isEmpty()) {
            func(it)
        }
    }
}

fun TextView.setBoldFirstPart(title: String) {
    val itemCaption: String = title
    val itemSpan = SpannableString(itemCaption)
    // Colors from two characters after the last colon to the end, so "Price: 500" colors "500".
    // Without a colon it starts at index 1. A start past the length is clamped, so nothing is
    // colored.
    val start = minOf(itemCaption.lastIndexOf(":") + 2, itemCaption.length)
    val end: Int = itemCaption.length
    itemSpan.setSpan(
        ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.colorAccent)),
        start,
        end,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    setText(itemSpan)
}

/**
 * position must hold an even count of offsets that lie within content; [0,3,5,8] bolds characters
 * 0 to 2 and 5 to 7.
 */
fun TextView.setBoldParts(position: IntArray, content: String) {
    val sp = SpannableString(content)

    // Offsets are split by their positions: even positions become starts and odd positions
    // become ends, paired in order.
    val starts = position.filterIndexed { i, _ -> i % 2 == 0 }
    val ends = position.filterIndexed { i, _ -> i % 2 != 0 }

    for (i in starts.indices) {
        sp.setSpan(StyleSpan(Typeface.BOLD), starts[i], ends[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    text = sp
}

fun String.textIsEnglish(): Boolean {
    // The text ends in ASCII letters, digits or underscores and holds no Persian (Arabic-script)
    // letter: "x y1" is true, "abc!" and "مریم 2" are false.
    val languages = Pattern.compile("[a-zA-Z_0-9]+\$")
    val languageArr = languages.matcher(this)
    return languageArr.find() && !Pattern.compile("[\\u0600-\\u06FF]").matcher(this).find()
}

fun Activity.deviceWidth() {
    val displaymetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(displaymetrics)
    val widthPixels = displaymetrics.widthPixels
}
