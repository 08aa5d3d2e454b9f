/*
 * Shows a paged list of consultations linked to one consultation id passed in the arguments, and
 * lets the user open a detail screen for any other entry. onActivityCreated sets up the list, then
 * builds a mapper, data store factory, repository and GetHasAccess use case into a
 * HasAccessViewModel. It observes the view model's response and refresh state. Responses go to
 * showResponse from ShowFragment, and the showItem override here is where a paged list reaches the
 * adapter. Refresh states are turned into a Response for setLoadingState, and pull-to-refresh
 * hides the list until the next list arrives.
 */
package com.norteria.jou.fragment

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.norteria.common.custom.HorizontalSeparatorDecoration
import com.norteria.common.util.Constants.ARG_CATEGORY_SELECTED
import com.norteria.common.util.Constants.ARG_CONSULTION_CODE
import com.norteria.common.util.Constants.ARG_CONSULTION_DETAIL_FROM_IDES
import com.norteria.common.util.Constants.ARG_GOAL_ID
import com.norteria.common.util.Constants.ARG_GRADE_ID
import com.norteria.common.util.Constants.CONSULTION_HAS_ACCESS
import com.norteria.common.util.Outcome
import com.norteria.common.util.Outcome.Empty
import com.norteria.common.util.Outcome.Runing
import com.norteria.common.util.Response
import com.norteria.data.hasAccess.HasAccessDataRepository
import com.norteria.data.hasAccess.HasAccessDataStoreFactory
import com.norteria.data.mapper.consultion_detail.ShortMedicDetailsDataMapper
import com.norteria.domain.interactor.GetHasAccess
import com.norteria.domain.model.advice.AdviseEntity
import com.norteria.domain.model.consultion_detail.ShortMedicDetailEntity
import com.norteria.jou.R
import com.norteria.jou.adapters.ConsultionAccessListAdapter
import com.norteria.jou.factory.HasAccessViewModelFactory
import com.norteria.jou.viewmodel.HasAccessViewModel
import kotlinx.android.synthetic.main.consultion_has_access_fragment.view.*

class ConsultionHasAccessFragment : ShowFragment<PagedList<ShortMedicDetailEntity>>() {
    // Read from the "consultionId" argument. The click handler compares each tapped item against
    // it, so the row for the current consultation does not navigate.
    private var consultationId : Int = 0
    private lateinit var adapter: ConsultionAccessListAdapter
    private var items: PagedList<AdviseEntity>? = null
    private lateinit var historyViewModel: HasAccessViewModel
    private var gson: Gson? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(false)
        return inflater.inflate(R.layout.consultion_has_access_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        gson = Gson()
        // A missing arguments bundle throws here, so the fragment must be created with arguments,
        // as newInstance does.
        val args = arguments!!
        consultationId = args.getInt("consultionId")



        requireView().rcvConsultion.layoutManager = LinearLayoutManager(activity)
        // The handler puts the tapped item's id under several keys, along with its grade id and
        // category title, in the bundle for the detail destination. The item is asserted non-null,
        // so a null item throws.
        adapter = ConsultionAccessListAdapter { consultion ->

            val data = Bundle().apply {
                putInt("consultionId", consultion!!.id)
                putInt(ARG_GOAL_ID, consultion.id)
                putInt(CONSULTION_HAS_ACCESS, 1)
                putBoolean(
                    ARG_CONSULTION_DETAIL_FROM_IDES,
                    false
                )
                putInt(ARG_GRADE_ID, consultion.gradeId)
                putString(ARG_CATEGORY_SELECTED, consultion.categoryTitle)
                putString(ARG_CONSULTION_CODE, consultion.id.toString())

            }
            // Only open the detail screen for a consultation other than the current one
            if (consultion!!.id != consultationId) {
                Navigation.findNavController(requireView().rcvConsultion)
                    .navigate(
                        R.id.action_navigation_consultionDetailFragment_to_consultionHasAccessDetailFragment,
                        data
                    )
            }

        }
        requireView().rcvConsultion.adapter = adapter
        // The separator height converts 16 dp to pixels with the system display density and
        // truncates the result. For example, a density of 1.33 gives 21.28, which becomes 21.
        requireView().rcvConsultion.addItemDecoration(
            HorizontalSeparatorDecoration(
                activity!!,
                ContextCompat.getColor(context!!, R.color.gray),
                (16 * Resources.getSystem().displayMetrics.density).toInt().toFloat(),
                1f
            )
        )

        // This chain is rebuilt on each call. ViewModelProviders returns an existing view model
        // for this fragment if there is one, so the factory is only used when none exists yet.
        val getConsultionDataMapper = ShortMedicDetailsDataMapper()
        val dataStoreFactory =
            HasAccessDataStoreFactory(getConsultionDataMapper)
        val dataRepository =
            HasAccessDataRepository(dataStoreFactory)
        historyViewModel = ViewModelProviders.of(
            this,
            HasAccessViewModelFactory(
                GetHasAccess(dataRepository)
            )
        ).get(HasAccessViewModel::class.java)

        // Observing with viewLifecycleOwner ties the observer to the fragment's view, so it is
        // removed when that view is destroyed.
        historyViewModel.response().observe(viewLifecycleOwner, Observer {
            showResponse(it!!)
        })

        initSwipeToRefresh()

        requireView().showMessageTextView.visibility = View.GONE

        if (items == null)
            // The load uses the same argument id that is stored in consultationId.
            historyViewModel.loadHasAccess(args.getInt("consultionId"))

    }

    private fun initSwipeToRefresh() {
        historyViewModel.refreshState.observe(viewLifecycleOwner, Observer {
            // The swipe spinner is driven only when the adapter already holds rows. On the first
            // load, an empty list leaves the loading display to setLoadingState.
            if (adapter.currentList?.isNotEmpty() == true) {
                requireView().usersSwipeRefreshLayout.isRefreshing = it is Runing
            }

            // Any state other than Runing, Failure or Empty is treated as finished, with progress
            // 100.
            val allResponse = when (it) {
                is Runing -> Response(progress = it.progress)
                is Outcome.Failure -> Response(e = it.e)
                is Empty -> Response(message = it.message)
                else -> Response(progress = 100)
            }
            setLoadingState(
                allResponse,
                requireView().usersSwipeRefreshLayout,
                requireView().wraperEmptyError as LinearLayout,
                historyViewModel
            )

        })

        // The list is hidden while refreshing. showItem makes it visible again when the next paged
        // list is delivered.
        requireView().usersSwipeRefreshLayout.setOnRefreshListener {
            requireView().rcvConsultion.visibility = View.GONE
            historyViewModel.refresh()
        }
    }

    override fun showItem(result: PagedList<ShortMedicDetailEntity>) {
        requireView().rcvConsultion.visibility = View.VISIBLE
        adapter.submitList(result)
    }

    override fun showError(error: Throwable) {


    }

    override fun showLoading(process: Int) {


    }

    companion object {
        /**
         * Stores the id under "consultionId", the key onActivityCreated reads back.
         */
        fun newInstance(consultionId: Int): ConsultionHasAccessFragment {
            val args = Bundle()
            val fragment = ConsultionHasAccessFragment()
            args.putInt("consultionId" , consultionId)
            fragment.arguments = args
            return fragment
        }
    }
}
