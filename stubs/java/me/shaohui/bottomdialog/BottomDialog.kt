// Stand-in for me.shaohui:bottomdialog's BottomDialog (not served), built on material's BottomSheetDialogFragment.
package me.shaohui.bottomdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet that shows a layout and hands its view to a [ViewListener] to fill in. Made with
 * [create], set up with the chained setters, shown with [show] on the fragment manager given to
 * [create], closed with dismiss(). With [setHeight] the sheet opens at that height (in pixels);
 * otherwise at the layout's own height.
 */
class BottomDialog : BottomSheetDialogFragment() {

    /** Fills in the sheet's view once it is inflated. */
    fun interface ViewListener {
        fun bindView(v: View)
    }

    private var manager: FragmentManager? = null
    private var viewListener: ViewListener? = null
    @LayoutRes
    private var layoutRes = 0
    private var dimAmount: Float? = null
    private var height = -1
    private var cancelOutside = true

    fun setViewListener(listener: ViewListener): BottomDialog {
        viewListener = listener
        return this
    }

    fun setLayoutRes(@LayoutRes layoutRes: Int): BottomDialog {
        this.layoutRes = layoutRes
        return this
    }

    /** How dark the screen behind the sheet gets, 0 (not at all) to 1 (black); the theme's dim when not set. */
    fun setDimAmount(dim: Float): BottomDialog {
        dimAmount = dim
        return this
    }

    /** Height of the sheet in pixels. */
    fun setHeight(heightPx: Int): BottomDialog {
        height = heightPx
        return this
    }

    /** Whether a touch outside the sheet closes it. */
    fun setCancelOutside(cancel: Boolean): BottomDialog {
        cancelOutside = cancel
        return this
    }

    fun show(): BottomDialog {
        show(manager!!, TAG)
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutRes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (height > 0) {
            view.layoutParams = (view.layoutParams
                ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)).apply { height = this@BottomDialog.height }
        }
        viewListener?.bindView(view)
    }

    override fun onStart() {
        super.onStart()
        val sheetDialog = dialog as BottomSheetDialog
        dimAmount?.let { sheetDialog.window?.setDimAmount(it) }
        sheetDialog.setCanceledOnTouchOutside(cancelOutside)
        if (height > 0) sheetDialog.behavior.peekHeight = height
    }

    companion object {
        private const val TAG = "BottomDialog"

        /** A new sheet, to be shown on [fragmentManager]. */
        @JvmStatic
        fun create(fragmentManager: FragmentManager): BottomDialog {
            return BottomDialog().apply { manager = fragmentManager }
        }
    }
}
