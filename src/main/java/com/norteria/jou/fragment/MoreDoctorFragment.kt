/*
 * Shows three labelled rows of patient info from a consultation detail in a list. newInstance
 * packs two consultation ids into the arguments. onActivityCreated sets up the RecyclerView and
 * takes the ConsultionDetailReplyViewModel held by the parent fragment, then starts observing its
 * refresh state. Each refresh Outcome goes to setLoadingState, and a Success is turned into a
 * ConsultionDetail that showItem writes into the adapter.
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
import androidx.recyclerview.widget.RecyclerView
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.data.mapper.consultion_detail.ConsultionDetailDataMapper
import com.norteria.jou.R
import com.norteria.jou.adapters.MoreListAdapter
import com.norteria.jou.mapper.consultion_detail_mapper.ConsultionDetailMapper
import com.norteria.jou.model.Category
import com.norteria.jou.model.consultion_detail.ConsultionDetail
import com.norteria.jou.viewmodel.ConsultionDetailReplyViewModel

class MoreDoctorFragment : ShowFragment<ConsultionDetail>() {
    private lateinit var consultionDetailReplyViewModel: ConsultionDetailReplyViewModel

    private var goalIdConsultion = -1

    companion object {
        private const val ARG_CAUGHT = "myFragment_caught"
        /**
         * Both ids go into the arguments Bundle, the first under the literal key "consultionId"
         * and the second under Constants.GOAL_CONSULTION_ID.
         */
        fun newInstance(idCounsultion: Int, goalIdConsultion: Int): MoreDoctorFragment {
            val args = Bundle()
            val fragment = MoreDoctorFragment()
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
        return inflater.inflate(R.layout.more_list_fragment, container, false)

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The -1 fallback applies only when arguments is null; if the Bundle lacks the key, getInt
        // returns 0.
        goalIdConsultion = arguments?.getInt(Constants.GOAL_CONSULTION_ID) ?: -1
        requireView().findViewById<RecyclerView>(R.id.rcvMore).apply {
            layoutManager = LinearLayoutManager(activity)
        }
        // The click lambda does nothing. showItem later casts this adapter back to
        // MoreListAdapter, so it must stay that type.
        requireView().findViewById<RecyclerView>(R.id.rcvMore).adapter = MoreListAdapter {}
        // Scoping to parentFragment gives every child of that parent the same ViewModel instance;
        // the !! throws if this fragment is not nested in another fragment.
        consultionDetailReplyViewModel = ViewModelProviders.of(parentFragment!!).get(ConsultionDetailReplyViewModel::class.java)
        initSwipeToRefresh()
    }

    private fun initSwipeToRefresh() {
        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed and
        // requireView inside it has a view to return.
        consultionDetailReplyViewModel.consultionDetailRefreshState.observe(viewLifecycleOwner, Observer {
            // Success and any other state fall to the else branch, e.g. a Success gives
            // Response(null, null, 100), i.e. full progress with no error or message.
            setLoadingState(
                    when (it) {
                        is Outcome.Runing -> Response(null, null, it.progress)
                        is Outcome.Failure -> Response(it.e, null, null)
                        is Outcome.Empty -> Response(null, it.message, null)
                        else -> Response(null, null, 100)
                    },
                    null,
                    requireView().findViewById<View>(R.id.wraperEmptyError) as LinearLayout
                    , consultionDetailReplyViewModel
            )
            if (it is Outcome.Success) {
                // The raw data passes through the data-layer mapper first, then the UI mapper, to
                // reach the ConsultionDetail type showItem takes.
                showItem(ConsultionDetailMapper().transform(ConsultionDetailDataMapper().transform(it.data)))
            } else if (it is Outcome.Failure) {
                showError(it.e)
            }

        })
    }


    override fun showItem(t: ConsultionDetail) {
        val adepter = requireView().findViewById<RecyclerView>(R.id.rcvMore).adapter as MoreListAdapter
        // The list is replaced whole on every Success; a null patientInfo or field leaves that
        // row's slug null.
        adepter.items = (arrayListOf(
                Category(title = "رشته تحصیلی", slug = t.patientInfo?.height?.toString(), image = null),
                Category(title = "آخرین مدرک تحصیلی", slug = t.patientInfo?.weight?.toString(), image = null),
                Category(title = "شغل", slug = t.patientInfo?.sensitivities, image = null)
        ))
        // Needed because items was swapped, not edited in place.
        adepter.notifyDataSetChanged()

    }

    override fun showError(error: Throwable) {

    }

    override fun showLoading(process: Int) {
    }

}
