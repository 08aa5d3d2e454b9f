/*
 * Narrows a list of ItemIcon entries for a FieldCategoryListAdapter by a case-insensitive match on
 * each entry's own title. A null or empty constraint passes the original list through. Otherwise
 * the matches, in their original order, become the adapter's items on the UI thread, followed by a
 * redraw.
 */
package com.norteria.jou.filter

import android.widget.Filter
import com.norteria.jou.adapters.FieldCategoryListAdapter
import com.norteria.jou.model.ItemIcon

class FieldCategoryFilter(val items:MutableList<ItemIcon?>,var fieldCategoryListAdapter:FieldCategoryListAdapter):Filter() {

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val results = FilterResults()
        if (constraint.isNullOrEmpty()) {
            results.count = items.size
            results.values = items
        }else{
            val itemFilters : MutableList<ItemIcon> = mutableListOf()
            items.forEach { it ->

                if(it!!.title?.contains(constraint, true) == true)
                    itemFilters.add(it)

            }
            results.count = itemFilters.size
            results.values = itemFilters
        }

        return results
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        fieldCategoryListAdapter.items = results?.values as MutableList<ItemIcon?>?
        fieldCategoryListAdapter.notifyDataSetChanged()
    }
}
