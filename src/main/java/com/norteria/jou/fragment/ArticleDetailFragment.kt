/*
 * Shows one article's detail screen. onActivityCreated builds the article and rate data chains by
 * hand and wraps each in a view model, subscribes to both refreshState streams, then requests the
 * article by deep-link slug or by numeric id. Every emission from either stream feeds
 * setLoadingState. An article Success is mapped and drawn by showItem, while a rate Success shows
 * its message and fetches the article again by id. showItem stores the article in item, which the
 * rate observer later reads, and the vote dialog's buttons pass the chosen rate to its dismiss
 * listener through voteRate.
 */
package com.norteria.jou.fragment

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.norteria.common.custom.setToolbar
import com.norteria.common.custom.showDate
import com.norteria.common.util.Constants.ARG_ARTICLESLUG_SELECTED_DEEP_LINKING
import com.norteria.common.util.Constants.ARG_DOCTOR_ID_SELECTED
import com.norteria.common.util.Constants.ARG_DOCTOR_NAME_SELECTED
import com.norteria.common.util.Constants.ARG_SHOW_RELATED_ARTICLES
import com.norteria.common.util.Constants.ID
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.common.util.Utils
import com.norteria.data.articledetail.ArticleDetailDataRepository
import com.norteria.data.articledetail.ArticleDetailDataStoreFactory
import com.norteria.data.caching.ArticleDetailCache
import com.norteria.data.mapper.ArticleDetailDataMapper
import com.norteria.data.mapper.RateDataMapper
import com.norteria.data.rate.RateDataRepository
import com.norteria.data.rate.RateDataStoreFactory
import com.norteria.data.request.FetchRequest
import com.norteria.data.request.RateRequest
import com.norteria.domain.interactor.GetArticleDetail
import com.norteria.domain.interactor.SetRate
import com.norteria.jou.R
import com.norteria.jou.adapters.ArticleRelatedadapter
import com.norteria.jou.adapters.FilterListAdapter
import com.norteria.jou.dialog.VoteDialogHelper
import com.norteria.jou.factory.ArticleDetailViewModelFactory
import com.norteria.jou.factory.RateViewModelFactory
import com.norteria.jou.mapper.ArticleDetailMapper
import com.norteria.jou.mapper.RateMapper
import com.norteria.jou.model.ArticleDetail
import com.norteria.jou.model.ItemIcon
import com.norteria.jou.viewmodel.ArticleDetailViewModel
import com.norteria.jou.viewmodel.RateViewModel
import com.squareup.picasso.Picasso

/**
 * The observers use viewLifecycleOwner and requireView, so they are set up in onActivityCreated,
 * after the inflated view exists.
 */
