/*
 * Narrows a category list for a CategoryListAdapter by matching the text against the titles of
 * each category's children, not the categories themselves. A null or empty constraint passes the
 * whole list through. Otherwise the matching children of every category are flattened into one
 * list, which publishResults gives to the adapter before it redraws.
 */
package com.norteria.jou.filter

import android.widget.Filter
import com.norteria.jou.adapters.CategoryListAdapter
import com.norteria.jou.model.Category

class CategoryFilter(val items:List<Category?>,var categoryListAdapter:CategoryListAdapter):Filter() {

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val results = FilterResults()
        if (constraint.isNullOrEmpty()) {
            results.count = items.size
            results.values = items
        }else{
            val itemFilters : MutableList<Category> = mutableListOf()
            items.forEach { it ->

                val item = it?.children?.filter {
                    // Matching ignores case, so "ab" matches a child titled "CAB"; a null title
                    // never matches.
                    it.title?.contains(constraint, true) ?: false
                }?.toList()

                // A null category, or one with null children, gives null here and adds nothing.
                if (item != null) {
                    itemFilters.addAll(item)
                }
            }
            results.count = itemFilters.size
            results.values = itemFilters
        }

        return results
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        categoryListAdapter.items = results?.values as List<Category>?
        categoryListAdapter.notifyDataSetChanged()
    }
}
