/*
 * Supplies strings to a list or drop-down backed by a layout whose txvSearch text view shows each
 * entry, with case-sensitive substring filtering. values is the list currently shown, and
 * getCount, getItem and both view methods read it. The filter keeps the first list it sees in orig
 * and searches from that, so narrowing and widening a query both start from all entries.
 * publishResults then swaps values for the result and asks the view to redraw.
 */
package com.norteria.jou.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.norteria.jou.R

class SearchAdapter(
    context: Context,
    private val layoutResource: Int,
    private var values: MutableList<String?>
) :
    ArrayAdapter<String>(context, layoutResource, values), Filterable {
    /**
     * Stays null until the first filtering pass, then holds the list that values referred to at
     * that moment.
     */
    private var orig: MutableList<String?>? = null

    override fun getItem(position: Int): String {
        // Null entries are shown as empty text.
        return values[position] ?: ""
    }

    override fun getCount(): Int {
        return values.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = createViewFromResource(convertView, parent, layoutResource)
        view.text = getItem(position)
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = createViewFromResource(convertView, parent, layoutResource)
        view.text = getItem(position)
        return view
    }

    private fun createViewFromResource(convertView: View?, parent: ViewGroup, resource: Int)
            : TextView {
        val context = parent.context
        val view =
            convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)


        // Returns the txvSearch child of the reused or freshly inflated view, which both getView
        // and getDropDownView then fill.
        return view.findViewById(R.id.txvSearch) as TextView
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val oReturn = FilterResults()
                val results = mutableListOf<String?>()
                // Keep the unfiltered list so later searches start from all values
                if (orig == null) orig = values
                // Defaults to the full list, which is the result when the constraint is null or
                // empty.
                oReturn.values = orig
                if (constraint != null) {
                    if (constraint.isNotEmpty()) {
                        if (orig != null && orig!!.size > 0) {
                            for (g in orig!!)
                                // String.contains is case-sensitive and null entries are skipped,
                                // so "ab" matches "cab" but not "AB".
                                if (g != null && g.contains(constraint.toString())) results.add(g)
                        }
                        oReturn.values = results
                    }
                }
                return oReturn
            }

            override fun publishResults(
                constraint: CharSequence?,
                filterResults: FilterResults?
            ) {
                // From here on getCount and getItem read the filtered list, until a later filter
                // swaps it again.
                values = filterResults?.values as MutableList<String?>
                notifyDataSetChanged()
            }
        }
    }
}
