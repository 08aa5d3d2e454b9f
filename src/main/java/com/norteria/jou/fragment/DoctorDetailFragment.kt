/*
 * Shows one doctor's profile. It reads the doctor id, name, image and calling-screen code from the
 * fragment arguments, requests the detail through a view model, and fills in the name, rating,
 * location, office data, education and a chip list of categories when the result arrives. When the
 * arguments carry a deep-link user id, a separate request first converts that id to a doctor id,
 * and that request's success observer then issues the detail request. A valid add-consultation
 * click sends a patient-profile request, and that request's success decides between asking the
 * user to complete the profile and opening the consultation editor.
 */
package com.norteria.jou.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionInflater
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.google.gson.Gson
import com.norteria.common.custom.setToolbar
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.data.doctordetail.DoctorDetailDataRepository
import com.norteria.data.doctordetail.DoctorDetailDataStoreFactory
import com.norteria.data.get_patient_profile.GetPatientProfileDataRepository
import com.norteria.data.get_patient_profile.GetPatientProfileDataStoreFactory
import com.norteria.data.mapper.DoctorDetailDataMapper
import com.norteria.data.mapper.PatientGetProfileDataMapper
import com.norteria.data.mapper.UserIdtoDoctorIdDataMapper
import com.norteria.data.request.DoctorDetailRequest
import com.norteria.data.request.UserIdToDoctorIdRequest
import com.norteria.data.userid_to_doctorid.UserIdToDoctorIdDataRepository
import com.norteria.data.userid_to_doctorid.UserIdToDoctorIdDataStoreFactory
import com.norteria.domain.interactor.GetDoctorDetail
import com.norteria.domain.interactor.GetPatientProfile
import com.norteria.domain.interactor.GetUserIdToDoctorId
import com.norteria.domain.model.doctor.DoctorEntity
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.activity.NeededExtraInformationActivity
import com.norteria.jou.activity.NewDraftEditConsultionActivity
import com.norteria.jou.adapters.DoctorFieldListAdapter
import com.norteria.jou.custom.CustomSnackbar
import com.norteria.jou.dialog.YesDialogHelper
import com.norteria.jou.factory.DoctorDetailViewModelFactory
import com.norteria.jou.factory.PatientGetProfileViewModelFactory
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.DoctorDetailMapper
import com.norteria.jou.mapper.PatientGetProfileMapper
import com.norteria.jou.mapper.UserIdToDoctorIdMapper
import com.norteria.jou.model.Category
import com.norteria.jou.model.DoctorDetail
import com.norteria.jou.model.ItemIcon
import com.norteria.jou.viewmodel.DoctorDetailViewModel
import com.norteria.jou.viewmodel.PatientGetProfileViewModel
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

/**
 * Typed to DoctorDetail through ShowFragment and overrides its showItem, showError and
 * showLoading. The detail observer is what calls showItem.
 */
class DoctorDetailFragment : ShowFragment<DoctorDetail>() {

    /**
     * Code of the screen that opened this fragment. It is compared with
     * DOCTOR_SELECT_FRAGMENT_FORM, DOCTOR_IN_COUNSULTION_FORM and DOCTOR_LIST_FRAGMENT_FORM to
     * hide buttons, choose the menu and decide whether the image is reloaded from the detail.
     */
    private var wichViewIdcall = Constants.DOCTOR_LIST_FRAGMENT_FORM
    private lateinit var patientGetInfoviewModel: PatientGetProfileViewModel
    /**
     * True only after an add-consultation click has passed both availability checks. While it is
     * false, a profile success only updates the loading state and does not navigate.
     */
    private var btnAddConsultionClicke = false
    /**
     * Holds the profile-completion dialog built by fillInfoFirst and stays null until that runs.
     */
    var dialog: AlertDialog? = null
    private lateinit var doctorDetailViewModel: DoctorDetailViewModel

