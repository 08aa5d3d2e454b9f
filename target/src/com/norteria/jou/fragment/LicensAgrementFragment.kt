package com.norteria.jou.fragment

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norteria.common.custom.setToolbar
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.common.util.Utils
import com.norteria.data.license_agreement.GetLicenseDataRepository
import com.norteria.data.license_agreement.GetLicenseDataStoreFactory
import com.norteria.data.license_agreement.SetLicenseDataRepository
import com.norteria.data.license_agreement.SetLicenseDataStoreFactory
import com.norteria.data.mapper.AgreementDataMapper
import com.norteria.data.request.LicenseAgreementRequest
import com.norteria.domain.interactor.GetLicenseAgreement
import com.norteria.domain.interactor.SetLicenseAgreement
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.factory.LicenseAgreementViewModelFactory
import com.norteria.jou.helper.Consts
import com.norteria.jou.interfaces.LicenseAgrementListener
import com.norteria.jou.model.Agreement
import com.norteria.jou.viewmodel.LicenseAgreementViewModel

/**
 * Shows the license agreement for the current role and records whether it was accepted.
 */
class LicensAgrementFragment : ShowFragment<Agreement>() {

    private lateinit var licenceViewModel: LicenseAgreementViewModel
    private lateinit var license: LicenseAgrementListener

    private var fromNeededForm: Boolean = false

    companion object {


        /**
         * The flag is kept in the arguments Bundle so it survives the fragment being recreated.
         */
        fun newInstance(fromNeededForm: Boolean): LicensAgrementFragment {
            val args = Bundle()
            val fragment = LicensAgrementFragment()
            args.putBoolean(Constants.ARG_FROM_NEED_INFORMATION, fromNeededForm)
            fragment.arguments = args
            return fragment
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag falls back to false when the fragment was created without arguments.
        fromNeededForm = arguments?.getBoolean(Constants.ARG_FROM_NEED_INFORMATION) ?: false
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.license_agreement_fragment, container, false)
    }

    private val agrementContentDoctor = "<html>\n" +
            "<body style=\"direction: rtl;text-align: right;padding:50px;font-size:14px;\">\n" +
            " <string name=\"transfer\">\u200cشما به عنوان مشاور، جهت استفاده از این اپلیکیشن و ارائه مشاوره " +
            " باید از مسئولیت های زیر آگاه شده و آن ها را بپذیرید:<br><br>" +
            "&#8226; شخصا با تمام دقت پاسخگوی مشاوره ها بوده و هیچگونه حق واگذاری به غیر را " +
            "در هیچ مورد ندارم.<br>" +
            "&#8226;  طبق موازین علمی، شرعی و قانونی با رعایت موازین حرفه ای انجام وظیفه کرده و " +
            "از هرگونه سهل انگاری در وظایف قانونی بپرهیزم.<br></string></html>"


    private val agrementContentPatient =
            "پژوهشگر باید در عضویت انجمن کتابداری و اطلاع\u200cرسانی ایران باشد. تمامی آثار و " +
            "محتوای علمی، ویدئو و فایل صوتی جز قانون کپی رایت می\u200cباشد.\t\n" +
            "مهم است درک کنیم که قانون کپی رایت \" شکل بیان مادی\" یک کار خاص را پوشش می\u200cدهد نه " +
            "مفاهیم ایده\u200cهای آن را.\n"


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The host activity must implement LicenseAgrementListener, or this cast throws
        // ClassCastException.
        license = activity as LicenseAgrementListener

        val toolbar = requireView().findViewById(R.id.toolbar) as Toolbar
        setToolbar(toolbar, getString(R.string.agreement_license), true)

        val getDataSource = GetLicenseDataRepository(GetLicenseDataStoreFactory(), AgreementDataMapper())
        val getLicenseAgreementInteractor = GetLicenseAgreement(getDataSource)

        val setDataSource = SetLicenseDataRepository(SetLicenseDataStoreFactory(), AgreementDataMapper())
        val setLicenseAgreementInteractor = SetLicenseAgreement(setDataSource)

        // After a configuration change the existing ViewModel is returned, and the newly built
        // interactors are not used.
        licenceViewModel = ViewModelProviders.of(
                this, LicenseAgreementViewModelFactory(
                getLicenseAgreementInteractor, setLicenseAgreementInteractor
        )
        ).get(LicenseAgreementViewModel::class.java)

