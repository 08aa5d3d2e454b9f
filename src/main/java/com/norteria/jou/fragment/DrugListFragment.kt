/*
 * Shows the drug descriptions of one consultation in a list with pull-to-refresh, driven by a
 * ConsultionDetailReplyViewModel it shares with its parent fragment. newInstance puts the
 * consultation id and goal id into the arguments. onActivityCreated reads the goal id, builds the
 * list, gets the view model, and only then subscribes to its refresh state. Each state change
 * updates the swipe spinner and the loading helper. A Success result is mapped through the data
 * mapper and then the presentation mapper before showItem fills the adapter.
 */
package com.norteria.jou.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.norteria.common.util.Constants
import com.norteria.common.util.DividerDecoration
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.data.mapper.consultion_detail.ConsultionDetailDataMapper
import com.norteria.jou.R
import com.norteria.jou.adapters.DrugListAdapter
import com.norteria.jou.mapper.consultion_detail_mapper.ConsultionDetailMapper
import com.norteria.jou.model.consultion_detail.ConsultionDetail
import com.norteria.jou.viewmodel.BaseViewModel
import com.norteria.jou.viewmodel.ConsultionDetailReplyViewModel
import kotlinx.android.synthetic.main.drug_list_fragment.view.*

class DrugListFragment : ShowFragment<ConsultionDetail>() {

    private lateinit var consultionDetailReplyViewModel: ConsultionDetailReplyViewModel
    // Holds the goal id used for reloads; it stays -1 until onActivityCreated reads the arguments.
    private var goalIdConsultion = -1


    companion object {

        private const val ARG_CAUGHT = "myFragment_caught"

        /**
         * The consultation id goes under the literal key "consultionId", which the refresh
         * listener reads back, and the goal id goes under the shared Constants key.
         */
        fun newInstance(idCounsultion: Int, goalIdConsultion: Int): DrugListFragment {
            val args = Bundle()
            val fragment = DrugListFragment()
            args.putInt("consultionId", idCounsultion)
            args.putInt(Constants.GOAL_CONSULTION_ID, goalIdConsultion)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.drug_list_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // getInt gives 0 when the key is absent, so the -1 fallback applies only when the fragment
        // has no arguments at all.
        goalIdConsultion = arguments?.getInt(Constants.GOAL_CONSULTION_ID) ?: -1
        // This must run before initSwipeToRefresh, because the observer reads the adapter's item
        // count and casts the adapter in showItem.
        initRecyclerView()
        // Scoping to parentFragment shares one view model instance, and its refresh state, with
        // the parent; the !! throws if this fragment is not nested in another fragment.
        consultionDetailReplyViewModel =
            ViewModelProviders.of(parentFragment!!).get(ConsultionDetailReplyViewModel::class.java)
        initSwipeToRefresh()
    }


    private fun initRecyclerView() {
        requireView().rcvDrugs.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = DrugListAdapter()
            addItemDecoration(DividerDecoration(activity!!, 1))
        }
    }

    // The observer is registered with viewLifecycleOwner, so updates stop when the view is
    // destroyed; the view model must already be assigned.
    private fun initSwipeToRefresh() {
        consultionDetailReplyViewModel.consultionDetailRefreshState.observe(
            viewLifecycleOwner,
            Observer { it ->
                val itemCount = requireView().rcvDrugs?.adapter?.itemCount ?: 0
                // The swipe spinner is only started by this state once the list already has rows,
                // but it is always cleared when loading is not running.
                if (itemCount > 0 || it !is Outcome.Runing) requireView().usersSwipeRefreshLayout.isRefreshing =
                    it is Outcome.Runing
                // Turns each outcome into a Response for the loading helper: Runing with progress
                // 40 gives Response(progress = 40), while Success and any other state give
                // progress 100.
                val response: Response = when (it) {
                    is Outcome.Runing -> Response(progress = it.progress)
                    is Outcome.Failure -> Response(e = it.e)
                    is Outcome.Empty -> Response(message = it.message)
                    else -> Response(progress = 100)
                }
                // Passes the response to setLoadingState, together with the empty/error wrapper
                // and the view model.
                setLoadingState(
                    response,
                    null,
                    requireView().wraperEmptyError as LinearLayout,
                    consultionDetailReplyViewModel as BaseViewModel
                )
                // The raw data passes through ConsultionDetailDataMapper first, and its result
                // through ConsultionDetailMapper, to build the ConsultionDetail shown.
                if (it is Outcome.Success) {
                    showItem(
                        ConsultionDetailMapper().transform(
                            ConsultionDetailDataMapper().transform(
                                it.data
                            )
                        )
                    )
                } else if (it is Outcome.Failure) {
                    showError(it.e)
                }
            })

        // A swipe reloads the details with the consultation id from the arguments and the stored
        // goal id; the !! throws if the fragment was built without arguments.
        requireView().usersSwipeRefreshLayout.setOnRefreshListener {
            consultionDetailReplyViewModel.getAdviceDetail(
                arguments!!.getInt("consultionId"),
                goalIdConsultion
            )
        }
    }

    override fun showLoading(process: Int) {
    }

    override fun showError(error: Throwable) {
    }

    // With one or more drugs the adapter gets the list; otherwise its previous items stay and the
    // empty message is shown. Either way the adapter is notified.
    override fun showItem(t: ConsultionDetail) {
        (requireView().rcvDrugs.adapter as DrugListAdapter).also { adepter ->
            val size = t.medicDetails?.drugsDescription?.size ?: 0
            // When medicDetails or drugsDescription is null, size is 0, so this case also shows
            // the no-drug message.
            if (size > 0)
                adepter.items = t.medicDetails?.drugsDescription
            else {
                requireView().wraperEmptyError.visibility = View.VISIBLE
                requireView().showMessageTextView.visibility = View.VISIBLE
                requireView().showMessageTextView.text =
                    getString(R.string.no_drug_for_consultion)
            }
            adepter.notifyDataSetChanged()
        }
    }


}