    companion object {
        /**
         * Packs the four values under the keys that onActivityCreated reads back. When a key is
         * missing, the read falls back to the list-screen code, doctor id 0 and an empty name and
         * image.
         */
        fun newInstance(
            wichIdCall: Int,
            doctorId: Int,
            doctorName: String,
            doctorImage: String
        ): DoctorDetailFragment {
            val fragment = DoctorDetailFragment()
            val b = Bundle()
            b.putInt(Constants.ARG_DOCTOR_DETAIL_FORM_IDES, wichIdCall)
            b.putInt(Constants.ARG_DOCTOR_ID_SELECTED, doctorId)
            b.putString(Constants.ARG_DOCTOR_NAME_SELECTED, doctorName)
            b.putString(Constants.ARG_DOCTOR_IMAGE_SELECTED, doctorImage)
            fragment.arguments = b
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Required for onCreateOptionsMenu to be called at all; the menu itself is inflated only
        // for the selection screen.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.doctor_detail_fragment, container, false)
    }

    /**
     * Starts as the argument value and is replaced by the deep-link lookup result. It is sent in
     * the detail request, the article bundle, the selection result and the consultation intent.
     */
    private var doctorId = 0
    private lateinit var doctorName: String
    /**
     * The shown doctor's categories as Category objects with parentId -1. If this list is empty,
     * the add-consultation button shows the unavailable snackbar; otherwise the whole list is
     * passed to the consultation editor.
     */
    private var childernArray = ArrayList<Category>()
    private lateinit var doctorImage: String

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        wichViewIdcall = arguments?.getInt(Constants.ARG_DOCTOR_DETAIL_FORM_IDES)
            ?: Constants.DOCTOR_LIST_FRAGMENT_FORM
        doctorId = arguments?.getInt(Constants.ARG_DOCTOR_ID_SELECTED, 0)!!
        doctorName = arguments?.getString(Constants.ARG_DOCTOR_NAME_SELECTED) ?: ""
        doctorImage = arguments?.getString(Constants.ARG_DOCTOR_IMAGE_SELECTED) ?: ""
        setToolbar(requireView().findViewById<Toolbar>(R.id.toolbar), "", true)
        sharedElementEnterTransition =
            TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        // Loads the image from the arguments right away, before the detail arrives. Corners are
        // rounded by 8 dp converted with the system density, so density 2.75 gives
        // (8*2.75).toInt() = 22 px, and ic_doctor is shown if loading fails.
        Picasso.get().load("http://203.0.113.10/" + doctorImage)
            .transform(RoundedCornersTransformation((8 * Resources.getSystem().displayMetrics.density).toInt(),(8 * Resources.getSystem().displayMetrics.density).toInt()))
            .error(R.drawable.ic_doctor).into(requireView().findViewById<ImageView>(R.id.imvPerson))
        // showItem only appends categories, so the list is emptied here whenever this runs again.
        // The click flag is reset in the same place.
        childernArray.clear()
        btnAddConsultionClicke = false
        // Both view models are built with their full repository chain and scoped to this fragment
        // through ViewModelProviders.of(this).
        patientGetInfoviewModel = ViewModelProviders
            .of(
                this, PatientGetProfileViewModelFactory(
                    GetPatientProfile(
                        GetPatientProfileDataRepository(
                            GetPatientProfileDataStoreFactory(), PatientGetProfileDataMapper()
                        )
                    ), PatientGetProfileMapper()
                )
            )
            .get(PatientGetProfileViewModel::class.java)

        doctorDetailViewModel = ViewModelProviders.of(
            this,
            DoctorDetailViewModelFactory(
                GetDoctorDetail(
                    DoctorDetailDataRepository(
                        DoctorDetailDataStoreFactory(),
                        DoctorDetailDataMapper()
                    )
                ), GetUserIdToDoctorId(
                    UserIdToDoctorIdDataRepository(
                        UserIdToDoctorIdDataStoreFactory(),
                        UserIdtoDoctorIdDataMapper()
                    )
                )
            )
        ).get(DoctorDetailViewModel::class.java)
        // All three observers use viewLifecycleOwner, so they are removed with the view and
        // attached again here when the view is recreated.
        initUserIdToDoctorIdSwipeToRefresh()
        initGetProfileSwipeToRefresh()
        initSwipeToRefresh()
        // A deep link carries a user id that has to be resolved to a doctor id first
        if (arguments?.getString(
                Constants.ARG_DOCTOR_ID_SELECTED_DEEP_LINKING,
                ""
            ) != ""
        ) {

            val userId = arguments?.getString(
                Constants.ARG_DOCTOR_ID_SELECTED_DEEP_LINKING,
                ""
            )
            // The request body is the Gson JSON of a UserIdToDoctorIdRequest. In this branch the
            // detail request is sent later by the user-id observer, not from here.
            doctorDetailViewModel.userIdToDoctorId(
                Gson().toJson(
                    UserIdToDoctorIdRequest(
                        userId!!
                    )
                )
            )
        } else {
            // Without a deep link, the argument id goes straight into a DoctorDetailRequest as a
            // string, so 42 becomes "42" in the JSON.
            doctorDetailViewModel.loadDoctorDetail(Gson().toJson(DoctorDetailRequest(doctorId.toString())))
        }

        // Screens that pick a doctor, or that are already inside a consultation, hide the article
        // and add-consultation buttons along with their wrapper.
        if (wichViewIdcall == Constants.DOCTOR_SELECT_FRAGMENT_FORM ||
            wichViewIdcall == Constants.DOCTOR_IN_COUNSULTION_FORM
        ) {
            requireView().findViewById<LinearLayout>(R.id.wraperButtons).visibility = View.GONE
            requireView().findViewById<AppCompatButton>(R.id.btnAddConsultion).visibility =
                View.GONE
            requireView().findViewById<AppCompatButton>(R.id.btnArticle).visibility = View.GONE
        }
    }

