package com.norteria.jou

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norteria.backend.Article
import com.norteria.common.util.Outcome
import com.norteria.jou.TestSupport.backend
import com.norteria.jou.TestSupport.barsRunOut
import com.norteria.jou.TestSupport.shown
import com.norteria.jou.TestSupport.signIn
import com.norteria.jou.TestSupport.texts
import com.norteria.jou.TestSupport.waitFor
import com.norteria.jou.activity.IndexActivity
import com.norteria.jou.fragment.ArticleAddFragment
import com.norteria.jou.fragment.ArticleDetailFragment
import com.norteria.jou.fragment.ArticleFragment
import com.norteria.jou.fragment.HomeFragment
import com.norteria.jou.helper.Consts
import com.norteria.jou.viewmodel.InformViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import me.shaohui.bottomdialog.BottomDialog
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import java.awt.image.BufferedImage

/** Articles written by doctors, listed, searched, filtered, read and rated. */
@RunWith(RobolectricTestRunner::class)
class ArticlesTest : AppTest() {
    /** A word no other article holds, so a keyword finds only this test's articles. */
    private fun word() = List(8) { ('a'..'z').random() }.joinToString("")

    /** A 4x3 PNG, as the system picker would hand it. */
    private val image: File by lazy {
        File.createTempFile("article", ".png").also { ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", it) }
    }

    /** Waits on the main looper, letting time pass so that frames (layout, menus) run too. */
    private fun settle(done: () -> Boolean) = waitFor {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        done()
    }

    /** The screen shown in the index's nav host. */
    private fun screen(index: IndexActivity): Fragment? = shown(index)?.childFragmentManager?.primaryNavigationFragment

    private inline fun <reified T : Fragment> screenIs(index: IndexActivity): T {
        settle { screen(index) is T && screen(index)!!.view != null }
        return screen(index) as T
    }

    /** Chooses the toolbar menu item [id] of the shown screen, once its menu holds it. */
    private fun menu(index: IndexActivity, id: Int) {
        val toolbar = screen(index)!!.requireView().findViewById<Toolbar>(R.id.toolbar)
        settle { toolbar.menu.findItem(id) != null }
        toolbar.menu.performIdentifierAction(id, 0)
    }

    /** The rows of a list, laid out on a tall screen: each row's first text to its view. */
    private fun rows(list: RecyclerView, text: Int): Map<String, View> {
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }.associateBy { it.findViewById<TextView>(text).text.toString() }
    }

    private fun articleRows(index: IndexActivity) =
        rows(screen(index)!!.requireView().findViewById(R.id.rcvArticle), R.id.txvTitle)

    private fun tab(index: IndexActivity, id: Int) {
        index.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = id
    }

    /**
     * From the doctor's articles list: add, type [title] and a text, pick the leaf category [category]
     * and the image through the system picker, wait for the upload, send; back on the list.
     */
    private fun write(index: IndexActivity, title: String, category: String) {
        menu(index, R.id.add_article)
        val add = screenIs<ArticleAddFragment>(index)
        val view = add.requireView()
        view.findViewById<EditText>(R.id.edtTitle).setText(title)
        view.findViewById<EditText>(R.id.edtContent).setText("<p>متن $title</p>")
        val categories = view.findViewById<Spinner>(R.id.spnCategory)
        categories.setSelection((0 until categories.count).first { categories.getItemAtPosition(it) == category })
        view.findViewById<View>(R.id.imvplus).performClick()
        val picker = shadowOf(index).nextStartedActivityForResult
        shadowOf(index).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        settle { ViewModelProviders.of(add).get(InformViewModel::class.java).thumbnail.isNotEmpty() }
        menu(index, R.id.send_article)
        screenIs<ArticleFragment>(index)
    }

    /** The articles tab opened again, so that its list is fetched anew (it keeps its list when shown again). */
    private fun listAnew(index: IndexActivity) {
        tab(index, R.id.navigation_home)
        tab(index, R.id.navigation_articles)
        screenIs<ArticleFragment>(index)
    }

