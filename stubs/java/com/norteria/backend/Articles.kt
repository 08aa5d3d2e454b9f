// Stand-in for the app's own server (which cannot be had): health articles.
package com.norteria.backend

import com.norteria.data.model.ArticleData
import com.norteria.data.model.ArticleDetailData
import com.norteria.data.model.CategoryArticleData
import com.norteria.data.model.InformData
import com.norteria.data.model.RemoveArticleData
import com.norteria.data.response.CatologResponse
import com.norteria.data.response.FetchResponse
import com.norteria.data.response.InformResponse
import com.norteria.data.response.RateResponse
import com.norteria.data.response.RemoveArticleResponse
import kotlin.math.roundToInt

/** The rate request's entity_type for an article (ArticleDetailFragment). */
const val ARTICLE_ENTITY = "5"

/**
 * Articles written by doctors: `inform` publishes one (InformRequest, with the uploaded image's id as
 * thumbnail), `articleEdit` changes and `removeArticle` deletes one of the doctor's own (by `id`),
 * `catalog` lists published ones, newest first (keyword, doctor_id, categories_id, limit, and offset
 * counted in pages of `limit` as ArticleCloudDataStore sends it; a doctor's own list holds his drafts
 * too), `fetch` reads one by id or slug (counting the view, with its mean rating and related
 * articles of its category) and [rate] takes one rating per user and article.
 */
class Articles(private val state: State) {

    fun endpoints(): Map<String, (Call) -> Any> = mapOf(
        "catalog" to ::catalog,
        "fetch" to ::fetch,
        "inform" to ::inform,
        "articleEdit" to ::articleEdit,
        "removeArticle" to ::removeArticle
    )

    private fun catalog(c: Call): Any {
        val keyword = c.s("keyword").trim()
        val doctorId = c.s("doctor_id").toIntOrNull()?.takeIf { it > 0 }
        val categories = c.s("categories_id").split(',').mapNotNull { it.trim().toIntOrNull() }.filter { it > 0 }
        val own = doctorId != null && state.userByToken(c.token)?.doctor?.id == doctorId
        val found = state.articles.values.filter {
            (own || (it.isPublished && !it.isDraft)) &&
                (doctorId == null || it.doctor.id == doctorId) &&
                (categories.isEmpty() || it.categoryId in categories) &&
                (keyword.isEmpty() || it.title.contains(keyword) || it.content.contains(keyword) || it.tags.contains(keyword))
        }.asReversed()
        return CatologResponse(OK, c.page(found).map {
            ArticleData(
                title = it.title, content = it.content, category_id = it.categoryId, user = it.doctor.name,
                category = categoryData(it.categoryId), created_at = it.createdAt, id = it.id, tags = it.tags,
                link = it.link, is_draft = if (it.isDraft) 1 else 0, views_count = it.views,
                images = state.fileAddress(it.thumbnail.toString())
            )
        })
    }

    private fun fetch(c: Call): Any {
        val slug = c.s("slug")
        val article = (if (slug.isNotEmpty()) state.articles.values.firstOrNull { it.slug == slug } else state.articles[c.i("id")])
            ?.takeIf { (it.isPublished && !it.isDraft) || state.userByToken(c.token)?.doctor === it.doctor }
            ?: throw BackendError(404, "مقاله یافت نشد")
        article.views++
        val related = state.articles.values.filter {
            it !== article && it.categoryId == article.categoryId && it.isPublished && !it.isDraft
        }.asReversed().take(5)
        return FetchResponse(OK, detail(article, related.map { detail(it, null) }))
    }

    private fun detail(article: Article, related: List<ArticleDetailData>?) = ArticleDetailData(
        title = article.title, content = article.content, category_id = article.categoryId, user = article.doctor.name,
        category = categoryData(article.categoryId), created_at = article.createdAt, id = article.id, tags = article.tags,
        link = article.link, isDraft = if (article.isDraft) 1 else 0, slug = article.slug, views_count = article.views,
        images = state.fileAddress(article.thumbnail.toString()), doctor_id = article.doctor.id,
        user_image = state.fileAddress(article.doctor.profile.text("image")),
        rate = if (article.rates.isEmpty()) 0 else article.rates.values.average().roundToInt(),
        related = related
    )

    /** `rate` for an article: 1 to 5 stars, one rating per user; a second one is refused (409). */
    fun rate(c: Call): Any {
        val user = c.user
        val article = state.articles[c.i("entity_id")] ?: throw BackendError(404, "مقاله یافت نشد")
        val rate = c.s("rate").toDoubleOrNull()?.roundToInt() ?: 0
        if (rate !in 1..5) throw BackendError(400, "امتیاز باید بین ۱ تا ۵ باشد")
        if (user.id in article.rates) throw BackendError(409, "شما قبلا به این مقاله امتیاز داده اید")
        article.rates[user.id] = rate
        return RateResponse(OK, "امتیاز شما ثبت شد")
    }

    private fun inform(c: Call): Any {
        val doctor = c.user.doctor ?: throw BackendError(400, "فقط پزشکان می توانند مقاله بنویسند")
        val article = Article(state.nextId(), doctor, state.now())
        write(c, article)
        if (article.title.isBlank()) throw BackendError(400, "عنوان مقاله را وارد کنید")
        state.articles[article.id] = article
        return InformResponse(OK, InformData("مقاله ثبت شد"))
    }

    private fun articleEdit(c: Call): Any {
        val article = ownArticle(c)
        write(c, article)
        return InformResponse(OK, InformData("مقاله ویرایش شد"))
    }

    private fun removeArticle(c: Call): Any {
        val article = ownArticle(c)
        state.articles.remove(article.id)
        return RemoveArticleResponse(OK, RemoveArticleData("مقاله حذف شد"))
    }

    /** The article `id` names; it must be the requesting doctor's. */
    private fun ownArticle(c: Call): Article {
        val article = state.articles[c.i("id")] ?: throw BackendError(404, "مقاله یافت نشد")
        if (c.user.doctor !== article.doctor) throw BackendError(400, "این مقاله از شما نیست")
        return article
    }

    /** Copies the InformRequest fields that are sent (non-empty) onto [article]. */
    private fun write(c: Call, article: Article) {
        c.s("title").ifNotEmpty { article.title = it }
        c.s("content").ifNotEmpty { article.content = it }
        c.s("categoryId").toIntOrNull()?.let {
            if (state.reference.category(it) == null) throw BackendError(400, "دسته بندی نادرست است")
            article.categoryId = it
        }
        c.s("tags").ifNotEmpty { article.tags = it }
        c.s("link").ifNotEmpty { article.link = it }
        c.s("thumbnail").ifNotEmpty { article.thumbnail = state.fileRef(it) ?: throw BackendError(400, "فایل ارسال شده یافت نشد") }
        c.s("isDraft").ifNotEmpty { article.isDraft = it == "1" }
        c.s("isPublished").ifNotEmpty { article.isPublished = it == "1" }
    }

    private fun categoryData(id: Int): CategoryArticleData? = state.reference.category(id)?.let {
        CategoryArticleData(it.id, it.title ?: "", null, it.parent_id, 1, it.slug ?: "", null, null, null, it.image)
    }

    private inline fun String.ifNotEmpty(action: (String) -> Unit) {
        if (isNotEmpty()) action(this)
    }
}
