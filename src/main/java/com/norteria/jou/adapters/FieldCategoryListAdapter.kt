package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.norteria.jou.R
import com.norteria.jou.filter.FieldCategoryFilter
import com.norteria.jou.model.ItemIcon

/**
 * Searchable list of grades or professions, one title per row. items are the rows shown; a null
 * list shows nothing.
 */
class FieldCategoryListAdapter(
    var items: List<ItemIcon?>?,
    val itemClick: (ItemIcon?) -> Unit
) : RecyclerView.Adapter<FieldCategoryListAdapter.ViewHolder>(), Filterable {

    private var fieldCategoryFilter: FieldCategoryFilter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_category_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items!![position], itemClick)
    }

    /**
     * The filter is built once, over a copy of items as they are at the first search, and puts
     * its results back into items. Throws if items is null, so callers search only once items are
     * set.
     */
    override fun getFilter(): Filter {
        if (fieldCategoryFilter == null)
            fieldCategoryFilter = FieldCategoryFilter(items!!.toMutableList(), this)
        return fieldCategoryFilter as Filter
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ItemIcon?, itemClick: (ItemIcon?) -> Unit) {
            itemView.findViewById<AppCompatTextView>(R.id.txvTitle).text = item?.title ?: ""
            itemView.setOnClickListener { itemClick(item) }
        }
    }
}
