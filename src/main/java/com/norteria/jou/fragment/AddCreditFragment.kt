/*
 * Lets the user top up their account credit: it shows the current credit and profile picture,
 * checks the amount typed into the field, and asks CreditRefIdViewModel for a reference id. When
 * that request succeeds, the id is appended to a payment URL and BackFromPaymentActivity is
 * started for a result. onActivityResult reads the returned status, reports success or failure,
 * and on success asks HomeViewModel to reload the user, whose observer passes the new credit to
 * showItem. Both view models must be created in onActivityCreated before their observers are
 * attached, because the fields are lateinit. The credit shown at start is the shared MyApp.credit
 * value, which showItem also writes.
 */
package com.norteria.jou.fragment

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.snackbar.Snackbar
import com.norteria.common.custom.toRial
import com.norteria.common.custom.toTomanAndSeperateCamma
import com.norteria.common.util.CircleTransform
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.common.util.hideKeyboard
import com.norteria.data.credit.GetRefIdDataRepository
import com.norteria.data.credit.GetRefIdDataStoreFactory
import com.norteria.data.credit.UserCreditDataRepository
import com.norteria.data.credit.UserCreditDataStoreFactory
import com.norteria.data.mapper.HomeUserDataMapper
import com.norteria.data.mapper.RefIdDataMapper
import com.norteria.data.mapper.UserCreditDataMapper
import com.norteria.data.message.HomeUserDataRepository
import com.norteria.data.message.HomeUserDataStoreFactory
import com.norteria.data.request.GetRefIdRequest
import com.norteria.domain.interactor.GetRefId
import com.norteria.domain.interactor.GetUserCredit
import com.norteria.domain.interactor.UnreadMessage
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.activity.BackFromPaymentActivity
import com.norteria.jou.factory.CreditRefIdViewModelFactory
import com.norteria.jou.factory.HomeViewModelFactory
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.HomeMapper
import com.norteria.jou.mapper.RefIdMapper
import com.norteria.jou.mapper.UserCreditMapper
import com.norteria.jou.model.HomeUser
import com.norteria.jou.viewmodel.CreditRefIdViewModel
import com.norteria.jou.viewmodel.HomeViewModel
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.add_credit_fragment.*

class AddCreditFragment : ShowFragment<HomeUser>() {

