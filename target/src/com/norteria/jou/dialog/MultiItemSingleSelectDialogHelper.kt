package com.norteria.jou.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver
import com.norteria.jou.R
import com.norteria.jou.adapters.FilterListAdapter
import com.norteria.jou.model.ItemIcon

class MultiItemSingleSelectDialogHelper(context: Context) : BaseDialogHelper() {

    override val dialogView: View by lazy {
        LayoutInflater.from(context).inflate(
            R.layout.multi_item_single_select_dialog,
            null
        )
    }

    override val builder: AlertDialog.Builder = AlertDialog.Builder(context).setView(dialogView)

    private val txvTypeDialog: AppCompatTextView by lazy { dialogView.findViewById(R.id.txvTypeDialog) }
    private val imvClose: ImageView by lazy { dialogView.findViewById(R.id.imvBack) }
    private val rcvFilters: RecyclerView by lazy { dialogView.findViewById(R.id.rcvFilterType) }

    fun closeClickListener(func: () -> Unit) {
        setClickListenerToDialogIcon(imvClose, func)
    }

    fun setTitleText(title: String) {
        txvTypeDialog.text = title
    }

    fun rcvItemClickListener(items: List<ItemIcon>, positionSelected: Int, func: (ItemIcon) -> Unit) {
        // Lays items out as chips, at most four per row, each centred in its slot, with the row
        // strategy also applied to the last row.
        val layoutManager = ChipsLayoutManager.newBuilder(rcvFilters.context)
            .setChildGravity(Gravity.TOP)
            .setScrollingEnabled(true)
            .setMaxViewsInRow(4)
            .setGravityResolver(object : IChildGravityResolver {
                override fun getItemGravity(it: Int): Int {
                    return Gravity.CENTER
                }
            })
            .setOrientation(1)
            .setRowStrategy(5)
            .withLastRow(true)
            .build()
        rcvFilters.layoutManager = layoutManager
        rcvFilters.adapter =
            FilterListAdapter(items, positionSelected) {
                // The caller's callback runs before the dialog closes. If the dialog was never
                // created, dismiss is skipped.
                func(it)
                dialog?.dismiss()
            }
    }

    private fun setClickListenerToDialogIcon(view: View, func: (() -> Unit)?) {
        view.setOnClickListener {
            when (it.id) {
                // Closing runs the callback first and then dismisses.
                imvClose.id -> {
                    func?.invoke()
                    dialog?.dismiss()
                }
            }
        }
    }
}
