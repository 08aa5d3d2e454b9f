/*
 * Shows a paged, staggered-grid list of articles in one of three modes, chosen by an argument: the
 * main list, the search screen, or one doctor's articles. onCreate reads the mode, and
 * onActivityCreated builds the list, the view model and the search stream. The mode then decides
 * the toolbar text, whether the search bar shows, the first request, the menu and the navigation
 * action taken when an article is tapped. Keyword typing and the clear and apply clicks merge into
 * one RxJava stream that sends new requests, while a bottom sheet of category chips sets
 * categorySelected and sends requests of its own. Results reach showItem through the view model's
 * response LiveData, and its refresh state drives the swipe layout.
 */
package com.norteria.jou.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.paging.PagedList
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.norteria.common.custom.GridSpaceItemDecoration
import com.norteria.common.custom.setToolbar
import com.norteria.common.util.Constants
import com.norteria.common.util.Constants.ARG_ARTICLE_FORM_IDES
import com.norteria.common.util.Constants.ARTICLE_DOCTOR_FRAGMENT_FORM
import com.norteria.common.util.Constants.ARTICLE_FRAGMENT_FORM
import com.norteria.common.util.Constants.ARTICLE_SEARCH_FRAGMENT_FORM
import com.norteria.common.util.Constants.DOCTOR_NAME
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.common.util.hideKeyboard
import com.norteria.common.util.toDp
import com.norteria.common.util.toPx
import com.norteria.data.article.ArticleDataRepository
import com.norteria.data.article.ArticleDataStoreFactory
import com.norteria.data.dependencies.DependenciesDataRepository
import com.norteria.data.dependencies.DependenciesDataStoreFactory
import com.norteria.data.mapper.ArticleDataMapper
import com.norteria.data.request.ArticleRequest
import com.norteria.domain.interactor.GetArticle
import com.norteria.domain.interactor.GetDependency
import com.norteria.domain.model.catalog.ArticleEntity
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.adapters.ArticleListAdapter
import com.norteria.jou.adapters.FilterListAdapter
import com.norteria.jou.factory.ArticleViewModelFactory
import com.norteria.jou.factory.DependencyViewModelFactory
import com.norteria.jou.helper.Consts.DOCTOR_ROLE
import com.norteria.jou.mapper.ArticleMapper
import com.norteria.jou.model.ItemIcon
import com.norteria.jou.viewmodel.ArticleViewModel
import com.norteria.jou.viewmodel.DependencyViewModel

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.article_filter_view.view.*
import kotlinx.android.synthetic.main.article_fragment.*

import me.shaohui.bottomdialog.BottomDialog

class ArticleFragment : ShowFragment<PagedList<ArticleEntity>>() {