    private lateinit var homeViewModel: HomeViewModel
    private lateinit var creditRefIdViewModel: CreditRefIdViewModel
    var dialog: AlertDialog? = null


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.add_credit_fragment, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.main_menu, menu)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //      ------------------   Hide KeyBord in this frame  ------------------
        ViewCompat.setLayoutDirection(edtAddCredit, ViewCompat.LAYOUT_DIRECTION_LTR)
        // Touching the background hides the keyboard. Returning false leaves the touch unconsumed,
        // so the event still travels on as usual.
        container.setOnTouchListener { v, _ ->
            v.hideKeyboard()
            false
        }

        // The image path is picked by the current role. A missing doctor or patient record becomes
        // an empty string, which setImageProfile turns into the placeholder image.
        setImageProfile(
                if (MyApp.role == Consts.DOCTOR_ROLE)
                    MyApp.doctorInfo?.image ?: ""
                else
                    MyApp.patientInfo?.image ?: "")

        // Shows the last credit held in MyApp right away, before any network refresh arrives.
        showPrice(MyApp.credit)

        imvClose.setOnClickListener {
            hideKeyboard()
            activity!!.onBackPressed()
        }

        // ------------------   Bind View Model    ------------------
        val unreadDataStoreFactory = HomeUserDataStoreFactory()
        val unreadEntityRepository = HomeUserDataRepository(unreadDataStoreFactory, HomeUserDataMapper())

        // ViewModelProviders keeps one HomeViewModel per fragment scope. The factory and the
        // repositories built above only matter when the view model is first created, and later
        // calls return the same instance.
        homeViewModel = ViewModelProviders.of(
                this,
                HomeViewModelFactory(UnreadMessage(unreadEntityRepository), HomeMapper())
        ).get(HomeViewModel::class.java)

        val creditDataStoreFactory = UserCreditDataStoreFactory()
        val creditEntityRepository = UserCreditDataRepository(creditDataStoreFactory, UserCreditDataMapper())

        val refIdDataStoreFactory = GetRefIdDataStoreFactory()
        val refIdEntityRepository = GetRefIdDataRepository(refIdDataStoreFactory, RefIdDataMapper())

        creditRefIdViewModel = ViewModelProviders.of(
                this,
                CreditRefIdViewModelFactory(
                        GetUserCredit(creditEntityRepository),
                        UserCreditMapper(),
                        GetRefId(refIdEntityRepository),
                        RefIdMapper())
        ).get(CreditRefIdViewModel::class.java)
        // The observers are attached only after both view models exist, and they are tied to
        // viewLifecycleOwner, so they are dropped when the view is destroyed.
        initSwipeToRefresh()

        initRefIdwipeToRefresh()

        txvApplayCredit.setOnClickListener {
            if (isAmountValidated()) {
                // The amount is re-read and cleaned here the same way isAmountValidated did. For
                // example, "1,500" becomes "1500", so toInt cannot fail once validation has
                // passed.
                var amount = edtAddCredit.text.toString().trim().replace(",", "")
                creditRefIdViewModel.getRefId(GetRefIdRequest(amount.toInt().toRial().toString()))
            }
        }
    }


    private fun initSwipeToRefresh() {


        // Each Outcome becomes a Response for setLoadingState. Running carries its progress,
        // Failure its exception, Empty its message, and any other state, including Success, is
        // reported as progress 100.
        homeViewModel
                .refreshState
                .observe(viewLifecycleOwner, Observer { it1 ->
                    val response =
                            when (it1) {
                                is Outcome.Runing -> Response(null, null, it1.progress)
                                is Outcome.Failure -> Response(it1.e, null, null)
                                is Outcome.Empty -> Response(null, it1.message, null)
                                else -> Response(null, null, 100)
                            }


                    setLoadingState(response, null, wraperEmptyError as LinearLayout, homeViewModel)

                    if (it1 is Outcome.Success) {
                        // The raw data goes through the data-layer mapper and then the
                        // presentation mapper to build the HomeUser that showItem expects.
                        showItem(HomeMapper().transform(HomeUserDataMapper().transform(it1.data)))
                    } else if (it1 is Outcome.Failure) {
                        showError(it1.e)
                    }
                })
    }

    private fun initRefIdwipeToRefresh() {


        creditRefIdViewModel
                .refIdState
                .observe(viewLifecycleOwner, Observer { it1 ->
                    val response =
                            when (it1) {
                                is Outcome.Runing -> Response(null, null, it1.progress)
                                is Outcome.Failure -> Response(it1.e, null, null)
                                is Outcome.Empty -> Response(null, it1.message, null)
                                else -> Response(null, null, 100)
                            }

                    setLoadingState(response, null, wraperEmptyError as LinearLayout, creditRefIdViewModel)

                    if (it1 is Outcome.Success) {
                        // The reference id returned in the message field is appended to a fixed
                        // base URL, and the result is passed to the payment screen as an extra.
                        val i = Intent(activity!!, BackFromPaymentActivity::class.java).apply {
                            putExtra(Constants.URL_PAYMENT, "http://203.0.113.10/" + it1.data.message)
                        }
                        // The request is started from the hosting activity using the
                        // PAYMENT_REQUEST code.
                        activity!!.startActivityForResult(i, Consts.PAYMENT_REQUEST)
                    } else if (it1 is Outcome.Failure) {
                        showError(it1.e)
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data != null) {
            // A result is handled here only when the status extra contains the expected gateway
            // marker and the result is RESULT_OK. A result with a null status or without the
            // marker is ignored.
            if (data.getStringExtra(Constants.ARG_PAYMENT_STATUS)?.contains("rahyab") == true && resultCode == RESULT_OK) {

                // Inside an OK result, a status containing "success" counts as paid. Any other
                // status shows the failure bar.
                if (data.getStringExtra(Constants.ARG_PAYMENT_STATUS)?.contains("success") == true) {
                    // Reloading the user info updates MyApp.credit and the label through the
                    // refreshState observer and showItem.
                    homeViewModel.getHomeUserInfo("")
                    val msg = getString(R.string.ok_billing)
                    showMessageBar(msg, object : Snackbar.Callback() {
                        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                            // The screen closes only after the success message is dismissed, so
                            // the user sees it first.
                            activity!!.onBackPressed()
                        }
                    }, false)
                } else {
                    val msg = getString(R.string.fail_billing)
                    showErrorBar(msg)
                }
            }
        }

        if (data != null) {


            // A cancelled result that carries the gateway marker is also reported as a failed
            // payment. Other result codes are ignored.
            if (data.getStringExtra(Constants.ARG_PAYMENT_STATUS)?.contains("rahyab") == true && resultCode == RESULT_CANCELED) {
                val msg = getString(R.string.fail_billing)
                showErrorBar(msg)
            }
        }
    }

    private fun showPrice(rawPrice: Int) {
        // The label is built from a format string with the amount already formatted by
        // toTomanAndSeperateCamma.
        val priceLabel = String.format(getString(R.string.my_creadit_home), rawPrice.toTomanAndSeperateCamma())
        var creaditSpan = SpannableString(priceLabel)
        var endpoint = priceLabel.indexOf("تومان", 0, false)
        // The accent color runs from fixed offset 9 up to, but not including, the first match of
        // the unit word. This requires that word to appear at an index of at least 9 in the
        // formatted label.
        creaditSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.colorAccent)), 9, endpoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        txvCredit.text = creaditSpan

    }

    private fun setImageProfile(address: String?) {
        // A null or empty path loads the local person icon. Otherwise the remote image is loaded,
        // falling back to the doctor icon if it fails, and both results are cropped to a circle.
        if (address.isNullOrEmpty())
            Picasso.get()
                    .load(R.drawable.ic_person)
                    .transform(CircleTransform())
                    .into(imvPerson)
        else Picasso.get()
                .load("http://203.0.113.10/$address")
                .transform(CircleTransform())
                .error(R.drawable.ic_doctor)
                .into(imvPerson)
    }

    fun isAmountValidated(): Boolean {
        // Commas are stripped before parsing, so "12,000" parses as 12000. Text that still is not
        // an integer, including an empty field, gives null and the invalid-amount error.
        val amount = edtAddCredit.text.toString().trim().replace(",", "").toIntOrNull()
        if (amount == null) {
            edtAddCredit.error = resources.getString(R.string.invalid_amount)
            return false
        } else {
            // Accepted amounts lie in the range 200 to 999999. For example, 199 gets the too-small
            // error and 1000000 gets the out-of-range error.
            if (amount < 200) {
                edtAddCredit.error = resources.getString(R.string.invalid_amount_credit)
                return false
            } else if (amount >= 1000000) {
                edtAddCredit.error = resources.getString(R.string.out_of_amount_credit)
                return false
            } else {
                tilAddCredit.isErrorEnabled = false
                return true
            }
        }
    }

    override fun showItem(item: HomeUser) {
        // The credit is stored in MyApp before it is drawn, so the next time the fragment opens it
        // shows the refreshed value.
        MyApp.credit = item.credit
        showPrice(item.credit)

    }

    override fun showError(error: Throwable) {
    }

    override fun showLoading(process: Int) {
    }
}
