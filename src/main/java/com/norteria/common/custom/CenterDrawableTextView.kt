/*
 * Compound view that inflates a layout of a text label, a main image, edit and plus icons and a
 * progress bar into itself, filled from the center_text and center_img attributes. A label
 * remembered from those attributes is the base text that showProgress decorates and that
 * hideProgressBar and changeFileState restore. Those calls also toggle the edit and plus icons, so
 * the view moves between an uploading look and a file-present look. Every member dereferences the
 * child views, so they depend on init having run from a constructor.
 */
package com.norteria.common.custom

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.norteria.common.R

class CenterDrawableTextView : FrameLayout {
    private var txvView: TextView? = null
    private var imvView: AppCompatImageView? = null
    private var imvEditView: AppCompatImageView? = null
    private var imvAddView: AppCompatImageView? = null
    private var pb: ProgressBar? = null
    private var txvText: String? = null
    private var imvText: Drawable? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    /**
     * Called by every constructor; with a null attrs set nothing is read, txvText stays null and
     * no image is set.
     */
    fun init(context: Context, attrs: AttributeSet?) {

        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(
            R.layout.center_drawable_textview,
            this,
            true
        )

        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.CenterDrawableTextView, 0, 0
            )
            txvText = a.getString(R.styleable.CenterDrawableTextView_center_text)
            // Normalised to empty so later label rebuilds work from a string rather than null when
            // the attribute is absent.
            if (txvText == null) txvText = ""
            imvText = a.getDrawable(R.styleable.CenterDrawableTextView_center_img)
            // The TypedArray must be recycled once read, so everything needed is copied out first.
            a.recycle()
        }
        txvView = view.findViewById<View>(R.id.txv) as TextView
        imvView = view.findViewById<View>(R.id.imv) as AppCompatImageView
        imvEditView = view.findViewById<View>(R.id.imvEditIcon) as AppCompatImageView
        imvAddView = view.findViewById<View>(R.id.imvPlus) as AppCompatImageView
        pb = view.findViewById<View>(R.id.pbFile) as ProgressBar
        txvView!!.setText(txvText)
        if (imvText != null) imvView!!.setImageDrawable(imvText)
    }

    /**
     * Only the shown text changes, not txvText, so a later showProgress or hideProgressBar puts
     * the attribute text back.
     */
    fun setText(text: String) {
        txvView!!.setText(text)
    }

    /**
     * The span covers indices 0 to length with exclusive ends, bolding the whole string; like
     * setText it leaves txvText unchanged.
     */
    fun setBoldText(text: String) {
        val txtSpannable = SpannableString(text)

        // Span to make text bold
        val bss = StyleSpan(Typeface.BOLD)

        // apply it to the whole text
        txtSpannable.setSpan(bss, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        txvView!!.setText(txtSpannable)
    }

    fun setImage(drawable: Int) {
        imvView!!.setImageResource(drawable)
    }

    val imageView: AppCompatImageView?
        get() = imvView

    val imageEditView: AppCompatImageView?
        get() = imvEditView

    /**
     * Reading this property is not side-effect free: each access hides the plus icon and shows the
     * edit icon before returning the main image.
     */
    val imageViewAndChangeView: AppCompatImageView?
        get() {
            changeVisiblityImvAdd(false)
            changeVisiblityImvEdit(true)
            return imvView
        }

    fun changeVisiblityImvEdit(setVisible: Boolean) {
        imvEditView!!.visibility = if (setVisible) View.VISIBLE else View.GONE
    }

    fun changeVisiblityImvAdd(setVisible: Boolean) {
        imvAddView!!.visibility = if (setVisible) View.VISIBLE else View.GONE
    }

    /**
     * Falls back to GONE if the edit icon was never bound.
     */
    fun getImvEditVisiblity(): Int {
        return imvEditView?.visibility ?: View.GONE
    }

    /**
     * Builds the label from the remembered text, e.g. txvText "Upload" and progress 40 give
     * "Upload(40)"; the bar itself is only made visible, not given the value.
     */
    fun showProgress(progress: Int) {
        changeVisiblityImvAdd(false)
        changeVisiblityImvEdit(false)
        txvView!!.text = (txvText ?: "") + "(" + progress + ")"
        pb!!.visibility = View.VISIBLE
    }

    /**
     * Leaves the same visible state as changeFileState: edit icon shown, plus icon hidden, bar
     * gone, label reset to txvText.
     */
    fun hideProgressBar() {
        changeVisiblityImvEdit(true)
        changeVisiblityImvAdd(false)
        txvView!!.text = txvText
        pb!!.visibility = View.GONE
    }

    fun changeFileState() {
        changeVisiblityImvEdit(true)
        changeVisiblityImvAdd(false)
        txvView!!.text = txvText
        pb!!.visibility = View.GONE
    }
}