        // This lets the TextView scroll long agreement text by itself.
        requireView().findViewById<AppCompatTextView>(R.id.txvLicenseContent).movementMethod = ScrollingMovementMethod()

        // Only the doctor role gets HTML text, parsed through Utils.fromHtml. Every other role
        // gets the plain string.
        if (MyApp.role == Consts.DOCTOR_ROLE) {

            requireView().findViewById<AppCompatTextView>(R.id.txvLicenseContent).text =
                    Utils.fromHtml(
                            agrementContentDoctor
                    )
        } else {

            requireView().findViewById<AppCompatTextView>(R.id.txvLicenseContent).text =
                    agrementContentPatient
        }


        // The button stays disabled until the first load succeeds. That success handler also sets
        // MyApp.acceptedLicense, which the click handler reads, so the click never acts on an
        // unset flag.
        requireView().findViewById<AppCompatButton>(R.id.applayAgrement).isEnabled = false


        licenceViewModel.getLicenseAgreement()

        requireView().findViewById<AppCompatButton>(R.id.applayAgrement).setOnClickListener {

            // If the user has not yet accepted, the click sends the acceptance request. If
            // acceptance is already recorded, the click only closes the screen.
            if (!MyApp.acceptedLicense) {
                licenceViewModel.setLicenseAgreement(
                        LicenseAgreementRequest()
                )
            } else {
                activity!!.onBackPressed()
            }
        }

        initGetLicenseAgreementSwipeToRefresh()
        initSetLicenseAgreementSwipeToRefresh()

    }

    private fun initGetLicenseAgreementSwipeToRefresh() {

        // Observing with viewLifecycleOwner drops this observer when the view is destroyed, so a
        // recreated view does not get duplicate callbacks.
        licenceViewModel.getLicenseRefreshState().observe(viewLifecycleOwner, Observer {

            // Running reports its progress, Failure its error and Empty its message. Any other
            // outcome, such as Success, reports 100 so loading is shown as finished.
            var response =
                    when (it) {
                        is Outcome.Runing -> Response(null, null, it.progress)
                        is Outcome.Failure -> Response(it.e, null, null)
                        is Outcome.Empty -> Response(null, it.message, null)
                        else -> Response(null, null, 100)
                    }
            // This throws if the layout has no wraperEmptyError view.
            setLoadingState(response, null, requireView().findViewById<LinearLayout>(R.id.wraperEmptyError)
                    ?: throw TypeCastException("null cannot be cast to non-null type android.widget.LinearLayout"), licenceViewModel)
            when (it) {

                is Outcome.Success -> {

                    requireView().findViewById<AppCompatButton>(R.id.applayAgrement).isEnabled = true
                    // A positive message value counts as accepted. Zero or a negative value counts
                    // as not accepted.
                    MyApp.acceptedLicense = it.data.message > 0

                }
            }
        })
    }

    private fun initSetLicenseAgreementSwipeToRefresh() {

        licenceViewModel.getLicenseSetRefreshState().observe(viewLifecycleOwner, Observer {

            var response =
                    when (it) {
                        is Outcome.Runing -> Response(null, null, it.progress)
                        is Outcome.Failure -> Response(it.e, null, null)
                        is Outcome.Empty -> Response(null, it.message, null)
                        else -> Response(null, null, 100)
                    }
            setLoadingState(response, null, requireView().findViewById<LinearLayout>(R.id.wraperEmptyError)
                    ?: throw TypeCastException("null cannot be cast to non-null type android.widget.LinearLayout"), licenceViewModel)
            when (it) {
                is Outcome.Success -> {

                    MyApp.acceptedLicense = it.data.message > 0

                    // When opened from the needed-information flow, the listener is told only
                    // after a confirmed acceptance. Every other outcome just goes back.
                    if (fromNeededForm) {

                        if (MyApp.acceptedLicense)
                            license.accepted(true)
                        else activity!!.onBackPressed()
                    } else {
                        activity!!.onBackPressed()
                    }
                }
                is Outcome.Failure -> {
                    showError(it.e!!)
                }
            }
        })
    }

    override fun showItem(item: Agreement) {

    }

    override fun showLoading(process: Int) {
    }

    override fun showError(error: Throwable) {

    }



}
