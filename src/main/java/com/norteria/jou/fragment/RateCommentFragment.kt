/*
 * Shows a screen where the user rates a consultation with a doctor, using a star bar, a comment
 * box and, for ratings below 4, a grid of dissatisfaction options. Submitting sends the rating as
 * a JSON RateRequest through RateViewModel, and leaving without submitting sends an empty rating
 * of "-1" instead. Both requests report back through the view model's refreshState, which drives
 * the loading view and, on success, a snackbar whose dismissal leaves the screen. The back-press
 * callback, the noRateServiceCall flag and the apply button's enabled state decide together
 * whether a back press sends, waits or leaves.
 */
package com.norteria.jou.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.norteria.common.util.CircleTransform
import com.norteria.common.util.Constants
import com.norteria.common.util.Constants.ARG_CONSULTION_CATEGORY_NAME
import com.norteria.common.util.Constants.ARG_CONSULTION_ID
import com.norteria.common.util.Constants.ARG_DOCTOR_NAME_SELECTED
import com.norteria.common.util.Constants.ARG_GRADE_ID
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.data.mapper.RateDataMapper
import com.norteria.data.rate.RateDataRepository
import com.norteria.data.rate.RateDataStoreFactory
import com.norteria.data.request.RateRequest
import com.norteria.domain.interactor.SetRate
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.adapters.RateListAdapter
import com.norteria.jou.factory.RateViewModelFactory
import com.norteria.jou.mapper.RateMapper
import com.norteria.jou.model.ItemIcon
import com.norteria.jou.model.convertToCsvForRate
import com.norteria.jou.viewmodel.RateViewModel
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.rate_comment_fragment.*

class RateCommentFragment : ShowFragment<String>() {

    // Set in onAttach and set to null once removed, so removal happens at most once.
    private var backPressCallback: OnBackPressedCallback? = null

