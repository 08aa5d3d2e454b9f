package com.norteria.jou.adapters

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.norteria.common.util.Utils
import com.norteria.domain.model.catalog.ArticleEntity
import com.norteria.jou.R
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.recycler_article_item.view.*

class ArticleListAdapter(
    var items: List<ArticleEntity>? = null,
    val listener: (ArticleEntity?, ImageView) -> Unit) :
    PagedListAdapter<ArticleEntity, ArticleListAdapter.ViewHolder>(articleDiffCallback) {

    companion object {
        /**
         * Rows match by id alone; equals then decides whether a matched row is redrawn.
         */
        val articleDiffCallback = object : DiffUtil.ItemCallback<ArticleEntity>() {
            override fun areItemsTheSame(oldItem: ArticleEntity, newItem: ArticleEntity): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: ArticleEntity, newItem: ArticleEntity): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_article_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ArticleListAdapter.ViewHolder, position: Int) {
        // getItem returns null for a paging placeholder, so bind must accept a null item.
        holder.bind(getItem(position), position, listener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ArticleEntity?,
                 pos: Int,
                 listener: (ArticleEntity?, ImageView) -> Unit) {
            // A null item shows empty title and author text instead of failing.
            itemView.txvTitle.text = Utils.fromHtml(item?.title ?: "")
            itemView.txvAuthor.text = Utils.fromHtml(item?.user ?: "")
            // The corner radius is 8dp converted to pixels with the system density. For example,
            // density 2.0 gives 16 px.
            Picasso.get()
                .load("http://203.0.113.10/${item?.images}")
                .error(R.drawable.medical_article_image)
                .transform(
                    RoundedCornersTransformation(
                    (8 * Resources.getSystem().displayMetrics.density).toInt(),
                    (8 * Resources.getSystem().displayMetrics.density).toInt()
                ))
                .into(itemView.imvArticle)

            // The image view is passed along with the item, which may be null for a placeholder.
            itemView.setOnClickListener { listener(item, itemView.imvArticle) }
        }
    }
}