    /** A doctor signed in, on the articles tab. */
    private fun doctorOnArticles(): IndexActivity = signIn(Consts.DOCTOR_ROLE).also {
        tab(it, R.id.navigation_articles)
        screenIs<ArticleFragment>(it)
    }

    private fun stored(title: String): Article = backend.state.articles.values.single { it.title == title }

    /** Opens the article [title] from the list shown. */
    private fun open(index: IndexActivity, title: String): ArticleDetailFragment {
        settle { title in articleRows(index) }
        articleRows(index).getValue(title).performClick()
        val detail = screenIs<ArticleDetailFragment>(index)
        settle { detail.requireView().findViewById<TextView>(R.id.txvTitle).text.toString() == title }
        return detail
    }

    /** Gives [stars] in the vote dialog and applies. */
    private fun rate(detail: ArticleDetailFragment, stars: Int) {
        barsRunOut()
        detail.requireView().findViewById<View>(R.id.btnVote).performClick()
        detail.dialog!!.findViewById<RatingBar>(R.id.rateBar)!!.rating = stars.toFloat()
        detail.dialog!!.findViewById<View>(R.id.txvApply)!!.performClick()
    }

    private fun shownRating(detail: ArticleDetailFragment) =
        detail.requireView().findViewById<RatingBar>(R.id.rateBar).rating

    /** The doctor's article menu opens the add screen; two articles go out with their image. */
    @Test
    fun doctorWritesTwoArticlesWithAnImage() {
        val index = doctorOnArticles()
        val first = "فشار ${word()}"
        val second = "آکنه ${word()}"
        write(index, first, "فشار خون")
        settle { texts(index.window.decorView).contains("مقاله ثبت شد") }
        write(index, second, "آکنه")
        val doctor = backend.state.users.getValue(MyApp.phoneNumber).doctor
        for ((title, category) in listOf(first to 11, second to 21)) {
            val article = stored(title)
            assertTrue(article.doctor === doctor)
            assertEquals(category, article.categoryId)
            assertEquals("<p>متن $title</p>", article.content)
            assertTrue(backend.state.files.getValue(article.thumbnail).bytes.contentEquals(image.readBytes()))
        }
    }

    /** Listed for all, found by keyword and narrowed by category, found from the search screen, and a doctor's list holds only his. */
    @Test
    fun articlesAreListedFilteredSearchedAndShownPerDoctor() {
        val others = "آکنه ${word()}"
        write(doctorOnArticles(), others, "آکنه")
        TestSupport.prefs.edit().clear().commit() // the other doctor's session ends on this phone
        val index = doctorOnArticles()
        val mine = "فشار ${word()}"
        write(index, mine, "فشار خون")

        listAnew(index)
        settle { articleRows(index).keys.containsAll(listOf(mine, others)) }
        fun filter(category: String) {
            menu(index, R.id.filter)
            settle { index.supportFragmentManager.fragments.count { it is BottomDialog && it.view != null } == 1 }
            val sheet = index.supportFragmentManager.fragments.single { it is BottomDialog && it.view != null }.requireView()
            rows(sheet.findViewById(R.id.rcvArticleFilter), R.id.txvItemFilter).getValue(category).performClick()
        }
        // The word in the list's search box stays with each category picked. Apply, tapped before
        // anything is typed, does not stop the search.
        val list = screenIs<ArticleFragment>(index).requireView()
        list.findViewById<View>(R.id.imvApplaySearch).performClick()
        list.findViewById<EditText>(R.id.searchView).setText(mine.substringAfter(' '))
        settle { articleRows(index).keys == setOf(mine) }
        filter("آکنه")
        settle { texts(list).contains("جستجوی شما نتیجه ای در بر نداشت!") }
        filter("فشار خون")
        settle { mine in articleRows(index) && others !in articleRows(index) }

        menu(index, R.id.search)
        val search = screenIs<ArticleFragment>(index)
        search.requireView().findViewById<EditText>(R.id.searchView).setText(mine.substringAfter(' '))
        settle { articleRows(index).keys == setOf(mine) }

        index.onBackPressed()
        tab(index, R.id.navigation_home)
        val home = screenIs<HomeFragment>(index).requireView().findViewById<RecyclerView>(R.id.rcvHome)
        settle { index.getString(R.string.my_article) in rows(home, R.id.txvHomeItem) }
        rows(home, R.id.txvHomeItem).getValue(index.getString(R.string.my_article)).performClick()
        settle { screen(index) is ArticleFragment && screen(index)!!.view != null && articleRows(index).isNotEmpty() }
        assertEquals(setOf(mine), articleRows(index).keys)
    }

