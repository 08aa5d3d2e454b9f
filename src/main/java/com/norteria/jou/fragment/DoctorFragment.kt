/*
 * Shows a paged list of doctors in one of three modes picked from the arguments: plain list,
 * search, or select, where the chosen doctor goes back to the calling activity as a result.
 * onCreate reads the mode and any preset filters. onActivityCreated then builds the toolbar, the
 * list adapter, the view model and a merged Rx stream of search input. Every query goes through
 * doctorViewModel.getDoctorList with the shared filter fields: lastKeyWord, provinceSelected,
 * categorySelected and gradeSelected. The filter dialog and the search stream each change one of
 * these and query again. The disposable container is created per view in onActivityCreated and
 * disposed in onDestroyView.
 */
package com.norteria.jou.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.navigation.fragment.FragmentNavigator
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.norteria.common.custom.HorizontalSeparatorDecoration
import com.norteria.common.custom.setToolbar
import com.norteria.common.util.Constants
import com.norteria.common.util.Constants.ARG_DOCTOR_FORM_IDES
import com.norteria.common.util.Constants.ARG_DOCTOR_ID_SELECTED
import com.norteria.common.util.Constants.ARG_DOCTOR_IMAGE_SELECTED
import com.norteria.common.util.Constants.ARG_DOCTOR_NAME_SELECTED
import com.norteria.common.util.Constants.ARG_GRADE_ID
import com.norteria.common.util.Constants.CATEGORY_FILTER_TYPE
import com.norteria.common.util.Constants.DOCTOR_LIST_FRAGMENT_FORM
import com.norteria.common.util.Constants.DOCTOR_SEARCH_FRAGMENT_FORM
import com.norteria.common.util.Constants.DOCTOR_SELECT_FRAGMENT_FORM
import com.norteria.common.util.Constants.PROVINCE_FILTER_TYPE
import com.norteria.common.util.Constants.SELECT_DOCTOR_FRAGMENT_FORM
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.common.util.hideKeyboard
import com.norteria.data.doctor.DoctorDataRepository
import com.norteria.data.doctor.DoctorDataStoreFactory
import com.norteria.data.mapper.DoctorDataMapper
import com.norteria.domain.interactor.GetDoctors
import com.norteria.domain.model.doctor.DoctorEntity
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.adapters.DoctorListAdapter
import com.norteria.jou.adapters.FilterListAdapter
import com.norteria.jou.custom.Utility
import com.norteria.jou.factory.DoctorViewModelFactory
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.DoctorMapper
import com.norteria.jou.ops.getChipViewManager
import com.norteria.jou.viewmodel.DoctorViewModel

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import me.shaohui.bottomdialog.BottomDialog

/**
 * The type argument makes showItem receive a PagedList of doctors, which is handed straight to the
 * adapter.
 */
