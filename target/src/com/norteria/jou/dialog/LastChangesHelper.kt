package com.norteria.jou.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norteria.jou.R
import com.norteria.jou.adapters.LastChangesListAdapter

class LastChangesHelper(context: Context) : BaseDialogHelper() {

    override val dialogView: View by lazy {
        LayoutInflater.from(context).inflate(
            R.layout.last_changes_dialog,
            null
        )
    }

    /**
     * setView reads dialogView, so the layout is inflated while the helper is constructed, not on
     * first use.
     */
    override val builder: AlertDialog.Builder = AlertDialog.Builder(context).setView(dialogView)

    private val txvApply: TextView by lazy { dialogView.findViewById(R.id.txvApply) }
    private val txvToolbar: TextView by lazy { dialogView.findViewById(R.id.txvTitlrToolbar) }
    private val rcvLastChanges: RecyclerView by lazy { dialogView.findViewById(R.id.rcvLastChanges) }

    fun setTitle(title: String) {
        txvToolbar.text = title
    }

    fun setItems(items: List<String>) {
        // Each call replaces both the layout manager and the adapter, so earlier items are
        // discarded.
        rcvLastChanges.layoutManager = LinearLayoutManager(rcvLastChanges.context)
        rcvLastChanges.adapter = LastChangesListAdapter(items)
    }

    fun applyItemClickListener(func: (() -> Unit)? = null) {
        setClickListenerToDialogIcon(txvApply, func)
    }

    private fun setClickListenerToDialogIcon(view: View, func: (() -> Unit)?) {
        view.setOnClickListener {
            when (it.id) {
                // This only runs func and leaves the dialog open, so func must close it if needed.
                txvApply.id -> {
                    func?.invoke()
                }
            }
        }
    }
}