    private fun initGetProfileSwipeToRefresh() {
        patientGetInfoviewModel.refreshState.observe(viewLifecycleOwner, Observer {
            // Each profile state becomes a Response for setLoadingState: Runing carries its
            // progress, Failure its exception and Empty its message. Any other state, including
            // Success, counts as progress 100.
            val response = when (it) {
                is Outcome.Runing -> Response(progress = it.progress)
                is Outcome.Failure -> Response(e = it.e)
                is Outcome.Empty -> Response(message = it.message)
                else -> Response(progress = 100)
            }
            setLoadingState(
                response,
                null,
                requireView().findViewById(R.id.wraperEmptyError),
                patientGetInfoviewModel
            )

            // The profile result is acted on only after a consultation click. It is stored in
            // MyApp.patientInfo; a null or empty name, or a license_agreement of 0, leads to the
            // completion dialog, and anything else opens the consultation editor.
            if (it is Outcome.Success && btnAddConsultionClicke) {
                MyApp.patientInfo = it.data
                if (MyApp.patientInfo!!.name.isNullOrEmpty() || MyApp.patientInfo!!.license_agreement == 0) {
                    fillInfoFirst()
                } else {
                    gotoConsultationsWithDoctor()
                }
            } else if (it is Outcome.Failure) {
                showError(it.e)
            }
        })
    }

    private fun initSwipeToRefresh() {
        // Detail states pass through the same Response mapping as the profile states.
        doctorDetailViewModel.refreshState.observe(viewLifecycleOwner, Observer {
            val response = when (it) {
                is Outcome.Runing -> Response(progress = it.progress)
                is Outcome.Failure -> Response(e = it.e)
                is Outcome.Empty -> Response(message = it.message)
                else -> Response(progress = 100)
            }
            setLoadingState(
                response,
                null,
                requireView().findViewById(R.id.wraperEmptyError),
                doctorDetailViewModel
            )
            if (it is Outcome.Success) {
                // On success, the raw data goes through DoctorDetailDataMapper and then
                // DoctorDetailMapper to produce the DoctorDetail that showItem renders.
                showItem(DoctorDetailMapper().transform(DoctorDetailDataMapper().transform(it.data)))
            } else if (it is Outcome.Failure) {
                showError(it.e)
            }
        })
    }

