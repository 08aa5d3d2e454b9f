/*
 * Shows a QR code for a consultation passed in through the fragment arguments. newInstance packs
 * the consultation id, grade, category title, consultation code and goal id into the argument
 * bundle. onViewCreated reads the id, encrypts it with a prefix, renders a JPG QR code on an io
 * thread and loads the resulting file into imvQrCode with Picasso on the main thread. That
 * subscription lives in sub, which is created in onViewCreated and disposed in onDestroyView, so
 * those two calls must pair. initSwipeToRefresh turns the view model's refresh Outcome into a
 * Response for setLoadingState and, on success, maps the data through two mappers into showItem.
 */
package com.norteria.jou.fragment

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import com.norteria.common.custom.AESUtils
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.data.mapper.consultion_detail.ConsultionDetailDataMapper
import com.norteria.jou.R
import com.norteria.jou.mapper.consultion_detail_mapper.ConsultionDetailMapper
import com.norteria.jou.model.consultion_detail.ConsultionDetail
import com.norteria.jou.viewmodel.ConsultionDetailReplyViewModel
import com.squareup.picasso.Picasso

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.more_patient_fragment.*

import net.glxn.qrgen.android.QRCode
import net.glxn.qrgen.core.image.ImageType

class MoreTempPatientFragment : ShowFragment<ConsultionDetail>() {


    private lateinit var consultionDetailReplyViewModel: ConsultionDetailReplyViewModel


    /**
     * Created anew in onViewCreated for each view, so a disposed container is never reused;
     * onDestroyView relies on onViewCreated having run first, or the lateinit read throws.
     */
    private lateinit var sub: CompositeDisposable

    /**
     * Stays -1 only when arguments is null, since a bundle that lacks the key yields 0.
     */
    private var goalIdConsultion = -1

    companion object {
        fun newInstance(
            idCounsultion: Int,
            gradeId: Int,
            categoryTitle: String,
            consultionCode: String,
            goalIdConsultion: Int
        ): MoreTempPatientFragment {
            // The values are put in the arguments bundle rather than in fields, so the framework
            // restores them when it recreates the fragment.
            return MoreTempPatientFragment().apply {
                arguments = Bundle().apply {
                    putInt("consultionId", idCounsultion)
                    putInt(Constants.ARG_GRADE_ID, gradeId)
                    putString(Constants.ARG_CATEGORY_SELECTED, categoryTitle)
                    putString(Constants.ARG_CONSULTION_CODE, consultionCode)
                    putInt(Constants.GOAL_CONSULTION_ID, goalIdConsultion)

                }

            }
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
        // Side length is 200 dp converted with the system density, so density 2.0 gives a 400 by
        // 400 pixel image; if arguments is null, the id text becomes "null". This catch only sees
        // errors thrown while building and subscribing the chain, while failures inside the
        // callable go to the error callback.
        try {
            // Builds a QR code image of the encrypted consultation id off the main thread
            sub.add(Flowable.fromCallable {
                // If the id key is absent, getInt returns 0, so the QR code encodes "#Tebcall0".
                QRCode.from(AESUtils.encrypt("#Tebcall" + arguments?.getInt("consultionId").toString())).to(
                    ImageType.JPG
                )
                    .withSize(
                        (200 * Resources.getSystem()
                            .displayMetrics.density).toInt(),
                        (200 * Resources.getSystem().displayMetrics.density).toInt()
                    ).file()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ file ->
                    Picasso.get().load(file).error(R.drawable.ic_doctor)
                        .into(imvQrCode)
                }, {
                    // Errors from encryption, QR rendering or file writing end here, and imvQrCode
                    // is not updated.
                    it.printStackTrace()
                })

            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)
        goalIdConsultion = arguments?.getInt(Constants.GOAL_CONSULTION_ID) ?: -1

    }


    private fun initSwipeToRefresh() {
        // Observed with viewLifecycleOwner so updates stop with the view;
        // consultionDetailReplyViewModel must be assigned before this runs, or the lateinit access
        // throws.
        consultionDetailReplyViewModel.consultionDetailRefreshState.observe(viewLifecycleOwner, Observer {
            // Success and any other unlisted Outcome fall to the else branch and report progress
            // 100.
            val response =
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
                    else -> Response(progress = 100)
                }
            // Unlike the transaction list, no swipe layout is passed here.
            setLoadingState(
                response,
                null,
                wraperEmptyError as LinearLayout,
                consultionDetailReplyViewModel
            )
            if (it is Outcome.Success) {
                // The raw data goes through the data-layer mapper first, and its result then goes
                // through the UI mapper into a ConsultionDetail.
                ConsultionDetailMapper().transform(
                    ConsultionDetailDataMapper().transform(
                        it.data
                    )
                ).apply {
                    showItem(this)
                }
            } else if (it is Outcome.Failure)
                showError(it.e)
        }
        )
    }

    override fun showItem(t: ConsultionDetail) {

    }

    override fun showError(error: Throwable) {

    }

    override fun showLoading(process: Int) {

    }

    override fun onDestroyView() {
        // Disposing cancels a QR job that is still running, so its callback cannot reach imvQrCode
        // after the view is gone.
        sub.dispose()
        super.onDestroyView()
    }


}
