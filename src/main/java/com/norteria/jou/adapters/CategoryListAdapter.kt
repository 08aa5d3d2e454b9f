/*
 * Shows categories as tappable titles and supports text filtering through a CategoryFilter that is
 * given this adapter. Rows come from filterItems, not items, so the count and the bindings follow
 * whichever list was last placed there. Assigning items resets filterItems to the full list.
 */
package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.norteria.jou.R
import com.norteria.jou.filter.CategoryFilter
import com.norteria.jou.model.Category
import kotlinx.android.synthetic.main.recycler_category_item.view.*

class CategoryListAdapter(
    items: List<Category>? = null,
    val listener: (Category) -> Unit
) :
    RecyclerView.Adapter<CategoryListAdapter.ViewHolder>(), Filterable {


    // Starts as the full list passed to the constructor, so every category shows before any
    // filtering.
    var filterItems: List<Category>? = items

    var items: List<Category>? = items
        set(value) {
            filterItems = value
            field = value
        }

    var categoryFilter: CategoryFilter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_category_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = filterItems?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binding is skipped if filterItems is null, which getItemCount already reports as zero
        // rows.
        holder.bind(filterItems ?: return, position, listener)
    }

    override fun getFilter(): Filter {
        // The filter is built once, from the items present at the first call. Later changes to
        // items do not reach it unless setCategoryFilter is called.
        if (categoryFilter == null)
            categoryFilter = CategoryFilter(items = items!!, categoryListAdapter = this@CategoryListAdapter)
        return categoryFilter as Filter
    }

    // Replaces the cached filter with one over the given list, which must be non-null.
    fun setCategoryFilter(items: List<Category>?) {
        categoryFilter = CategoryFilter(items = items!!, categoryListAdapter = this@CategoryListAdapter)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(items: List<Category>, pos: Int, listener: (Category) -> Unit) {
            val item = items[pos]
            itemView.txvTitle.text = item.title ?: ""
            itemView.setOnClickListener { listener(item) }
        }
    }
}
