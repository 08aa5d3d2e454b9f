package com.norteria.jou.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRatingBar
import com.norteria.jou.R

class VoteDialogHelper(
    context: Context
) : BaseDialogHelper() {
    override val dialogView: View by lazy { LayoutInflater.from(context).inflate(R.layout.vote_dialog, null) }
    /**
     * This initializer inflates the layout during construction.
     */
    override val builder: AlertDialog.Builder = AlertDialog.Builder(context).setView(dialogView)

    private val txvApply by lazy { dialogView.findViewById<TextView>(R.id.txvApply) }
    private val rateBar by lazy { dialogView.findViewById<AppCompatRatingBar>(R.id.rateBar) }
    private val txvVote by lazy { dialogView.findViewById<TextView>(R.id.txvVote) }
    private val imvClose by lazy { dialogView.findViewById<ImageView>(R.id.imvClose) }

    /**
     * INVISIBLE keeps the close icon's space in the layout, unlike GONE.
     */
    fun hiddenImvClose() {
        imvClose.visibility = View.INVISIBLE
    }

    fun setTitle(title: String) {
        txvVote.text = title
    }

    fun applyItemClickListener(func: ((Int) -> Unit)? = null) {
        setClickListenerToDialogIcon(txvApply, func)
    }

    fun closeItemClickListener(func: ((Int) -> Unit)? = null) {
        setClickListenerToDialogIcon(imvClose, func)
    }

    /**
     * Apply and close both report the current rating, truncated: 3.5 stars gives 3. A null func
     * still replaces any earlier listener, so a click then does nothing.
     */
    private fun setClickListenerToDialogIcon(view: View, func: ((Int) -> Unit)?) {
        view.setOnClickListener {
            if (it.id == txvApply.id || it.id == imvClose.id)
                func?.invoke(rateBar.rating.toInt())
        }
    }
}
