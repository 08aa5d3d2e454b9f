/*
 * Lets the user pick one of two roles by tapping an image, then, on a button press, sends a
 * promote request for that role built from the phone number kept in prefs. onActivityCreated
 * builds two view models by hand, each from a data store factory, a data mapper, a repository, an
 * interactor and a presentation mapper, and observes each one's refreshState. Every outcome is
 * turned into a Response for setLoadingState. A Success stores a numeric role (4 on the doctor
 * path, 5 on the patient path) in MyApp and prefs and swaps in SplashScreenFragment. The view
 * models must be assigned before the two init methods run, because those read the lateinit fields.
 */
package com.norteria.jou.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.norteria.common.util.Outcome
import com.norteria.common.util.set
import com.norteria.common.util.Response
import com.norteria.data.caching.PatientPromoteCache
import com.norteria.data.doctor_promote.DoctorPromoteDataRepository
import com.norteria.data.doctor_promote.DoctorPromoteDataStoreFactory
import com.norteria.data.mapper.DoctorPromoteDataMapper
import com.norteria.data.mapper.PatientPromoteDataMapper
import com.norteria.data.model.DoctorPromoteData
import com.norteria.data.model.PatientPromoteData
import com.norteria.data.patient_promote.PatientPromoteDataRepository
import com.norteria.data.patient_promote.PatientPromoteDataStoreFactory
import com.norteria.data.request.DoctorPromoteRequest
import com.norteria.data.request.PatientPromoteRequest
import com.norteria.domain.interactor.PromoteDoctor
import com.norteria.domain.interactor.PromotePatient
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.factory.DoctorPromoteViewModelFactory
import com.norteria.jou.factory.PatientPromoteViewModelFactory
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.DoctorPromoteMapper
import com.norteria.jou.mapper.PatientPromoteMapper
import com.norteria.jou.model.DoctorPromote
import com.norteria.jou.viewmodel.DoctorPromoteViewModel
import com.norteria.jou.viewmodel.PatientPromoteViewModel
import com.squareup.picasso.Picasso

class ChooseRoleFragment : ShowFragment<DoctorPromote>() {

    companion object {
        /**
         * The Bundle stays empty, so the fragment is configured only through its own state.
         */
        fun newInstance(): ChooseRoleFragment {
            val args = Bundle()

            val fragment = ChooseRoleFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var doctorViewModel: DoctorPromoteViewModel
    private lateinit var patientViewModel: PatientPromoteViewModel

    /**
     * Until an image is tapped, role matches neither branch of the button handler, so pressing the
     * button sends nothing.
     */
    private var role: String = Consts.WHITHOUT_ROLE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)

        return inflater.inflate(R.layout.choose_role_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Each image loads its own drawable through Picasso, and the same drawable is the error
        // fallback.
        Picasso.get().load(R.drawable.ic_patient)
            .error(R.drawable.ic_patient)
            .into(requireView().findViewById<AppCompatImageView>(R.id.imvPatient))
        Picasso.get().load(R.drawable.ic_doctor)
            .error(R.drawable.ic_doctor)
            .into(requireView().findViewById<AppCompatImageView>(R.id.imvDoctor))

        // The doctor chain has no cache, while the patient chain below wraps prefs in a
        // PatientPromoteCache before building its data store factory.
        val doctorDataStoreFactory = DoctorPromoteDataStoreFactory()
        val doctorDataMapper = DoctorPromoteDataMapper()
        val doctorEntityRepository =
            DoctorPromoteDataRepository(doctorDataStoreFactory, doctorDataMapper)

        // ViewModelProviders.of(this, ...) scopes the view model to this fragment. If one of this
        // class already exists for the fragment, it is returned and the new factory and repository
        // chain go unused.
        doctorViewModel = ViewModelProviders.of(
            this, DoctorPromoteViewModelFactory(
                PromoteDoctor(
                    doctorEntityRepository
                ), DoctorPromoteMapper()
            )
        ).get(DoctorPromoteViewModel::class.java)

        val patientPromoteCache = PatientPromoteCache(prefs)
        val patientDataStoreFactory = PatientPromoteDataStoreFactory(patientPromoteCache)
        val patientDataMapper = PatientPromoteDataMapper()
        val patientEntityRepository =
            PatientPromoteDataRepository(patientDataStoreFactory, patientDataMapper)

        patientViewModel = ViewModelProviders.of(
            this, PatientPromoteViewModelFactory(
                PromotePatient(
                    patientEntityRepository
                ), PatientPromoteMapper()
            )
        ).get(PatientPromoteViewModel::class.java)

        // The observers use viewLifecycleOwner, so they are dropped when the view is destroyed.
        // These calls must follow both view model assignments above.
        initDoctorSwipeToRefresh()
        initPatientSwipeToRefresh()

        // Both images start at alpha 150 of 255, so neither looks selected.
        requireView().findViewById<AppCompatImageView>(R.id.imvDoctor).imageAlpha = 150
        requireView().findViewById<AppCompatImageView>(R.id.imvPatient).imageAlpha = 150

        requireView().findViewById<AppCompatImageView>(R.id.imvPatient)
            .setOnClickListener {
                // Choosing the patient gives its label the accent colour, turns the doctor label
                // black and raises only the patient image to full alpha 255, the mirror of the
                // doctor handler below.
                role = Consts.PATIENT_ROLE
                requireView().findViewById<AppCompatTextView>(R.id.txvPatient)
                    .setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorAccent
                        )
                    )
                requireView().findViewById<AppCompatTextView>(R.id.txvDoctor)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                requireView().findViewById<AppCompatImageView>(R.id.imvDoctor).imageAlpha = 150
                requireView().findViewById<AppCompatImageView>(R.id.imvPatient).imageAlpha = 255
            }