class DoctorFragment : ShowFragment<PagedList<DoctorEntity>>() {
    private lateinit var adapter: DoctorListAdapter
    private var dialog: BottomDialog? = null
    /**
     * "-1" is kept when no category id was given. The filter dialog looks up an entry with this
     * exact id, so the filter list must contain an entry whose id is -1.
     */
    private var categorySelected: String = "-1"
    private var provinceSelected: String = "-1"
    /**
     * Only the exact value "1" gives the general title in onActivityCreated; this default and any
     * other value give the expert title.
     */
    private var gradeSelected: String = "1,4"
    private lateinit var sub: CompositeDisposable
    private lateinit var doctorViewModel: DoctorViewModel
    /**
     * The last list received in showItem. While it is non-null, a recreated view does not fetch
     * again on entry.
     */
    private var items: PagedList<DoctorEntity>? = null
    private var filterList: List<String>? = null
    private var filterPositionclick: Int = 0
    private var fragment: Fragment? = null
    /**
     * Selects the click routing, the adapter flag and the toolbar title; it is passed to the view
     * model on every query.
     */
    private var wichViewIdcall: Int = DOCTOR_LIST_FRAGMENT_FORM
    private var categoryName: String = ""
    /**
     * Written by the text stream and the clear button, read by the apply button and by the filter
     * callbacks, so every query uses the same keyword.
     */
    private var lastKeyWord: String = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this call, onCreateOptionsMenu is never invoked and the search and filter items
        // do not appear.
        setHasOptionsMenu(true)
        fragment = this
        return inflater.inflate(R.layout.doctor_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so the fallback to the list mode only applies
        // when arguments itself is null.
        wichViewIdcall =
            arguments?.getInt(ARG_DOCTOR_FORM_IDES)
                ?: DOCTOR_LIST_FRAGMENT_FORM
        // Only select mode reads preset filters. ARG_GRADE_ID and "argCategoryName" are asserted
        // non-null, so callers must supply both, as newInstance does.
        if (wichViewIdcall == SELECT_DOCTOR_FRAGMENT_FORM) {
            // A category id of 0 or a missing one becomes "-1"; for example 7 becomes "7".
            categorySelected =
                if ((arguments?.getInt("argCategoryId", 0) ?: 0) == 0) {
                    "-1"
                } else {
                    arguments!!.getInt("argCategoryId").toString()
                }
            gradeSelected = arguments?.getString(ARG_GRADE_ID)!!
            categoryName = arguments!!.getString("argCategoryName")!!
            Log.d("@#@", wichViewIdcall.toString())
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (wichViewIdcall == SELECT_DOCTOR_FRAGMENT_FORM) {
            // For example, with gradeSelected "1" the title is the doctor list text, then the
            // general text, then the category name. Any other grade string uses the expert text
            // instead.
            setToolbar(
                requireView().findViewById<Toolbar>(R.id.toolbar),
                "${getString(R.string.doctor_list)} ${
                    getString(
                        if (gradeSelected == "1") R.string.general
                        else R.string.expert
                    )
                } $categoryName"
            )
        } else
            setToolbar(
                requireView().findViewById<Toolbar>(R.id.toolbar),
                getString(R.string.doctor_list)
            )

        requireView().findViewById<RecyclerView>(R.id.rcvDoctors).apply { layoutManager = LinearLayoutManager(activity!!) }
        // The boolean tells the adapter whether it runs in select mode. The callback gets the
        // clicked doctor and the clicked view, and the route depends on wichViewIdcall.
        adapter = DoctorListAdapter(wichViewIdcall == SELECT_DOCTOR_FRAGMENT_FORM) { doctorEntity, view ->
            when (wichViewIdcall) {
                DOCTOR_LIST_FRAGMENT_FORM -> {
                    // The clicked view becomes a shared element under the name
                    // "imvDoctorTransition", so the detail screen can animate from it.
                    val extras = FragmentNavigator.Extras.Builder()
                        .addSharedElement(
                            view,
                            "imvDoctorTransition"
                        )
                        .build()
                    Navigation.findNavController(requireView().findViewById<RecyclerView>(R.id.rcvDoctors))
                        .navigate(
                            R.id.action_navigation_doctors_to_doctorDetailFragment,
                            Bundle().apply {
                                // The doctor is asserted non-null before its id, name and image
                                // are passed to the detail screen.
                                putInt(ARG_DOCTOR_ID_SELECTED, doctorEntity!!.id)
                                putString(ARG_DOCTOR_NAME_SELECTED, doctorEntity.name)
                                putString(ARG_DOCTOR_IMAGE_SELECTED, doctorEntity.image)
                            },
                            null,
                            extras
                        )
                }
                // Search mode opens the same detail screen through its own navigation action,
                // without a shared element.
                DOCTOR_SEARCH_FRAGMENT_FORM -> {
                    Navigation.findNavController(requireView().findViewById<RecyclerView>(R.id.rcvDoctors))
                        .navigate(
                            R.id.action_navigation_searchDoctorFragment_to_doctorDetailFragment,
                            Bundle().apply {
                                putInt(ARG_DOCTOR_ID_SELECTED, doctorEntity!!.id)
                                putString(ARG_DOCTOR_NAME_SELECTED, doctorEntity.name)
                                putString(ARG_DOCTOR_IMAGE_SELECTED, doctorEntity.image)
                            }
                        )
                }
                // Any other click in select mode replaces the activity's container with a detail
                // fragment, also in select form. The transaction is added to the back stack, so
                // pressing back returns to this list.
                SELECT_DOCTOR_FRAGMENT_FORM -> {
                    // The select button hands the doctor back to the calling activity
                    if (view.id == (R.id.btnSelectDoctor))
                        run {
                            val returnIntent = Intent()
                            returnIntent.putExtra(
                                Consts.DOCTOR_SELECTED_DATA_REQUST,
                                doctorEntity
                            )
                            // The result is set before finish so the calling activity receives the
                            // doctor under Consts.DOCTOR_SELECTED_DATA_REQUST.
                            activity!!.setResult(Activity.RESULT_OK, returnIntent)
                            activity!!.finish()
                        }
                    else
                        activity!!.supportFragmentManager.beginTransaction()
                            .replace(
                                com.norteria.data.R.id.container,
                                DoctorDetailFragment.newInstance(DOCTOR_SELECT_FRAGMENT_FORM,doctorEntity!!.id, doctorEntity.name, doctorEntity.image),
                                "DoctorDetailFragment"
                            ).addToBackStack("DoctorDetailFragment")
                            .commit()
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcvDoctors).adapter = adapter
        // The separator inset is 16 dp converted with the system density; at density 2.0 this
        // gives 32f. The value is truncated to a whole pixel by toInt before becoming a Float.
        requireView().findViewById<RecyclerView>(R.id.rcvDoctors).addItemDecoration(
            HorizontalSeparatorDecoration(
                activity!!,
                ContextCompat.getColor(context!!, R.color.gray),
                (16 * Resources.getSystem().displayMetrics.density).toInt().toFloat(),
                1f
            )
        )
        // The use case and its repository are rebuilt on each call. ViewModelProviders returns the
        // view model already held by this fragment, so the factory only takes effect the first
        // time.
        val getDoctor = GetDoctors(
            DoctorDataRepository(
                DoctorDataStoreFactory(
                    DoctorDataMapper(),
                    context!!
                )
            )
        )
        val viewModelFactory = DoctorViewModelFactory(
            getDoctor,
            DoctorMapper()
        )
        doctorViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(DoctorViewModel::class.java)
        // The observer is bound to the view lifecycle, so it is removed when the view is destroyed
        // and not duplicated when the view is created again.
        doctorViewModel.response().observe(viewLifecycleOwner, Observer {
            showResponse(it!!)
        })
        // This must run after doctorViewModel and adapter are assigned, because the refresh
        // observer reads adapter.currentList.
        initSwipeToRefresh()
        // When a list was already received, the adapter is left for showItem to fill through the
        // re-observed response, and no new query is started.
        if (items == null)
            doctorViewModel.getDoctorList(
                wichViewIdcall,
                lastKeyWord,
                provinceSelected,
                categorySelected,
                gradeSelected
            )
        // A fresh container is needed for each view, because onDestroyView disposes the previous
        // one, and a disposed CompositeDisposable disposes anything added to it later.
        sub = CompositeDisposable()
        // Three sources are merged into one keyword stream: typed text, the clear button and the
        // apply button. distinctUntilChanged drops a keyword equal to the one emitted just before
        // it. The subscriber ignores the emitted value and queries with the current fields.
        sub.add(
            Flowable.merge(
                RxTextView
                    .textChanges(
                        requireView().findViewById<AppCompatEditText>(R.id.searchView)
                    )
                    .skipInitialValue()
                    .toFlowable(BackpressureStrategy.DROP)
                    .debounce(
                        300,
                        TimeUnit.MILLISECONDS
                    )
                    .map { it.toString() }
                    .doOnNext {
                        // Typing "car" quickly emits only "car", 300 ms after the last keystroke.
                        // The initial text is skipped, so opening the screen does not trigger a
                        // search.
                        lastKeyWord = it
                    },
                RxView.clicks(
                    requireView().findViewById<AppCompatImageView>(R.id.imvClearSearch)
                )
                    .map {
                        ""
                    }
                    .toFlowable(BackpressureStrategy.DROP)
                    .doOnNext {
                        // Clearing the field also fires a text change. After the debounce that
                        // change emits "" again, and distinctUntilChanged drops it because it
                        // follows the "" from this button.
                        lastKeyWord = it
                        requireView().findViewById<AppCompatEditText>(R.id.searchView).apply {
                            setText(
                                "",
                                TextView.BufferType.SPANNABLE
                            )
                        }
                    },
                RxView.clicks(
                    requireView().findViewById<AppCompatImageView>(R.id.imvApplaySearch)
                )
                    .map {
                        // Re-emits the last debounced keyword. If it equals the previous emission,
                        // it is dropped and no query runs.
                        lastKeyWord
                    }
                    .toFlowable(BackpressureStrategy.DROP)
            )
                .distinctUntilChanged()
                .subscribeOn(
                    AndroidSchedulers.mainThread()
                )
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe({ _ ->
                    doctorViewModel.getDoctorList(
                        wichViewIdcall,
                        lastKeyWord,
                        provinceSelected,
                        categorySelected,
                        gradeSelected
                    )
                }
                ) {

                }
        )
        // The keyboard is hidden on any touch of the list. Returning false leaves the touch
        // unconsumed, so scrolling and item clicks still work.
        requireView().findViewById<RecyclerView>(R.id.rcvDoctors).setOnTouchListener { view, _->
            view.hideKeyboard()
            return@setOnTouchListener false
        }
    }

    /**
     * The view listener fills both chip lists once the dialog layout is inflated. Picking a chip
     * queries again and closes this dialog through the dialog field.
     */
    private fun showDoctorFilterDialog() {
        dialog = BottomDialog.create(activity!!.supportFragmentManager)
            .setViewListener { view ->
                val rcvCategoryDoctorFilter = view.findViewById<RecyclerView>(
                    R.id.rcvDoctorByCategoryFilter
                )
                val rcvProvinceDoctorFilter = view.findViewById<RecyclerView>(
                    R.id.rcvDoctorByProvinceFilter
                )
                rcvCategoryDoctorFilter.layoutManager = getChipViewManager()
                rcvProvinceDoctorFilter.layoutManager = getChipViewManager()
                setCategoryFilterAdapter(rcvCategoryDoctorFilter)
                setProvinceFilterAdapter(rcvProvinceDoctorFilter)
            }
            .setLayoutRes(R.layout.doctor_filter_view)
            .setDimAmount(0.1f)
        // The dialog is 60% of the screen height; for example, 2000 px gives 1200 px.
        val displayMetrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(
            displayMetrics
        )
        dialog =
            dialog?.setHeight((displayMetrics.heightPixels * 0.6).toInt())?.setCancelOutside(true)
        dialog?.show()
    }

    /**
     * Each Outcome from refreshState becomes a Response for setLoadingState. Runing carries its
     * progress, Failure its error, Empty its message, and any other outcome a progress of 100.
     */
    private fun initSwipeToRefresh() {
        doctorViewModel.refreshState.observe(viewLifecycleOwner, Observer {
            val listNotEmpty = adapter.currentList?.isNotEmpty() ?: false
            // The swipe spinner is only toggled once the adapter holds items. A first load with no
            // items leaves the spinner untouched and relies on setLoadingState instead.
            if (listNotEmpty)
                with(requireView().findViewById<SwipeRefreshLayout>(R.id.usersSwipeRefreshLayout)) {
                    isRefreshing = it is Outcome.Runing
                }
            val loading = when (it) {
                is Outcome.Runing -> Response(null, null, it.progress)
                is Outcome.Failure -> Response(it.e, null, null)
                is Outcome.Empty -> Response(null, it.message, null)
                else -> Response(null, null, 100)
            }
            setLoadingState(
                loading,
                requireView().findViewById(R.id.usersSwipeRefreshLayout),
                requireView().findViewById(R.id.wraperEmptyError),
                doctorViewModel
            )
            it is Outcome.Empty
        })
        // The list is hidden during a manual refresh, and showItem makes it visible again when new
        // data arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.usersSwipeRefreshLayout).setOnRefreshListener {
            requireView().findViewById<RecyclerView>(R.id.rcvDoctors).visibility = View.GONE
            doctorViewModel.refresh()
        }
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.doctor_search_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.search_doctor) {
            Navigation.findNavController(requireView().findViewById<Toolbar>(R.id.toolbar))
                .navigate(
                    R.id.action_navigation_doctors_to_searchDoctorFragment,
                    Bundle().apply {
                        // The search screen is opened with the search form, so its own instance
                        // routes clicks to the detail screen through the search action.
                        putInt(ARG_DOCTOR_FORM_IDES, DOCTOR_SEARCH_FRAGMENT_FORM)
                    }
                )
            return true
        }
        if (item.itemId == R.id.filter) {
            showDoctorFilterDialog()
            return false
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setCategoryFilterAdapter(rcv: RecyclerView) {
        val itemAdded = Utility.getItemFilters(
            MyApp.dependencyData!!,
            CATEGORY_FILTER_TYPE
        )
        Log.d("@#@", categorySelected)
        // The entry whose id equals the current category supplies the preselected position.
        // filter()[0] throws unless exactly such an entry exists, and toInt requires
        // categorySelected to stay numeric.
        val categoryPosition = itemAdded.filter { it.id == categorySelected.toInt() }[0].position
        rcv.adapter =
            FilterListAdapter(itemAdded,categoryPosition) {
                // Stores the picked category, then queries with the keyword, province and grade
                // still in effect.
                categorySelected = it.id.toString()
                Log.d("@#@", categorySelected)
                doctorViewModel.getDoctorList(
                    wichViewIdcall,
                    lastKeyWord,
                    provinceSelected,
                    categorySelected,
                    gradeSelected
                )
                dialog?.dismiss()
            }
        // Scrolls the chip list so the preselected category is in view when the dialog opens.
        rcv.scrollToPosition(categoryPosition)
    }

    private fun setProvinceFilterAdapter(rcv: RecyclerView) {
        val itemAdded = Utility.getItemFilters(
            MyApp.dependencyData!!,
            PROVINCE_FILTER_TYPE
        )
        // Same lookup as for categories. An entry with the current province id, initially -1, must
        // be present or indexing fails.
        val provincePosition = itemAdded.filter { it.id == provinceSelected.toInt() }[0].position
        rcv.adapter =
            FilterListAdapter(itemAdded,provincePosition) {
                // Stores the picked province and queries with the keyword, category and grade
                // still in effect.
                provinceSelected = it.id.toString()
                doctorViewModel.getDoctorList(
                    wichViewIdcall,
                    lastKeyWord,
                    provinceSelected,
                    categorySelected,
                    gradeSelected
                )
                dialog?.dismiss()
            }
        rcv.scrollToPosition(provincePosition)
    }

    override fun showError(error: Throwable) {
    }

    override fun showLoading(process: Int) {
    }

    override fun onDestroyView() {
        // Disposing first stops the Rx callbacks, which call requireView, before the view is torn
        // down.
        sub.dispose()
        super.onDestroyView()
    }

    override fun showItem(items: PagedList<DoctorEntity>) {
        // Keeping the list lets a recreated view skip the initial fetch in onActivityCreated.
        this.items = items
        // Undoes the GONE set by a swipe refresh.
        requireView().findViewById<RecyclerView>(R.id.rcvDoctors).visibility = View.VISIBLE
        adapter.submitList(items)
    }

    companion object {
        /**
         * The literal keys "argCategoryId" and "argCategoryName" must match the ones read in
         * onCreate. The category and grade are only read when wichViewIdcall is
         * SELECT_DOCTOR_FRAGMENT_FORM.
         */
        fun newInstance(categoryId: Int, categoryName: String, wichViewIdcall: Int, gradeId: String) =
            DoctorFragment().apply {
                arguments = Bundle().apply {
                    putInt("argCategoryId", categoryId)
                    putInt(Constants.ARG_DOCTOR_FORM_IDES, wichViewIdcall)
                    putString("argCategoryName", categoryName)
                    putString(Constants.ARG_GRADE_ID, gradeId)
                }
            }
    }
}
