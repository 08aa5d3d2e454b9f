package com.norteria.jou.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.norteria.jou.R

class ProgressDialogHelper(context: Context) : BaseDialogHelper() {
    override val dialogView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.progress_dialog, null)
    }
    /**
     * Reading dialogView here inflates the layout during construction, so the lazy delegate never
     * defers it.
     */
    override val builder: AlertDialog.Builder = AlertDialog.Builder(context).setView(dialogView)

    private val pb by lazy { dialogView.findViewById<ProgressBar>(R.id.pb) }
    private val txvTitle: TextView by lazy { dialogView.findViewById(R.id.txvTitle) }


    fun setTitle(title: String) {
        txvTitle.text = title
    }

    /**
     * ProgressBar clamps out-of-range values to its bounds.
     */
    fun setProgress(progres: Int) {
        pb.progress = progres
    }
}