        requireView().findViewById<AppCompatImageView>(R.id.imvDoctor)
            .setOnClickListener {
                // The selection is only stored in role; no request is made until btnChooseRole is
                // pressed, and the last tap before that wins.
                role = Consts.DOCTOR_ROLE
                requireView().findViewById<AppCompatImageView>(R.id.imvDoctor).imageAlpha = 255
                requireView().findViewById<AppCompatImageView>(R.id.imvPatient).imageAlpha = 150
                requireView().findViewById<AppCompatTextView>(R.id.txvDoctor)
                    .setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorAccent
                        )
                    )
                requireView().findViewById<AppCompatTextView>(R.id.txvPatient)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            }

        requireView().findViewById<AppCompatButton>(R.id.btnChooseRole)
            .setOnClickListener {

                // The phone number comes from prefs key "phoneNumber", and the empty-string
                // default and the elvis both turn a missing or null value into "". The doctor
                // request carries only that number, while the patient request also passes
                // PATIENT_ROLE.
                if (role == Consts.DOCTOR_ROLE) {
                    doctorViewModel.doctorPromote(
                        DoctorPromoteRequest(
                            prefs.getString(
                                "phoneNumber",
                                ""
                            ) ?: ""
                        )
                    )

                } else if (role == Consts.PATIENT_ROLE) {
                    patientViewModel.patientPromote(
                        PatientPromoteRequest(
                            prefs.getString(
                                "phoneNumber",
                                ""
                            ) ?: "", Consts.PATIENT_ROLE
                        )
                    )
                }


            }

    }

    override fun showItem(item: DoctorPromote) {
    }

    override fun showError(error: Throwable) {
    }

    override fun showLoading(process: Int) {

    }

    /**
     * The Int is stored as text, so 4 becomes "4" in MyApp.role and under prefs key "role". The
     * container id is then replaced with SplashScreenFragment; commit() schedules the transaction
     * rather than running it at once.
     */
    fun goToIndexActivity(role: Int) {
        MyApp.role = role.toString()
        prefs.set("role", MyApp.role)

        requireActivity().supportFragmentManager.beginTransaction()
            .replace(com.norteria.data.R.id.container, SplashScreenFragment.newInstance()).commit()
    }

    private fun initDoctorSwipeToRefresh() {
        // Each outcome becomes a Response: Runing carries its progress, Failure its exception,
        // Empty its message, and any other outcome, Success included, reports progress 100.
        doctorViewModel.refreshState.observe(
            viewLifecycleOwner,
            Observer { outcome ->
                val response: Response = when (outcome) {
                    is Outcome.Runing -> {
                        Response(progress = outcome.progress)
                    }
                    is Outcome.Failure -> {
                        Response(e = outcome.e)
                    }
                    is Outcome.Empty -> {
                        Response(message = outcome.message)
                    }
                    else -> {
                        Response(progress = 100)
                    }
                }

                val wraperErrorEmpty =
                    requireView().findViewById<LinearLayout>(R.id.wraperEmptyError)
                // The wraperEmptyError layout and the view model go to setLoadingState, with null
                // as the second argument.
                setLoadingState(response, null, wraperErrorEmpty, doctorViewModel)


                // Only Success and Failure act beyond the loading state: Success navigates with
                // role 4, and Failure passes its exception to showError.
                when (outcome) {
                    is Outcome.Success -> {
                        goToIndexActivity(4)
                    }
                    is Outcome.Failure -> {
                        showError(outcome.e)
                    }
                }
            }
        )
    }

    private fun initPatientSwipeToRefresh() {
        // Mirrors the doctor observer against patientViewModel, with the same Response mapping and
        // loading-state call.
        patientViewModel.refreshState.observe(
            viewLifecycleOwner,
            Observer { outcome ->
                val response: Response = when (outcome) {
                    is Outcome.Runing -> {
                        Response(progress = outcome.progress)
                    }
                    is Outcome.Failure -> {
                        Response(e = outcome.e)
                    }
                    is Outcome.Empty -> {
                        Response(message = outcome.message)
                    }
                    else -> {
                        Response(progress = 100)
                    }
                }

                val wraperErrorEmpty =
                    requireView().findViewById<LinearLayout>(R.id.wraperEmptyError)
                setLoadingState(response, null, wraperErrorEmpty, patientViewModel)

                // A patient Success navigates with role 5, so the stored role shows which of the
                // two requests succeeded.
                when (outcome) {
                    is Outcome.Success -> {
                        goToIndexActivity(5)
                    }
                    is Outcome.Failure -> {
                        showError(outcome.e)
                    }
                }
            }
        )
    }
}