    /**
     * Mode of this screen, compared against ARTICLE_FRAGMENT_FORM, ARTICLE_SEARCH_FRAGMENT_FORM
     * and ARTICLE_DOCTOR_FRAGMENT_FORM throughout the class; in the toolbar and navigation
     * choices, any value other than the first two is handled like the doctor mode.
     */
    internal var wichViewIdcall: Int = ARTICLE_FRAGMENT_FORM
    /**
     * Last list passed to showItem; while it is non-null, onActivityCreated skips the initial
     * request when the view is created again.
     */
    private var items: PagedList<ArticleEntity>? = null
    /**
     * Latest keyword from the search stream, set by typing and reset to empty by the clear button;
     * the apply button and the category sheet reuse it, reading null as empty.
     */
    private var lastKeyWord: String? = null
    private var filterPositionclick: Int = 0
    /**
     * Holds the merged search subscription so it can be cleared when the view is destroyed.
     */
    private val sub = CompositeDisposable()
    /**
     * Category chosen in the filter sheet. It stays null until the sheet first opens, when it
     * becomes the leading id -1 entry; search requests send its id as categories_id unless it is
     * null or -1.
     */
    internal var categorySelected: ItemIcon? = null
    private lateinit var adapter: ArticleListAdapter
    internal lateinit var articleViewModel: ArticleViewModel
    /**
     * The filter bottom sheet last created; a chip click dismisses it.
     */
    internal var dialog: BottomDialog? = null
    /**
     * Set to this in onCreateView so the anonymous ViewListener in the filter sheet can pass the
     * fragment as the ViewModel owner.
     */
    internal lateinit var fragment: Fragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments at all, the screen falls back to the main-list mode.
        wichViewIdcall = arguments?.getInt(ARG_ARTICLE_FORM_IDES)
            ?: ARTICLE_FRAGMENT_FORM
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true)
        fragment = this
        return inflater.inflate(R.layout.article_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The column count comes from an integer resource, so it can differ between
        // configurations.
        rcvArticle.layoutManager = StaggeredGridLayoutManager(
            rcvArticle.resources.getInteger(R.integer.spant_coun_list_articles),
            StaggeredGridLayoutManager.VERTICAL
        )
        rcvArticle 
            .addItemDecoration(GridSpaceItemDecoration(16.toDp(), 8.toDp()))
        // The main list and search modes share one title and show the search bar; any other mode
        // appends the doctor name from the arguments, which must then be present, and hides the
        // search bar.
        when (wichViewIdcall) {
            ARTICLE_FRAGMENT_FORM -> {
                setToolbar(toolbar, getString(R.string.article_list))
                wraperSearchView.visibility = View.VISIBLE
            }
            ARTICLE_SEARCH_FRAGMENT_FORM -> {
                setToolbar(toolbar, getString(R.string.article_list))
                wraperSearchView.visibility = View.VISIBLE
            }
            else -> {
                setToolbar(
                    toolbar,
                    getString(R.string.article_list) + " " + arguments!!.getString(DOCTOR_NAME)
                )
                wraperSearchView.visibility = View.GONE
            }
        }
        // The click lambda picks the navigation action by mode, because each mode is reached from
        // a different destination in the graph; every action passes the article id under "ID" and
        // asks the detail screen to show related articles. Both article and view are asserted
        // non-null.
        adapter = ArticleListAdapter { article, view ->
            when (wichViewIdcall) {
                ARTICLE_FRAGMENT_FORM -> Navigation.findNavController(view!!).navigate(
                    R.id.action_navigation_articles_to_articleDetailFragment,
                    bundleOf("ID" to article!!.id, Constants.ARG_SHOW_RELATED_ARTICLES to true)
                )
                ARTICLE_SEARCH_FRAGMENT_FORM -> Navigation.findNavController(view!!).navigate(
                    R.id.action_navigation_search_articles_to_articleDetailFragment,
                    bundleOf("ID" to article!!.id, Constants.ARG_SHOW_RELATED_ARTICLES to true)
                )
                else -> Navigation.findNavController(view!!).navigate(
                    R.id.action_navigation_articleDoctorFragment_to_articleDetailFragment,
                    bundleOf("ID" to article!!.id, Constants.ARG_SHOW_RELATED_ARTICLES to true)
                )
            }

        }
        rcvArticle.adapter = adapter
        // The view model is scoped to this fragment, so the factory and its repository chain are
        // only used when no instance exists yet for this owner.
        articleViewModel = ViewModelProviders.of(
            this, ArticleViewModelFactory(
                GetArticle(
                    ArticleDataRepository(
                        ArticleDataStoreFactory(ArticleDataMapper())
                    )
                ),
                ArticleMapper()
            )
        )
            .get(ArticleViewModel::class.java)
        // Observing with the view lifecycle owner removes the observer with the view; a null value
        // would throw at the non-null assertion.
        articleViewModel.response().observe(viewLifecycleOwner, Observer {
            showResponse(it!!)
        })
        initSwipeToRefresh()
        // Search mode has no branch, so it starts empty until the user searches; doctor mode sends
        // the "ID" argument as a string, e.g. 42 becomes doctor_id "42".
        if (items == null)
            when (wichViewIdcall) {
                ARTICLE_FRAGMENT_FORM ->
                    articleViewModel.getArticleList(ArticleRequest())
                ARTICLE_DOCTOR_FRAGMENT_FORM -> {
                    val idDoctor = arguments!!.getInt("ID").toString()
                    articleViewModel.getArticleList(ArticleRequest(doctor_id = idDoctor))
                }
            }

        // Typing is debounced by 300 ms, so quickly typing "abc" emits only "abc";
        // skipInitialValue drops the text present at subscription, so setup sends no request.
        val sub1 = searchView.textChanges()
            .skipInitialValue()
            .toFlowable(BackpressureStrategy.DROP)
            .debounce(300, TimeUnit.MILLISECONDS)
            .map { it.toString() }
            .doOnNext {
                lastKeyWord = it
            }

        // Clear emits an empty keyword and blanks the field; the blanked text may then arrive from
        // the typing stream too, and distinctUntilChanged drops that second "".
        val sub2 = imvClearSearch.clicks().map { "" }.toFlowable(BackpressureStrategy.DROP)
            .doOnNext {
                lastKeyWord = it
                searchView.setText("", TextView.BufferType.SPANNABLE)
            }

        // Apply resends the last keyword, but distinctUntilChanged lets it through only when it
        // differs from the last merged value; after typing "abc", an apply emitting "abc" is
        // dropped.
        val sub3 = imvApplaySearch.clicks().map { lastKeyWord ?: "" }
            .toFlowable(BackpressureStrategy.DROP)

        // Each distinct value of the merged stream becomes a request combining keyword and
        // category. An error goes to showError, and since RxJava ends a stream on error, no
        // further search values arrive after it.
        sub.add(
            Flowable.merge(sub1, sub2, sub3)
                .distinctUntilChanged()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        articleViewModel.getArticleList(
                            ArticleRequest(
                                categories_id = categorySelected?.takeIf { it.id != -1 }?.id?.toString() ?: "",
                                keyword = it ?: ""
                            )
                        )
                    },
                    {
                        showError(it)
                    }
                )
        )

        // Touching the list hides the keyboard; returning false lets the touch go on to scrolling
        // and item clicks.
        rcvArticle.setOnTouchListener { view, _ ->
            view.hideKeyboard()
            false
        }
    }

    private fun initSwipeToRefresh() {
        // The spinner is set here only while the adapter already shows items, so a first load does
        // not look like a pull-to-refresh. Every state is mapped to a Response for
        // setLoadingState, and any state other than Runing, Failure or Empty counts as finished
        // with progress 100.
        articleViewModel.refreshState.observe(viewLifecycleOwner, Observer {
            if (adapter.currentList?.isNotEmpty() == true)
                (usersSwipeRefreshLayout as SwipeRefreshLayout).isRefreshing = it is Outcome.Runing
            val response: Response = when (it) {
                is Outcome.Runing -> Response(progress = it.progress)
                is Outcome.Failure -> Response(e = it.e)
                is Outcome.Empty -> Response(message = it.message)
                else -> Response(progress = 100)
            }
            setLoadingState(response,
                usersSwipeRefreshLayout as SwipeRefreshLayout, wraperEmptyError as LinearLayout,
                articleViewModel
            )
        })

        // Pull-to-refresh hides the list before refreshing; showItem makes it visible again when
        // new data arrives.
        usersSwipeRefreshLayout.setOnRefreshListener {
            rcvArticle.visibility = View.GONE
            articleViewModel.refresh()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The main list gets a doctor or patient menu by MyApp.role, and search mode gets its own;
        // the doctor mode inflates no menu here.
        when {
            (wichViewIdcall == ARTICLE_FRAGMENT_FORM) && MyApp.role == DOCTOR_ROLE ->
                inflater.inflate(R.menu.article_menu_doctor, menu)
            (wichViewIdcall == ARTICLE_FRAGMENT_FORM) && MyApp.role != DOCTOR_ROLE ->
                inflater.inflate(R.menu.article_menu_patient, menu)
            (wichViewIdcall == Constants.ARTICLE_SEARCH_FRAGMENT_FORM) ->
                inflater.inflate(R.menu.search_article_menu, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Search only navigates from the main-list mode, while add_article and filter are handled
        // in whichever mode's menu contains them.
        when {
            (item.itemId == R.id.search && (wichViewIdcall == ARTICLE_FRAGMENT_FORM)) -> {
                Navigation.findNavController(toolbar!!).navigate(
                    R.id.action_navigation_articles_to_searchArticleFragment,
                    bundleOf(ARG_ARTICLE_FORM_IDES to ARTICLE_SEARCH_FRAGMENT_FORM)
                )
                return true
            }
            item.itemId == R.id.add_article -> {
                Navigation.findNavController(toolbar!!).navigate(R.id.action_navigation_articles_to_articleAddFragment)
                return true
            }
            item.itemId == R.id.filter -> {
                // A new sheet is built each time filter is chosen; bindView fills its inflated
                // layout with category chips.
                dialog = BottomDialog.create(activity!!.supportFragmentManager)
                    .setViewListener(object : BottomDialog.ViewListener {
                        override fun bindView(v: View) {

                            val chipsLayoutManager =
                                ChipsLayoutManager.newBuilder(context)
                                    .setChildGravity(Gravity.TOP)
                                    .setScrollingEnabled(true)
                                    .setMaxViewsInRow(4)
                                    .setGravityResolver { Gravity.CENTER }
                                    .setOrientation(1)
                                    .setRowStrategy(5)
                                    .withLastRow(true)
                                    .build()
                            // getDependency("") is requested, but the chips are built right away
                            // from MyApp.dependencyData, which must already hold categories with
                            // non-null children, or the assertions throw.
                            val dependencyViewModel = ViewModelProviders.of(
                                fragment,
                                DependencyViewModelFactory(
                                    GetDependency(
                                        DependenciesDataRepository(
                                            DependenciesDataStoreFactory(context!!)
                                        )
                                    )
                                )
                            ).get(DependencyViewModel::class.java)
                            dependencyViewModel.getDependency("")
                            // Only leaf categories, those with no children, become chips; each
                            // keeps its id so it can be sent as categories_id.
                            val items =
                                MyApp.dependencyData!!.categories!!.filter {
                                    it.children!!.isEmpty()
                                }.map {
                                    ItemIcon(
                                        it.title,
                                        null,
                                        it.id,
                                        false
                                    )
                                }.toMutableList()
                            // Leading "all categories" entry, id -1
                            items.add(
                                0,
                                ItemIcon(
                                    "همه",
                                    null,
                                    -1, true, 0
                                )
                            )
                            // The first opening preselects the id -1 entry; the adapter then
                            // receives the stored selection's position to mark it.
                            if (categorySelected == null)
                                categorySelected = items[0]
                            v.rcvArticleFilter.layoutManager = chipsLayoutManager
                            v.rcvArticleFilter.adapter =
                                FilterListAdapter(
                                    items,
                                    categorySelected?.position ?: -1
                                ) { categoryIten ->
                                    categorySelected = categoryIten
                                    when {
                                        // The id -1 entry clears the category filter and resets
                                        // the toolbar to the plain list title.
                                        categoryIten.id == -1 -> {
                                            // The "all" entry sends no category. In
                                            // ARTICLE_DOCTOR_FRAGMENT_FORM the keyword is always
                                            // empty, and otherwise the last searched keyword is kept.
                                            articleViewModel.getArticleList(ArticleRequest(keyword = if (wichViewIdcall == Constants.ARTICLE_DOCTOR_FRAGMENT_FORM)
                                                ""
                                            else
                                                lastKeyWord ?: ""))
                                            setToolbar(
                                                toolbar,
                                                getString(R.string.article_list)
                                            )
                                        }
                                        else -> {
                                            // A concrete category sends its id along with the
                                            // keyword; e.g. id 12 and keyword "abc" give
                                            // categories_id "12" and keyword "abc", and the
                                            // toolbar appends the category title.
                                            articleViewModel.getArticleList(
                                                ArticleRequest(
                                                    keyword = if (wichViewIdcall == Constants.ARTICLE_DOCTOR_FRAGMENT_FORM)
                                                        ""
                                                    else
                                                        lastKeyWord ?: "",
                                                    categories_id = categoryIten.id.toString()
                                                )
                                            )

                                            setToolbar(
                                                toolbar,
                                                getString(R.string.article_list) + " " + categoryIten.title
                                            )
                                        }
                                    }
                                    // Each chip click closes the sheet after its request is sent.
                                    dialog?.dismiss()
                                }
                        }

                    })
                    .setLayoutRes(R.layout.article_filter_view)
                    .setDimAmount(0.1f)
                    .setHeight(300.toPx())
                    .setCancelOutside(true)
                dialog?.show()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Reached only by the filter branch, after the sheet is shown.
        return false
    }

    /**
     * Remembers the list so the initial request is skipped later, shows the list again after a
     * pull-to-refresh hid it, and hands the pages to the adapter.
     */
    override fun showItem(items: PagedList<ArticleEntity>) {
        this.items = items
        rcvArticle.visibility = View.VISIBLE
        adapter.submitList(items)
    }

    /**
     * Errors are only shown as a long toast with the throwable's message.
     */
    override fun showError(error: Throwable) {
        Toast.makeText(context, error.message, Toast.LENGTH_LONG).show()
    }

    override fun showLoading(process: Int) {

    }


    override fun onDestroyView() {
        // clear disposes the subscriptions but keeps the container usable, so the next
        // onActivityCreated can add a new one.
        sub.clear()
        super.onDestroyView()
    }

    fun nwichCategoryIdSelect(): Int {
        return 0
    }
}