    private fun initUserIdToDoctorIdSwipeToRefresh() {
        doctorDetailViewModel.userIdToDoctorIdRefreshState.observe(viewLifecycleOwner, Observer {
            val response = when (it) {
                is Outcome.Runing -> Response(progress = it.progress)
                is Outcome.Failure -> Response(e = it.e)
                is Outcome.Empty -> Response(message = it.message)
                else -> Response(progress = 100)
            }
            setLoadingState(
                response,
                null,
                requireView().findViewById(R.id.wraperEmptyError),
                doctorDetailViewModel
            )

            // The deep-link step. The returned data is mapped twice to read its doctorId, which
            // replaces the argument id and is used at once for the detail request, so the detail
            // observer then fills the screen.
            if (it is Outcome.Success) {
                doctorId =
                    UserIdToDoctorIdMapper().transform(UserIdtoDoctorIdDataMapper().transform(it.data)).doctorId
                doctorDetailViewModel.loadDoctorDetail(Gson().toJson(DoctorDetailRequest(doctorId.toString())))
            } else if (it is Outcome.Failure) {
                showError(it.e)
            }
        })
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        // Inflates doctor_selected_menu only for the selection screen; every other caller gets no
        // menu items from this fragment.
        if (wichViewIdcall == Constants.DOCTOR_SELECT_FRAGMENT_FORM) {
            inflater.inflate(R.menu.doctor_selected_menu, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns a DoctorEntity with the current name and id, marked as selected, under
        // DOCTOR_SELECTED_DATA_REQUST with RESULT_OK, then finishes the host activity.
        if (item.itemId == R.id.select_doctor) {
            val returnIntent = Intent()
            returnIntent.putExtra(
                Consts.DOCTOR_SELECTED_DATA_REQUST,
                DoctorEntity(name = doctorName, id = doctorId, isSelect = true)
            )
            activity!!.setResult(Activity.RESULT_OK, returnIntent)
            activity!!.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Does nothing, so the showError calls in the three observers have no visible effect of their
     * own.
     */
    override fun showError(error: Throwable) {

    }

    override fun showLoading(process: Int) {

    }

    @Suppress("UNCHECKED_CAST")
    override fun showItem(item: DoctorDetail) {
        requireView().findViewById<AppCompatTextView>(R.id.txvName).text = item!!.name
        requireView().findViewById<AppCompatRatingBar>(R.id.doctorRateBar).rating = item!!.rate.toFloat()
        requireView().findViewById<AppCompatTextView>(R.id.txvToolbar).text = item!!.name
        requireView().findViewById<AppCompatTextView>(R.id.txvLocation).text = item.province
        // Replaces the argument name, so the selection result and the consultation intent carry
        // the fetched name.
        doctorName = item.name
        // The list screen keeps the image loaded from the arguments in onActivityCreated. Every
        // other caller loads the detail's image path, with the same rounding and the same
        // fallback.
        if (wichViewIdcall != Constants.DOCTOR_LIST_FRAGMENT_FORM) {
            Picasso.get().load("http://203.0.113.10/" + item!!.image)
                .transform(RoundedCornersTransformation((8 * Resources.getSystem().displayMetrics.density).toInt(),(8 * Resources.getSystem().displayMetrics.density).toInt()))
                .error(R.drawable.ic_doctor)
                .into(requireView().findViewById<ImageView>(R.id.imvPerson))
        }
        requireView().findViewById<AppCompatTextView>(R.id.txvOfficeAddressDoctor).text =
            item.officeAddress
        requireView().findViewById<AppCompatTextView>(R.id.txvOfficePhoneDoctor).text =
            item.officePhone
        // Uses joinToString's default comma-and-space separator, so [A, B] is shown as "A, B".
        requireView().findViewById<AppCompatTextView>(R.id.txvEducation).text =
            item.educations!!.joinToString()
        // Each category is appended to childernArray as a Category with parentId -1; a null
        // categories list appends nothing.
        item.categories?.map { Category(it.id, it.title, parentId = -1, gradeId = it.gradeId) }
            ?.forEach { childernArray.add(it) }
        // Lays out the field chips horizontally with at most three per row, and the gravity
        // resolver centers each chip.
        val chipsLayoutManager = ChipsLayoutManager.newBuilder(context)
            .setChildGravity(Gravity.TOP)
            .setScrollingEnabled(true)
            .setMaxViewsInRow(3)
            .setGravityResolver {
                Gravity.CENTER
            }
            .setOrientation(ChipsLayoutManager.HORIZONTAL)
            .setRowStrategy(5)
            .withLastRow(true)
            .build()
        requireView().findViewById<RecyclerView>(R.id.rcvFields).layoutManager = chipsLayoutManager
        // Two fixed prefixes are removed from each title with replace. Every chip starts
        // unselected, and the adapter's click callback is empty.
        requireView().findViewById<RecyclerView>(R.id.rcvFields).adapter =
            DoctorFieldListAdapter(item.categories!!.map {
                ItemIcon(
                    it.title.replace(
                        "عمومی ",
                        ""
                    ).replace("تخصص/فوق تخصص:", ""), id = it.id, isSelected = false
                )
            }) {

            }
        // doctorId is read at click time, so it reflects any deep-link lookup. The bundle also
        // carries the article-doctor form code and the fetched name for the article screen.
        requireView().findViewById<AppCompatButton>(R.id.btnArticle)
            .setOnClickListener {
                val b = Bundle()
                b.putInt("ID", doctorId)
                b.putInt(
                    Constants.ARG_ARTICLE_FORM_IDES,
                    Constants.ARTICLE_DOCTOR_FRAGMENT_FORM
                )
                b.putString(Constants.DOCTOR_NAME, item.name)
                Navigation.findNavController(it)
                    .navigate(
                        R.id.action_navigation_doctorDetailFragment_to_articleDoctorFragment,
                        b
                    )
            }
        // The click is refused with the same snackbar when the doctor has no categories or
        // acceptDirectConsultation is anything other than 1. Otherwise the flag is set and the
        // profile request is sent, and the profile observer continues the flow.
        requireView().findViewById<AppCompatButton>(R.id.btnAddConsultion)
            .setOnClickListener {
                if (childernArray.size == 0) {
                    doctorNotAvailable()
                } else if (item.acceptDirectConsultation != 1) {
                    doctorNotAvailable()
                } else {
                    btnAddConsultionClicke = true
                    patientGetInfoviewModel.getProfile()
                }
            }
    }


    /**
     * Short red snackbar that can be swiped away; both refusal cases of the add-consultation
     * button show it.
     */
    private fun doctorNotAvailable() {
        CustomSnackbar.Builder(activity)
            .background(R.color.red)
            .duration(CustomSnackbar.LENGTH.SHORT)
            .setText(getString(R.string.this_doctor_has_no_category))
            .setListener(null)
            .swipe(true)
            .build(requireView())
            .show()
    }

    /**
     * The close button only dismisses the dialog.
     */
    private fun fillInfoFirst() {
        val updateProfileDialogHelper = YesDialogHelper(context!!)
        updateProfileDialogHelper.setTitle(getString(R.string.should_fill_profile))
        updateProfileDialogHelper.cancelable = true
        updateProfileDialogHelper.closeItemClickListener {
            updateProfileDialogHelper.dialog!!.dismiss()
        }
        // The apply button starts the extra-information activity from the dismiss listener, so it
        // opens after the dialog has closed. The request code is the one onActivityResult checks.
        updateProfileDialogHelper.applyItemClickListener {
            updateProfileDialogHelper.dialog!!.setOnDismissListener {
                activity!!.startActivityForResult(
                    Intent(
                        activity,
                        NeededExtraInformationActivity::class.java
                    ),
                    Consts.Needed_Extra_Informaton_REQUEST_FROM_DOCTOR_DETAIL
                )
            }
            updateProfileDialogHelper.dialog!!.dismiss()
        }
        dialog = updateProfileDialogHelper.create()
        dialog!!.show()
    }

    private fun gotoConsultationsWithDoctor() {
        // Opens the consultation editor with the collected categories, the doctor name and id, and
        // a flag marking that it was started from the doctor detail.
        startActivity(
            Intent(
                activity,
                NewDraftEditConsultionActivity::class.java
            ).putParcelableArrayListExtra(
                Constants.ARG_CATEGORY_SELECTED,
                childernArray
            ).putExtra(Constants.ARG_DOCTOR_NAME_SELECTED, doctorName)
                .putExtra(Constants.ARG_DOCTOR_ID_SELECTED, doctorId)
                .putExtra(Constants.ARG_CONSULTION_FROM_DOCTOR_DETAIL, true)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request code returning RESULT_OK continues to the consultation editor; any
        // other result leaves the user on this screen.
        if (requestCode == Consts.Needed_Extra_Informaton_REQUEST_FROM_DOCTOR_DETAIL && resultCode == Activity.RESULT_OK) {
            gotoConsultationsWithDoctor()
        }
    }
}