class ArticleDetailFragment : ShowFragment<ArticleDetail>() {
    private lateinit var articleDetailViewModel: ArticleDetailViewModel
    lateinit var rateviewModel: RateViewModel
    /**
     * Stays null until the first article Success. The rate observer dereferences it with !!, so a
     * rate Success expects showItem to have run already.
     */
    private var item: ArticleDetail? = null
    /**
     * Defaults to true. Navigating from the related list passes false, so an article opened that
     * way hides its own related section.
     */
    private var showRelatedArticles: Boolean = true
    /**
     * Kept in a field so the close and apply listeners, built inside the same apply block, can
     * dismiss the dialog they belong to.
     */
    var dialog: AlertDialog? = null
    /**
     * -1 means no vote chosen. The apply listener stores the picked value and the dismiss listener
     * reads it.
     */
    var voteRate = -1

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.article_detail_fragment, container, false)

    }

    override fun showLoading(process: Int) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing arguments bundle and a missing key both give true.
        showRelatedArticles = arguments?.getBoolean(ARG_SHOW_RELATED_ARTICLES, true) ?: true

        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingDetailFragment)
                .setExpandedTitleTextAppearance(R.style.ExpandAppBar)
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingDetailFragment)
                .setCollapsedTitleTextAppearance(R.style.CollapsedAppBar)
        // Article chain: cache, store factory, repository, then the GetArticleDetail interactor.
        // ViewModelProviders scopes the view model to this fragment, so the factory is used only
        // when no instance exists yet.
        val cache = ArticleDetailCache(requireContext())
        val collectionDataStoreFactory = ArticleDetailDataStoreFactory(cache)
        val collectionDataMapper = ArticleDetailDataMapper()
        val collectionEntityRepository = ArticleDetailDataRepository(collectionDataStoreFactory, collectionDataMapper)

        val arraticleDetailInteractor = GetArticleDetail(collectionEntityRepository)
        articleDetailViewModel = ViewModelProviders.of(
                this,
                ArticleDetailViewModelFactory(arraticleDetailInteractor)
        ).get(ArticleDetailViewModel::class.java)

        // The rate chain has no cache. Its RateMapper is handed to the view model factory.
        val rateDataStoreFactory = RateDataStoreFactory()
        val rateDataMapper = RateDataMapper()
        val rateEntityRepository = RateDataRepository(rateDataStoreFactory, rateDataMapper)
        val rateEntityMapper = RateMapper()

        val setRateInteractor = SetRate(rateEntityRepository)
        rateviewModel = ViewModelProviders.of(
                this,
                RateViewModelFactory(setRateInteractor, rateEntityMapper)
        ).get(RateViewModel::class.java)

        // Both observers are tied to viewLifecycleOwner, so they are removed when the view is
        // destroyed.
        initSwipeToRefresh()
        initRateSwipeToRefresh()
        var slug: String? = ""
        // getString with a default of "" returns "" when the key is absent, so only a non-empty
        // slug takes the slug branch. That branch sends an empty id together with the slug.
        if (arguments?.getString(ARG_ARTICLESLUG_SELECTED_DEEP_LINKING, "") != "") {
            slug = arguments?.getString(ARG_ARTICLESLUG_SELECTED_DEEP_LINKING, "")

            articleDetailViewModel.loadCollection(
                    Gson().toJson(
                            FetchRequest(
                                    "",
                                    slug ?: throw NullPointerException()
                            )
                    )
            )
        } else {
            // Fetches by the ID argument. getInt gives 0 when the key is missing, and for an id of
            // 42 the request is FetchRequest("42"). arguments!! throws if there is no bundle.
            articleDetailViewModel.loadCollection(
                    Gson().toJson(
                            FetchRequest(
                                    arguments!!.getInt(ID).toString()
                            )
                    )
            )
        }
    }

    private fun initSwipeToRefresh() {
        articleDetailViewModel.refreshState.observe(viewLifecycleOwner, Observer {
            // Maps each Outcome to a Response: Runing carries its progress, Failure its error and
            // Empty its message. Any other case, such as Success, counts as finished with progress
            // 100.
            setLoadingState(
                    when (it) {
                        is Outcome.Runing -> Response(progress = it.progress)
                        is Outcome.Failure -> Response(e = it.e)
                        is Outcome.Empty -> Response(null, it.message, null)
                        else -> Response(progress = 100)
                    }, wraper = requireView().findViewById(R.id.wraperEmptyError),
                    viewModel = articleDetailViewModel
            )
            // Only Success and Failure change the content. Empty and Runing affect the loading
            // state alone.
            when (it) {
                is Outcome.Success -> {
                    // The raw data goes through the data-layer mapper and then the presentation
                    // mapper before it becomes an ArticleDetail.
                    showItem(ArticleDetailMapper().transform(ArticleDetailDataMapper().transform(it.data)))
                }
                is Outcome.Failure -> showError(it.e)
            }

        })
    }

    private fun initRateSwipeToRefresh() {

        rateviewModel.refreshState.observe(viewLifecycleOwner, Observer {
            // Applies the same Outcome-to-Response mapping, driven by the rate view model and
            // drawn into the same wrapper view.
            setLoadingState(
                    when (it) {
                        is Outcome.Runing -> Response(progress = it.progress)
                        is Outcome.Failure -> Response(e = it.e)
                        is Outcome.Empty -> Response(null, it.message, null)
                        else -> Response(progress = 100)
                    }, wraper = requireView().findViewById(R.id.wraperEmptyError),
                    viewModel = rateviewModel
            )
            when (it) {
                is Outcome.Success -> {
                    // Shows the server's message about the vote.
                    showMessageBar(it.data.message)
                    // After a successful rate, the shown article is fetched again by its id (it
                    // may have been opened by slug) so the shown rating comes from the server.
                    articleDetailViewModel.loadCollection(
                            Gson().toJson(
                                    FetchRequest(
                                            item!!.id.toString()
                                    )
                            )
                    )
                }
                is Outcome.Failure -> {
                }
            }

        })
    }

    /**
     * Runs on every article Success, including the refetch after a vote, so all listeners and
     * adapters below are replaced each time.
     */
    override fun showItem(item: ArticleDetail) {
        this.item = item
        // The author name becomes the toolbar title.
        setToolbar(requireView(). findViewById(R.id.toolbar), item.user, true)

        requireView().findViewById<AppCompatRatingBar>(R.id.rateBar).visibility = View.VISIBLE
        // The integer rate becomes stars, so a rate of 4 shows 4.0.
        requireView().findViewById<AppCompatRatingBar>(R.id.rateBar).rating = item.rate.toFloat()

        // Title and content arrive as HTML and are converted to styled text.
        requireView().findViewById<AppCompatTextView>(R.id.txvTitle).text =
                Utils.fromHtml(item.title)
        requireView().findViewById<AppCompatTextView>(R.id.txvContent).text =
                Utils.fromHtml(item.content)


        // Each click builds a new dialog and replaces the one held in dialog.
        requireView().findViewById<AppCompatTextView>(R.id.btnVote).setOnClickListener {
            dialog = VoteDialogHelper(context ?: throw NullPointerException()).apply {
                 setTitle(getString(R.string.article_vote_message) )
                // send the chosen rate once the dialog is dismissed
                onDissmissListener {
                    // Close sets -1, so nothing is sent. Apply with 3 sends RateRequest("5", id,
                    // "3", "", "") through the rate view model, whose Success then triggers the
                    // refetch.
                    if (voteRate > 0) {
                        rateviewModel.setRate(
                                Gson().toJson(
                                        RateRequest(
                                                "5",
                                                item.id.toString(),
                                                voteRate.toString(),
                                                "",
                                                ""
                                        )
                                )
                        )
                    }
                }
                // The dialog cannot be cancelled, so it closes only through the close or apply
                // button. Both set voteRate before dismissing.
                cancelable = false
                closeItemClickListener {
                    voteRate = -1
                    dialog!!.dismiss()
                }

                // it is the value chosen in the dialog. It is stored before dismiss so the dismiss
                // listener can see it.
                applyItemClickListener {
                    voteRate = it

                    dialog!!.dismiss()

                }


            }.create()
            dialog!!.show()
        }



        // Makes links inside the HTML content clickable.
        requireView().findViewById<AppCompatTextView>(R.id.txvContent).movementMethod =
                LinkMovementMethod.getInstance()

        // Formats createdAt into the date view.
        requireView().findViewById<AppCompatTextView>(R.id.txvDate).showDate(item.createdAt)

        // The image URL is a fixed base plus item.images. If loading fails, ic_doctor is shown
        // instead.
        Picasso.get().load("http://203.0.113.15/" + item.images)
                .error(R.drawable.ic_doctor).into(requireView().findViewById<AppCompatImageView>(R.id.imvPerson))

        // The doctor button appears only for a positive doctorId.
        requireView().findViewById<FloatingActionButton>(R.id.fab).visibility =
                if(item.doctorId>0)View.VISIBLE else View.GONE
        // Opens the doctor detail screen, passing the doctor's id and the author name as the
        // doctor's name.
        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener { view ->
            Navigation.findNavController(requireView().findViewById<FloatingActionButton>(R.id.fab))
                    .apply {
                        val bundle: Bundle = Bundle()
                        bundle.putInt(ARG_DOCTOR_ID_SELECTED, item.doctorId)
                        bundle.putString(ARG_DOCTOR_NAME_SELECTED, item.user)
                        navigate(R.id.action_navigation_articleDetailFragment_to_doctorDetailFragment, bundle)
                    }
        }




        var iconItems: MutableList<ItemIcon> = mutableListOf()
        // Tags come as one comma-separated string, so "a,b" gives two chips. Null tags skip the
        // whole tag block.
        val featureList = item.tags?.split(",")
        featureList?.apply {

            if ((featureList.isEmpty())) return

            // init data
            iconItems = featureList!!.map { ItemIcon(it) }.toMutableList()

            val rcvTags = context!!.run {
                // Chip layout with at most four chips per row, each centered and aligned to the
                // top of its row.
                val layoutManager = ChipsLayoutManager
                        .newBuilder(this)
                        //set vertical gravity for all items in a row
                        .setChildGravity(Gravity.TOP)
                        //whether RecyclerView can scroll
                        .setScrollingEnabled(true)
                        //set maximum views count in a particular row
                        .setMaxViewsInRow(4)
                        //set gravity resolver where you can determine gravity for item in position
                        .setGravityResolver { Gravity.CENTER }
                        //set orientation
                        .setOrientation(1)
                        //set row strategy
                        .setRowStrategy(5)
                        //whether strategy is applied to last row
                        .withLastRow(true)
                        .build()

                requireView().findViewById<RecyclerView>(R.id.rcvTags).apply {
                    this.layoutManager = layoutManager
                    // Tags are only displayed, because the click callback does nothing.
                    this.adapter =
                            FilterListAdapter(iconItems, -1) {}
                }
            }
        }

        // The related section is shown only for articles not opened from another article's related
        // list.
        if (showRelatedArticles) {

            val rcvRelated = context!!.run {
                requireView().findViewById<RecyclerView>(R.id.rcvRelatedArticles).apply {
                    visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.dividerRelated).visibility =
                            View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.txvRelatedArticles).visibility =
                            View.VISIBLE
                    // Related articles scroll horizontally in a single row.
                    layoutManager =
                            LinearLayoutManager(this@run, LinearLayoutManager.HORIZONTAL, false)
                    // Tapping a related article opens it by id on the related-detail destination.
                    adapter =
                            ArticleRelatedadapter(item.related) { articelSelected: ArticleDetail ->
                                // item click event
                                Navigation.findNavController(
                                        requireView().findViewById<RecyclerView>(
                                                R.id.rcvRelatedArticles
                                        )
                                )
                                        .apply {
                                            val bundle: Bundle = Bundle()
                                            bundle.putInt(ID, articelSelected.id)
                                            // false, so the opened article does not show its own
                                            // related list.
                                            bundle.putBoolean(ARG_SHOW_RELATED_ARTICLES, false)
                                            navigate(R.id.action_navigation_articleDetailFragment_to_articleRelatedDetailFragment, bundle)
                                        }
                            }
                }

            }
        }else{
            // Hides the list, its divider and its heading together.
            requireView().findViewById<RecyclerView>(R.id.rcvRelatedArticles).visibility = View.GONE
            requireView().findViewById<View>(R.id.dividerRelated).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.txvRelatedArticles).visibility = View.GONE
        }
    }

    /**
     * Errors are only logged here. The user sees a Failure through setLoadingState's wrapper view.
     */
    override fun showError(error: Throwable) {
        Log.d("@##@", error.localizedMessage ?: error.toString())
    }


}
