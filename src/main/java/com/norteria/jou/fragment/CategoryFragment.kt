/*
 * Shows a list of consultation categories, lets the user filter and pick one, and asks the shared
 * view model whether a consultation exists for the pick before moving to the next step. The same
 * class runs in two modes: a top-level list loaded through the view model's dependency stream and
 * cached in MyApp.dependencyData, and a sub-category list built from children passed in its
 * arguments. A tap goes through the adapter callback, which fills the shared bundle b and then
 * either opens the sub-category screen or starts a check. The check result comes back through
 * showItem, which copies four availability flags into b and navigates to whichIdNavigationCall.
 */
package com.norteria.jou.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norteria.common.custom.setToolbar
import com.norteria.common.util.Constants
import com.norteria.common.util.DividerDecoration
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.data.mapper.CheckExistanceDataMapper
import com.norteria.data.mapper.transformData
import com.norteria.data.model.CheckExistanceDoctorData
import com.norteria.data.model.DependencyData
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.adapters.CategoryListAdapter
import com.norteria.jou.mapper.CheckExistanceMapper
import com.norteria.jou.mapper.transform
import com.norteria.jou.model.Category
import com.norteria.jou.model.CheckExistanceDoctor
import com.norteria.jou.model.Dependency
import com.norteria.jou.viewmodel.DependencyAndCheckDoctorExistanceViewModel

/**
 * The Pair carries either a loaded Dependency in first or a check result in second; showItem looks
 * at first before second.
 */
class CategoryFragment : ShowFragment<Pair<Dependency?, CheckExistanceDoctor?>>() {
    private lateinit var adapter: CategoryListAdapter
    /**
     * Source list for the adapter: the children passed in arguments in sub-category mode, or after
     * a load the top-level categories that have children.
     */
    private var categorySelected: List<Category>? = null
    private lateinit var depedencyViewModel: DependencyAndCheckDoctorExistanceViewModel
    var dialog: AlertDialog? = null

    /**
     * Stays 0 unless the fragment was opened from the doctor form.
     */
    private var doctorId: Int = 0
    private var doctorName: String? = null
    private var fromDoctorForm: Boolean = false
    /**
     * One bundle is shared by every tap, so keys put for one tap stay in it for later navigations
     * unless a later tap overwrites them.
     */
    val b = Bundle()

    /**
     * True while the search query is non-empty; while set, a tap checks the tapped category itself
     * instead of branching on its children.
     */
    private var inSearchState = false

    //check not run twice when touched in duble times
    private var navigateToStepTwo = false

    /**
     * Mode of this instance, top-level by default and replaced from the arguments in onCreate.
     */
    private var wichFragCall = Constants.CATEGORY_FRAGMENT_FORM
    /**
     * Navigation action that showItem fires once a check passes; each tap sets it before starting
     * its check.
     */
    private var whichIdNavigationCall = R.id.action_categoryFragment_to_consultionStepTwoFragment


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the flag falls back to false.
        fromDoctorForm =
                arguments?.getBoolean(
                    Constants.ARG_CONSULTION_FROM_DOCTOR_DETAIL,
                    false
                ) ?: false

        wichFragCall =
            arguments?.getInt(Constants.ARG_CATEGORY_FORM_IDES, Constants.CATEGORY_FRAGMENT_FORM)
                ?: Constants.CATEGORY_FRAGMENT_FORM

