package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.norteria.jou.R

/**
 * Spinner adapter for plain strings. Each row is inflated from custom_spinner_items.
 */
class TypeSpinnerAdapter(
    var context: FragmentActivity?,
    var items: List<String>
) :
    BaseAdapter() {

    internal var inflter: LayoutInflater

    init {
        inflter = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Returns a newly inflated view rather than the string itself.
     */
    override fun getItem(i: Int): Any? {
        val view = inflter.inflate(R.layout.custom_spinner_items, null)
        view.findViewById<AppCompatTextView>(R.id.txvType).text = items[i]
        return view
    }

    /**
     * Every row reports id 0.
     */
    override fun getItemId(i: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is ignored, so every call inflates a new view.
        val view = inflter.inflate(R.layout.custom_spinner_items, null)
        view.findViewById<AppCompatTextView>(R.id.txvType).text = items[position]
        return view
    }
}