    /** A keyword that matches nothing shows the empty message (a patient's list). */
    @Test
    fun anUnmatchedKeywordShowsTheEmptyMessage() {
        val index = signIn()
        tab(index, R.id.navigation_articles)
        val list = screenIs<ArticleFragment>(index)
        list.requireView().findViewById<EditText>(R.id.searchView).setText(word())
        settle { texts(list.requireView()).contains("جستجوی شما نتیجه ای در بر نداشت!") }
    }

    /** An article opens from the list with its text, image, author and related list, and by its slug (and is rated there). */
    @Test
    fun anArticleOpensWithItsTextImageAuthorAndRelatedAndBySlug() {
        val index = doctorOnArticles()
        val first = "تپش ${word()}"
        val second = "تپش ${word()}"
        write(index, first, "تپش قلب")
        write(index, second, "تپش قلب")
        listAnew(index)
        val detail = open(index, first)
        val view = detail.requireView()
        assertTrue(view.findViewById<TextView>(R.id.txvContent).text.toString().contains("متن $first"))
        settle { ((view.findViewById<ImageView>(R.id.imvPerson).drawable as? BitmapDrawable)?.bitmap?.width) == 4 }
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.fab).visibility)
        assertTrue(second in rows(view.findViewById(R.id.rcvRelatedArticles), R.id.txvTitle))

        val slug = stored(second).slug
        val linked = Robolectric.buildActivity(IndexActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("tebcall://article/$slug"))).setup().get()
        val byLink = screenIs<ArticleDetailFragment>(linked)
        settle { byLink.requireView().findViewById<TextView>(R.id.txvTitle).text.toString() == second }
        rate(byLink, 3) // rated on an article opened by slug: it has no ID argument
        settle { shownRating(byLink) == 3f }
    }

    /** A rating is sent; the server's message shows and the reloaded article carries it. */
    @Test
    fun aRatingIsSentAndTheArticleShowsIt() {
        val index = doctorOnArticles()
        val title = "کودکان ${word()}"
        write(index, title, "تب کودکان")
        listAnew(index)
        val detail = open(index, title)
        assertEquals(0f, shownRating(detail))
        rate(detail, 4)
        settle { shownRating(detail) == 4f && texts(index.window.decorView).contains("امتیاز شما ثبت شد") }
        assertEquals(mapOf(stored(title).doctor.user.id to 4), stored(title).rates)
    }

    /** A second rating by the same user is refused; the article keeps its rating. */
    @Test
    fun aSecondRatingIsRefused() {
        val index = doctorOnArticles()
        val title = "کودکان ${word()}"
        write(index, title, "تب کودکان")
        listAnew(index)
        val detail = open(index, title)
        rate(detail, 5)
        settle { shownRating(detail) == 5f }
        val state = detail.rateviewModel.refreshState.apply { observeForever {} }
        rate(detail, 1)
        settle { state.value is Outcome.Failure }
        assertEquals(5f, shownRating(detail))
        assertEquals(listOf(5), stored(title).rates.values.toList())
    }
}