        // Read here so that setAdapterRecyclerview can seed the adapter with the children chosen
        // on the parent screen.
        if (wichFragCall == Constants.SUB_CATEGORY_FRAGMENT_FORM)
            categorySelected = arguments?.getParcelableArrayList(Constants.ARG_CATEGORY_SELECTED)



    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.category_fragment, container, false)
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Any value other than a new consultation skips this screen: it pops itself, including
        // itself, and forwards the four availability flags from its own arguments to step two. The
        // rest of this method still runs after this navigate call.
        if((arguments?.getInt(Constants.ARG_CONSULTION_FROM_NEW_DRAFT_EDIT,Constants.NEW_CONSULTION ) ?: Constants.NEW_CONSULTION) != Constants.NEW_CONSULTION) {
            var nextFrag = NavOptions.Builder().setPopUpTo(R.id.categoryFragment, true).build()
            val b = Bundle().apply {
                putBoolean(Constants.Arg_HAS_GENERALITY, arguments!!.getBoolean(Constants.Arg_HAS_GENERALITY,false))
                putBoolean(Constants.Arg_HAS_SPECIALITY, arguments!!.getBoolean(Constants.Arg_HAS_SPECIALITY,false))
                putBoolean(Constants.Arg_HAS_NEIGHBERHOOD_GENERALITY, arguments!!.getBoolean(Constants.Arg_HAS_NEIGHBERHOOD_GENERALITY,false))
                putBoolean(Constants.Arg_HAS_NEIGHBERHOOD_SPECIALITY, arguments!!.getBoolean(Constants.Arg_HAS_NEIGHBERHOOD_SPECIALITY,false))

            }
            Navigation.findNavController(requireView().findViewById<Toolbar>(R.id.toolbar)).navigate(R.id.action_categoryFragment_to_consultionStepTwoFragment,b,nextFrag)
        }
        // From the doctor form the title gets the doctor name, search is hidden, and the category
        // list comes from the arguments.
        if (fromDoctorForm) {
            doctorId =arguments!!.getInt(Constants.ARG_DOCTOR_ID_SELECTED, 0)
            doctorName = arguments?.getString(Constants.ARG_DOCTOR_NAME_SELECTED)
            setToolbar(
                requireView().findViewById(R.id.toolbar),
                getString(R.string.select_category_consult) + " " + doctorName, true)
            // Must be set before setAdapterRecyclerview below, which builds the adapter from this
            // list.
            categorySelected = arguments?.getParcelableArrayList(Constants.ARG_CATEGORY_SELECTED)
            requireView().findViewById<FrameLayout>(R.id.wraperSearchView)
                .visibility = View.GONE
        } else {
            setToolbar(
                requireView().findViewById(R.id.toolbar),
                getString(R.string.select_category_consult),
                true
            )
            requireView().findViewById<FrameLayout>(R.id.wraperSearchView)
                .visibility = View.VISIBLE

            // Clears any leftover query so the screen does not start in search state.
            requireView().findViewById<SearchView>(R.id.searchView).setQuery("", false)
            requireView().findViewById<SearchView>(R.id.searchView).clearFocus()
        }
        requireView().findViewById<RecyclerView>(R.id.rcvCategory).layoutManager =
            LinearLayoutManager(activity!!)
        // Runs after the mode fields and categorySelected are final, because the adapter and its
        // tap callback read them.
        setAdapterRecyclerview()

        // Sub-category mode disables search and pull-to-refresh and rebuilds items from the data
        // cached by an earlier successful load; the double-bang throws if nothing was cached.
        if (wichFragCall == Constants.SUB_CATEGORY_FRAGMENT_FORM) {
            requireView().findViewById<FrameLayout>(R.id.wraperSearchView)
                .visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.usersSwipeRefreshLayout).isEnabled =
                false
            items = transform(MyApp.dependencyData!!.transformData())
            // Gives the adapter the filter base list: only categories with children, and a
            // category whose children are null throws here.
            adapter.setCategoryFilter(items.categories!!.filter { it.children!!.isNotEmpty() }.toMutableList())
        }






        /**
         * Data part
         */

        depedencyViewModel = ViewModelProviders.of(activity!!).get(
            DependencyAndCheckDoctorExistanceViewModel::class.java
        )
        /**
         * Load dependencies only for the top-level category list outside the doctor form
         */
        if (wichFragCall == Constants.CATEGORY_FRAGMENT_FORM && !fromDoctorForm) {
            // Only the top-level list outside the doctor form loads from the network; the observer
            // is attached before the load is started.
            initDependencySwipeToRefresh()
            depedencyViewModel.getDependency("")
        }

        requireView().findViewById<SearchView>(R.id.searchView)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return false
                }

                // An empty query leaves search state and resets the filter; a non-empty query
                // enters search state only once the adapter holds items. Returning false leaves
                // the default handling to SearchView.
                override fun onQueryTextChange(newText: String?): Boolean {
                    if (newText.isNullOrEmpty()) {
                        inSearchState = false
                        (requireView().findViewById<RecyclerView>(R.id.rcvCategory).adapter as CategoryListAdapter).filter?.filter(
                            newText
                        )

                    }
                    (requireView().findViewById<RecyclerView>(R.id.rcvCategory).adapter as CategoryListAdapter).apply {
                        // Before the data has loaded, typing neither filters nor sets
                        // inSearchState.
                        if (this.items == null)
                            return false
                    }
                    if (!newText.isNullOrEmpty()) {
                        inSearchState = true
                        (requireView().findViewById<RecyclerView>(R.id.rcvCategory).adapter as CategoryListAdapter).filter?.filter(
                            newText
                        )

                    }
                    return false
                }

            })

        // A tap on the collapsed search view expands it.
        requireView().findViewById<SearchView>(R.id.searchView).setOnClickListener {
            if (requireView().findViewById<SearchView>(R.id.searchView).isIconified) {
                requireView().findViewById<SearchView>(R.id.searchView).isIconified = false
            }
        }

    }

    private fun initDependencySwipeToRefresh() {

        // Maps each load outcome to a Response for setLoadingState, caches the data on success,
        // and shows a toast on failure.
        depedencyViewModel.dependencyRefreshState.observe(
            viewLifecycleOwner,
            Observer<Outcome<@JvmSuppressWildcards DependencyData>> {

                // The refresh spinner follows the Runing state only after the adapter has received
                // items.
                if((adapter as CategoryListAdapter).items != null)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.usersSwipeRefreshLayout).apply {
                        isRefreshing = it is Outcome.Runing
                    }


                // Runing carries its progress, Failure the error, Empty the message; any other
                // outcome, such as Success, is reported as progress 100.
                var response = when (it) {
                    is Outcome.Runing -> Response(null, null, it.progress)
                    is Outcome.Failure -> Response(it.e, null, null)
                    is Outcome.Empty -> Response(null, it.message, null)
                    else -> Response(null, null, 100)
                }
                setLoadingState(response, null, requireView().findViewById<LinearLayout>(R.id.wraperEmptyError), depedencyViewModel )
                when (it) {
                    is Outcome.Success -> {
                        // Cached globally so that sub-category instances can rebuild items from it
                        // in onActivityCreated.
                        MyApp.dependencyData = it.data
                        if(wichFragCall == Constants.CATEGORY_FRAGMENT_FORM)
                            showItem(Pair(transform(it.data.transformData()), null))
                    }
                    is Outcome.Failure -> showError(it.e)
                }
            })
        // Pull-to-refresh clears the search, hides the list until showItem shows it again, and
        // asks the view model to reload.
        requireView().findViewById<SwipeRefreshLayout>(R.id.usersSwipeRefreshLayout).setOnRefreshListener {
            resetSearchBar()
            requireView().findViewById<RecyclerView>(R.id.rcvCategory).visibility = View.GONE
            depedencyViewModel.refresh()
        }
    }

    /**
     * Id of the most recent check; each check observer compares the id it captured against this
     * value.
     */
    private var lastCategoryIdCheck: Int = 0

    /**
     * Each call registers another observer on the same LiveData for the view's lifetime, and each
     * observer keeps the id it was created with.
     */
    private fun initCheckExistanceSwipeToRefresh(id: Int) {
        depedencyViewModel.checkExistanceRefreshState.observe(
            viewLifecycleOwner,
            Observer<Outcome<@JvmSuppressWildcards CheckExistanceDoctorData>> {

                var response = when (it) {
                    is Outcome.Runing -> Response(null, null, it.progress)
                    is Outcome.Failure -> Response(it.e, null, null)
                    is Outcome.Empty -> Response(null, it.message, null)
                    else -> Response(null, null, 100)
                }
                setLoadingState(response, null, requireView().findViewById<LinearLayout>(R.id.wraperEmptyError), depedencyViewModel )
                // Acts at most once per tap: the tap clears navigateToStepTwo, and the first
                // accepted success sets it. For example, after a tap on category 7, observer(7)
                // navigates on the first success, and a later delivery to it is ignored.
                if (it is Outcome.Success && !navigateToStepTwo && id == lastCategoryIdCheck) {
                    showItem(
                        Pair(
                            null,
                            CheckExistanceMapper().transform(
                                CheckExistanceDataMapper().transform(it.data)
                            )
                        )
                    )
                    navigateToStepTwo = true
                } else if (id != lastCategoryIdCheck) {
                    Log.d(";kdjmf;ld", "kdkdfd")
                } else if (it is Outcome.Failure) {
                    showError(it.e)
                }
            })
    }


    /**
     * Latest dependency data; set in onActivityCreated in sub-category mode or by showItem, and
     * read before either throws.
     */
    private lateinit var items: Dependency



    /**
     * Builds the adapter whose tap callback decides between opening a sub-list, starting a check,
     * and navigating directly; it then attaches the adapter to the list.
     */
    private fun setAdapterRecyclerview() {
        adapter = CategoryListAdapter(categorySelected?.toMutableList()) {
            // Cleared so that the coming check result is accepted by its observer.
            navigateToStepTwo = false
            b.putParcelable(Constants.ARG_CATEGORY_SELECTED, it)
            if (wichFragCall == Constants.CATEGORY_FRAGMENT_FORM) {

                if (fromDoctorForm) {
                    b.putBoolean(Constants.ARG_CONSULTION_FROM_DOCTOR_DETAIL, true)
                    b.putString(Constants.ARG_DOCTOR_NAME_SELECTED, doctorName)
                    b.putInt(Constants.ARG_DOCTOR_ID_SELECTED, doctorId)
                }
                // A category with more than one child, outside search, reopens this screen in
                // sub-category mode; the children list replaces the single category put above
                // under the same key.
                if (it?.children != null && it.children!!.size > 1 &&!inSearchState) {
                    val childernArray = arrayListOf<Category>()
                    it.children!!.forEach { childernArray.add(it) }
                    b.putParcelableArrayList(Constants.ARG_CATEGORY_SELECTED, childernArray)
                    b.putInt(
                        Constants.ARG_CATEGORY_FORM_IDES,
                        Constants.SUB_CATEGORY_FRAGMENT_FORM
                    )
                    navigateToStepTwo = true
                    whichIdNavigationCall = R.id.action_categoryFragment_to_subCategoryFragment
                    Navigation.findNavController(requireView().findViewById<RecyclerView>(R.id.rcvCategory)).navigate(R.id.action_categoryFragment_to_subCategoryFragment, b)

                    return@CategoryListAdapter
                }
                // A single child skips the sub-category screen and is checked directly: for a
                // category whose only child has id 12, the check runs for 12.
                if (it?.children != null && it.children!!.size == 1 && !inSearchState) {
                    if (!fromDoctorForm)
                        b.putInt("argCategoryId", it.children!![0].id)
                    else
                        b.putBoolean(Constants.ARG_CONSULTION_FROM_DOCTOR_DETAIL, true)
                    whichIdNavigationCall = R.id.action_categoryFragment_to_consultionStepTwoFragment
                    checkDoctorExistance(it.children!![0].id)
                    return@CategoryListAdapter
                }
                // From the doctor form, a category without children navigates straight to step two
                // with no check, using whatever flags b already holds.
                if (it?.children == null &&  fromDoctorForm &&!inSearchState) {
                    whichIdNavigationCall = R.id.action_categoryFragment_to_consultionStepTwoFragment
                    navigateToStepTwo = true
                    Navigation.findNavController(requireView().findViewById<RecyclerView>(R.id.rcvCategory)).navigate(R.id.action_categoryFragment_to_consultionStepTwoFragment, b)
                }
                else if(inSearchState){
                    b.putInt("argCategoryId", it!!.id)
                    whichIdNavigationCall = R.id.action_categoryFragment_to_consultionStepTwoFragment
                    resetSearchBar()
                    checkDoctorExistance(it.id)
                }
            } else {
                // Sub-category mode always checks the tapped child and uses the sub-category
                // screen's action to reach step two.
                b.putInt("argCategoryId", it!!.id)
                if (fromDoctorForm) {
                    b.putBoolean(Constants.ARG_CONSULTION_FROM_DOCTOR_DETAIL, true)
                    b.putString(Constants.ARG_DOCTOR_NAME_SELECTED, doctorName)
                    b.putInt(Constants.ARG_DOCTOR_ID_SELECTED, doctorId)
                }
                whichIdNavigationCall = R.id.action_subCategoryFragment_to_consultionStepTwoFragment
                resetSearchBar()
                checkDoctorExistance(it.id)
            }

        }
        requireView().findViewById<RecyclerView>(R.id.rcvCategory).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rcvCategory).itemAnimator = DefaultItemAnimator()
        // Adds a divider decoration on each call, and the call happens once per onActivityCreated.
        requireView().findViewById<RecyclerView>(R.id.rcvCategory).addItemDecoration(
            DividerDecoration(
                activity!!,
                DividerItemDecoration.VERTICAL
            )
        )
    }

    /**
     * Shows the error's message in a long toast.
     */
    override fun showError(error: Throwable) {
        Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
    }

    override fun showLoading(process: Int) {

    }


    /**
     * The first branch refreshes the list; the second decides whether to go on to the next step
     * for the checked category.
     */
    override fun showItem(result: Pair<Dependency?, CheckExistanceDoctor?>) {
        if (result.first != null) {
            val adepter = requireView().findViewById<RecyclerView>(R.id.rcvCategory).adapter as CategoryListAdapter
            items = result.first!!
            // Keeps only categories with children; a category whose children are null throws here.
            categorySelected = items.categories!!.filter { it.children!!.isNotEmpty() }
            requireView().findViewById<RecyclerView>(R.id.rcvCategory).visibility = View.VISIBLE
            adepter.items = categorySelected!!.toMutableList()
            adepter.notifyDataSetChanged()




        } else if (result.second != null) {
            // Navigates only when the result is defined and at least one of general or specialty
            // holds. With general false and specialty true, the flags are stored and navigation
            // follows; with both false, the error bar is shown.
            if (result.second!!.isDefined() && (result.second!!.general || result.second!!.specialty)) {
                b.putBoolean(Constants.Arg_HAS_GENERALITY, result.second!!.general)
                b.putBoolean(Constants.Arg_HAS_SPECIALITY, result.second!!.specialty)
                b.putBoolean(Constants.Arg_HAS_NEIGHBERHOOD_GENERALITY, result.second!!.generalNeighborhood)
                b.putBoolean(Constants.Arg_HAS_NEIGHBERHOOD_SPECIALITY, result.second!!.specialtyNeighborhood)
                Navigation.findNavController(requireView().findViewById<RecyclerView>(R.id.rcvCategory)).navigate(whichIdNavigationCall, b)

            } else
                showErrorBar(getString(R.string.no_consultion_for_this_category))

        }
    }

    /**
     * Clears the query, which reaches onQueryTextChange with empty text and so clears
     * inSearchState, then drops focus and collapses the view.
     */
    private fun resetSearchBar() {
        requireView().findViewById<SearchView>(R.id.searchView).setQuery("", false)
        requireView().findViewById<SearchView>(R.id.searchView).clearFocus()
        requireView().findViewById<SearchView>(R.id.searchView).isIconified = true
    }

    //check doctor existance
    private fun checkDoctorExistance(id: Int) {
        // The new observer is given at once the last result held (an earlier category's), so it is
        // added before the id is set, and ignores that; observers left from earlier checks, which
        // still hold their old id, ignore this result.
        initCheckExistanceSwipeToRefresh(id)
        lastCategoryIdCheck = id
        depedencyViewModel.getCheckExistance(id)
    }


}