    // Stays false until the empty rating is sent or a result snackbar is dismissed. While it is
    // false, back presses are intercepted, and showItem reads it to tell which request succeeded.
    var noRateServiceCall: Boolean = false
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered below with this fragment as lifecycle owner, so while enabled it gets back
        // presses before the activity does.
        backPressCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // A false from handleBack lets the press go on to the activity's own back handling.
                if (!handleBack()) { isEnabled = false; requireActivity().onBackPressed(); isEnabled = true }
            }
            fun handleBack(): Boolean {
                // Leaving without rating sends an empty rating ("-1") first. While the user's own
                // rating is being sent the press is held; its result leaves the screen.
                if (!noRateServiceCall && txvApplayComment?.isEnabled != false) {
                    sendNoCommentAndRate()
                    return true
                } else
                    return !noRateServiceCall
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback!!)
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.rate_comment_fragment, container, false)
    }


    private var consultionId = 0
    private var gradeId = 0
    private var doctorName = ""
    private var categoryTitle = ""
    private lateinit var rateviewModel: RateViewModel
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Missing arguments fall back to 0 and empty strings, so a missing consultation id is sent
        // as "0".
        consultionId = arguments?.getInt(ARG_CONSULTION_ID, 0) ?: 0
        gradeId = arguments?.getInt(ARG_GRADE_ID, 0) ?: 0
        doctorName = arguments?.getString(ARG_DOCTOR_NAME_SELECTED) ?: ""
        categoryTitle = arguments?.getString(ARG_CONSULTION_CATEGORY_NAME) ?: ""
        // The use case, repository and mappers are built on every call, but ViewModelProviders
        // hands back the RateViewModel already held for this fragment if there is one.
        rateviewModel = ViewModelProviders
                .of(
                        this, RateViewModelFactory(
                        SetRate(
                                RateDataRepository(
                                        RateDataStoreFactory(),
                                        RateDataMapper()
                                )
                        ), RateMapper()
                )
                ).get(RateViewModel::class.java)

        // items belongs to the fragment, not its view, so it is emptied before refilling to keep
        // the options from doubling when the view is created again.
        items.clear()


        rcvRates.layoutManager = GridLayoutManager(
                context,
                2,
                RecyclerView.VERTICAL,
                false
        )

        // The doctor's image is cropped to a circle, and ic_doctor is shown if loading fails.
        Picasso.get().load("http://203.0.113.15/" + arguments?.getString(Constants.ARG_DOCTOR_IMAGE_SELECTED)).transform(CircleTransform())
                .error(R.drawable.ic_doctor).into(imvPerson)

        txvName.text = doctorName

        // Without dependency data the grid stays empty, and the request's csv is built from an
        // empty list.
        MyApp.dependencyData?.dissatisfaction_options?.forEach {
            items.add(ItemIcon(id = it.id, title = it.title, isSelected = false))
        }
        // Sorted by ItemIcon's own ordering. The adapter and convertToCsvForRate both work on this
        // same list instance.
        items.sort()
        rcvRates.adapter = RateListAdapter(items) {
        }
        rateBar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { _, rating, _ ->
            if (rating < 4) {
                rcvRates.visibility = View.VISIBLE
                txvFullRate.visibility = View.GONE

            } else {
                rcvRates.visibility = View.GONE
                txvFullRate.visibility = View.VISIBLE
                txvFullRate.text = getString(R.string.thanks_full_rate)

            }
        }
        txvApplayComment.setOnClickListener {

            // Disabled before sending so repeated taps cannot send twice, and so handleBack holds
            // back presses until the result arrives. A Failure enables it again.
            txvApplayComment.isEnabled = false
                    // The rating is sent as the float's string form, for example "4.0".
                    rateviewModel.setRate(
                            Gson().toJson(
                                    RateRequest(
                                            entity_id = consultionId.toString(),
                                            content = edtComment.text.toString(),
                                            rate = rateBar.rating.toString(),
                                            csv = items.convertToCsvForRate()
                                    )
                            )
                    )

        }
        imvClose.setOnClickListener {
            // Goes through the activity's back handling, so the registered callback decides
            // whether the empty rating is sent first.
            activity!!.onBackPressed()
        }
        initRateSwipeToRefresh()

    }

    val items = mutableListOf<ItemIcon>()



    fun sendNoCommentAndRate() {
        // Set before the request so showItem picks the no-vote message and the next back press
        // passes straight through.
        noRateServiceCall = true
        rateviewModel.setRate(
                Gson().toJson(
                        RateRequest(
                                entity_id = consultionId.toString(),
                                content = "",
                                rate = "-1",
                                csv = ""
                        )
                )
        )
    }

    private fun initRateSwipeToRefresh() {
        // Observed with the view's lifecycle, so updates stop when the view is destroyed. Runing
        // keeps its progress, Failure its error and Empty its message, and any other outcome,
        // Success included, counts as progress 100.
        rateviewModel.refreshState.observe(viewLifecycleOwner, Observer {
            setLoadingState(
                    when (it) {
                        is Outcome.Runing -> {
                            Response(progress = it.progress)
                        }
                        is Outcome.Failure -> {
                            Response(e = it.e)
                        }

                        is Outcome.Empty -> {
                            Response(message = it.message)
                        }
                        else -> {
                            Response(progress = 100)
                        }
                    }, wraper = wraperEmptyError as LinearLayout, viewModel = rateviewModel
            )
            // Only Success and Failure act on the screen. A Failure of either request re-enables
            // the button so the user can try again.
            when (it) {
                is Outcome.Success -> {
                    showItem(it.data.message )
                }
                is Outcome.Failure -> {
                    txvApplayComment.isEnabled = true
                }
            }
        })
    }

    override fun showLoading(process: Int) {
    }

    override fun showItem(item: String) {
        // A false flag here means the user's own rating was accepted.
        if (!noRateServiceCall) {
            showMessageBar(getString(R.string.vote_send_ok), object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    // The flag is set and the callback removed before onBackPressed, so this last
                    // press leaves the screen instead of sending the empty rating again.
                    noRateServiceCall = true
                    checkBackPressCallbackAndRemoveBackPressed()
                    activity?.onBackPressed()
                }
            })
        } else {
            // This is the result of the empty "-1" rating sent on leaving.
            showErrorBar(getString(R.string.no_vote_send), object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    noRateServiceCall = true
                    checkBackPressCallbackAndRemoveBackPressed()
                    activity?.onBackPressed()
                }
            })
        }


    }

    override fun showError(error: Throwable) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the callback only if showItem has not already done so.
        checkBackPressCallbackAndRemoveBackPressed()
    }


    private fun checkBackPressCallbackAndRemoveBackPressed() {
        // Setting the field to null makes a second call, for example onDestroy after a dismissed
        // snackbar, do nothing.
        backPressCallback?.let {
            it.remove()
            backPressCallback = null
        }
    }
}
