/*
 * Shows a QR code for the consultation above a three-row list of patient info. onViewCreated
 * builds the QR image on the io scheduler and loads it into the image view with Picasso on the
 * main thread, keeping the subscription in sub until onDestroyView disposes it. onActivityCreated
 * wires the RecyclerView to a MoreListAdapter and observes the refresh state of the
 * ConsultionDetailReplyViewModel held by the parent fragment. Each Outcome feeds setLoadingState,
 * and a Success is mapped into a ConsultionDetail that showItem turns into rows.
 */
package com.norteria.jou.fragment

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norteria.common.custom.AESUtils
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
import com.squareup.picasso.Picasso
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import net.glxn.qrgen.android.QRCode
import net.glxn.qrgen.core.image.ImageType

class MorePatientFragment : ShowFragment<ConsultionDetail>() {
    private lateinit var consultionDetailReplyViewModel: ConsultionDetailReplyViewModel
    /**
     * Created fresh in onViewCreated for each view and disposed in onDestroyView; being lateinit,
     * onDestroyView relies on onViewCreated having run.
     */
    private lateinit var sub: CompositeDisposable
    private var goalIdConsultion = -1

    companion object {
        private const val ARG_CAUGHT = "myFragment_caught"
        fun newInstance(idCounsultion: Int, goalIdConsultion: Int): MorePatientFragment {
            val args = Bundle()
            val fragment = MorePatientFragment()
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
        return inflater.inflate(R.layout.more_patient_fragment, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sub = CompositeDisposable()
        try {

            // Build the encrypted QR code image off the main thread, then show it
            sub.add(Flowable.fromCallable {
                // The text is a fixed prefix plus the consultation id, passed through
                // AESUtils.encrypt. With null arguments the id appends as "null", and a missing
                // key appends 0. The side is 200 scaled by the system display density, e.g.
                // density 2.0 gives a 400 by 400 JPG; file() hands Picasso a file rather than a
                // bitmap.
                QRCode.from(AESUtils.encrypt("#Tebcall" + this@MorePatientFragment.arguments?.getInt("consultionId")))
                        .to(ImageType.JPG)
                        .withSize((200 * Resources.getSystem().displayMetrics.density).toInt(), (200 * Resources.getSystem().displayMetrics.density).toInt()).file()
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ file ->

                        Picasso.get().load(file).error(R.drawable.ic_doctor).into(requireView().findViewById<AppCompatImageView>(R.id.imvQrCode))
                    }, {
                        // Anything thrown inside the callable, by encrypt or by the QR build,
                        // arrives here and is only printed, so the image view keeps its current
                        // content.
                        it.printStackTrace()
                    }))
        } catch (e: Exception) {
            // Catches only what is thrown while the chain is assembled and subscribed; failures on
            // the worker thread go to the onError lambda above instead.
            e.printStackTrace()
        }


    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Null arguments give -1, but a Bundle without the key gives 0.
        goalIdConsultion = arguments?.getInt(Constants.GOAL_CONSULTION_ID) ?: -1
        requireView().findViewById<RecyclerView>(R.id.rcvMore).apply {
            layoutManager = LinearLayoutManager(activity)
        }
        // showItem casts this back to MoreListAdapter, so the adapter must stay that type.
        requireView().findViewById<RecyclerView>(R.id.rcvMore).adapter = MoreListAdapter {}
        // parentFragment!! throws when this fragment is not a child fragment; otherwise the
        // ViewModel instance is the one the parent and its other children see.
        consultionDetailReplyViewModel = ViewModelProviders.of(parentFragment!!).get(ConsultionDetailReplyViewModel::class.java)
        initSwipeToRefresh()

    }


    private fun initSwipeToRefresh() {
        // Observing with viewLifecycleOwner ends delivery when the view goes, which keeps the
        // requireView calls inside valid.
        consultionDetailReplyViewModel.consultionDetailRefreshState.observe(viewLifecycleOwner, Observer {
            // Runing passes its progress, Failure its error and Empty its message; Success and any
            // other state become progress 100 with no error or message.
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
                // Two mappers run in order, the data-layer one and then the UI one, to build the
                // ConsultionDetail showItem expects.
                showItem(ConsultionDetailMapper().transform(ConsultionDetailDataMapper().transform(it.data)))
            } else if (it is Outcome.Failure) {
                // showError has an empty body, so a failure shows only through setLoadingState.
                showError(it.e)
            }

        })
    }


    override fun showItem(t: ConsultionDetail) {
        // Rows come from patientInfo height, weight and sensitivities; any null along the chain
        // leaves that row's slug null.
        val adepter = requireView().findViewById<RecyclerView>(R.id.rcvMore).adapter as MoreListAdapter
        // The third row is the job, saved as sensitivities.
        adepter.items = (arrayListOf(
                Category(title = "رشته تحصیلی", slug = t.patientInfo?.height?.toString(), image = null),
                Category(title = "آخرین مدرک تحصیلی", slug = t.patientInfo?.weight?.toString(), image = null),
                Category(title = "شغل", slug = t.patientInfo?.sensitivities, image = null)
        ))
        // The whole items list was replaced, so a full refresh is needed.
        adepter.notifyDataSetChanged()

    }

    override fun showError(error: Throwable) {

    }

    override fun showLoading(process: Int) {
    }

    override fun onDestroyView() {
        // Disposing before super stops a pending QR load from calling requireView after the view
        // is gone, where it would throw.
        sub.dispose()
        super.onDestroyView()
    }

}
