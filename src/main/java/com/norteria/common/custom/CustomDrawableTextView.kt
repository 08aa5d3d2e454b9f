/*
 * Card-styled compound view that inflates a layout of a label, an image and a count badge into
 * itself, filled from the text and img attributes. After init the card gets corner radius and
 * elevation in pixels, and the setters then update the label, the image or the badge
 * independently. setCount shows the badge only for positive counts.
 */
package com.norteria.common.custom

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.norteria.common.R

class CustomDrawableTextView : CardView {
    private var txvText: String? = null
    private var imvText: Drawable? = null
    private var txvView: TextView? = null
    private var txvCountView: TextView? = null
    private var imvView: ImageView? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs)
    }

    /**
     * Reached from every constructor; without attrs the label is set from a null txvText and the
     * image is left as the layout defines it.
     */
    fun init(context: Context, attrs: AttributeSet?) {

        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.custom_drawable_textview, this, true)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.CustomDrawableTextView,
                0,
                0
            )
            txvText = a.getString(R.styleable.CustomDrawableTextView_text)
            if (txvText == null) txvText = ""
            imvText = a.getDrawable(R.styleable.CustomDrawableTextView_img)
            // The TypedArray is recycled after its values are copied into fields.
            a.recycle()
        }
        // dp values converted to px
        (view as CardView).radius = (4 * Resources.getSystem().displayMetrics.density).toInt()
            .toFloat()
        view.cardElevation = (2 * Resources.getSystem().displayMetrics.density).toInt()
            .toFloat()
        txvView = view.findViewById<View>(R.id.txvCustomDrawableTextView) as TextView
        txvCountView = view.findViewById<View>(R.id.txvCountCustomDrawableTextView) as TextView
        imvView = view.findViewById<View>(R.id.imvCustomDrawableTextview) as ImageView
        txvView!!.setText(txvText)
        // The image is replaced only when the attribute supplied a drawable.
        imvText?.let { imvView!!.setImageDrawable(it) }
    }

    fun setText(text: String) {
        txvView!!.setText(text)
    }

    fun setBoldText(text: String) {
        val txtSpannable = SpannableString(text)
        val bss = StyleSpan(Typeface.BOLD)
        txtSpannable.setSpan(bss, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        txvView!!.setText(txtSpannable)
    }

    fun setImage(drawable: Int) {
        imvView!!.setImageResource(drawable)
    }

    /**
     * A count of zero or below hides the badge without clearing its old text, and a count of 3
     * shows "3".
     */
    fun setCount(count: Int) {
        if (count > 0) {
            txvCountView?.visibility = View.VISIBLE
            txvCountView?.text = count.toString()
        } else {
            txvCountView?.visibility = View.GONE
        }
    }
}
