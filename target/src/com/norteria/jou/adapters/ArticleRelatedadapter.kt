package com.norteria.jou.adapters

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norteria.jou.R
import com.norteria.jou.model.ArticleDetail
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.recycler_related_article_item.view.*

class ArticleRelatedadapter(
    var items: List<ArticleDetail>? = null,
    val listener: (ArticleDetail) -> Unit) : RecyclerView.Adapter<ArticleRelatedadapter.RelatedHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_related_article_item, parent, false)

        return RelatedHolder(view)
    }

    // A null list reports zero rows, so onBindViewHolder never runs until items is set.
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: RelatedHolder, position: Int) {
        // Non-null here because getItemCount returned a size for this list.
        val item = items!![position]
        holder.itemView.txvTitle.text = item.title
        holder.itemView.txvDate.text = item.createdAt

        // The radius is 4dp in pixels. For example, density 3.0 gives 12 px.
        Picasso.get().load("http://203.0.113.10/${item.images}")
            .error(R.drawable.medical_article_image)
            .transform(
                RoundedCornersTransformation((4 *
                        Resources.getSystem().displayMetrics.density).toInt(), (4 * Resources.getSystem().displayMetrics.density).toInt()))
            .into(holder.itemView.imvArticle)

        // The click hands back the item captured at bind time.
        holder.itemView.setOnClickListener { listener(item) }
    }

    class RelatedHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
