package com.norteria.jou.fragment

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import com.galbeno.datepicker.date.DatePickerDialog
import com.norteria.common.custom.CenterDrawableTextView
import com.norteria.common.custom.setBoldFirstPart
import com.norteria.common.custom.textIsEnglish
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.ProgressRequestBody
import com.norteria.common.util.Response
import com.norteria.common.util.isFilePattern
import com.norteria.common.util.isImagePattern
import com.norteria.common.util.set
import com.norteria.data.mapper.DoctorGetProfileDataMapper
import com.norteria.data.mapper.DoctorSetProfileDataMapper
import com.norteria.data.model.DataUpload
import com.norteria.data.request.PatientSetPersonalityProfileRequest
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.DoctorGetProfileMapper
import com.norteria.jou.mapper.DoctorSetProfileMapper
import com.norteria.jou.model.Field
import com.norteria.jou.model.PatientGetProfile
import com.norteria.jou.model.PatientSetProfile
import com.norteria.jou.viewmodel.DoctorProfileViewModel
import com.norteria.jou.viewmodel.PatientPersonalityProfileViewModel
import com.squareup.picasso.Picasso
import java.io.File
import kotlin.Triple

class PatientPersonalityProfileFragment  : ShowFragment(),
        DatePickerDialog.OnDateSetListener,
        ProgressRequestBody.UploadCallbacks {


    /**
     * This is true when opened from the needed-information form; then completion is reported to
     * mListener instead of navigating back.
     */
    private var fromNeededForm = false
    private lateinit var patientPersonalityProfileViewModel: PatientPersonalityProfileViewModel
    private lateinit var doctorProfileViewModel: DoctorProfileViewModel
    private lateinit var patientInfo: PatientGetProfile
    private var patientProfileRequest: PatientSetPersonalityProfileRequest? = null
    /**
     * Each slot holds the latest upload for one request code and stays null until that file has
     * been uploaded.
     */
    private var personImage: DataUpload? = null
    private var doctorCouncilImage: DataUpload? = null
    private var doctorDocumentImage: DataUpload? = null
    private var generalEduDocImage: DataUpload? = null
    private var spealityEduDocImage1: DataUpload? = null
    private var spealityEduDocImage2: DataUpload? = null
    private var spealityEduDocImage3: DataUpload? = null
    private var otherDocImage1: DataUpload? = null
    private var otherDocImage2: DataUpload? = null
    /**
     * This is true between a successful save and the profile reload that follows it.
     */
    private var forceSetRequest = false
    private var mListener: InformationPatient? = null
    private var doctorFields : MutableList<Field> = ArrayList()


    /**
     * Only five request codes have a preview view; any other code shows nothing.
     */
    private fun showImageSelected(reqCode: Int, address: String) {
        if (reqCode == Consts.UPLOAD_REQUEST_PROFILE) {
            showImageFile(
                    address,
                    requireView().findViewById(R.id.imvDoctor),
                    R.drawable.ic_doctor
            )
        } else if (reqCode == Consts.UPLOAD_COUNCIL_REQUEST_DOCUMENT) {
            showImageFile(
                    address,
                    requireView().findViewById<CenterDrawableTextView>(R.id.imvNewMedicalCouncil)?.imageView,
                    R.drawable.ic_doctor
            )
        } else if (reqCode == Consts.UPLOAD_CERTIFICATE_REQUEST_DOCUMENT) {
            showImageFile(
                    address,
                    requireView().findViewById<CenterDrawableTextView>(R.id.imvNewMedicalDocument)?.imageView,
                    R.drawable.ic_doctor
            )
        } else if (reqCode == Consts.UPLOAD_GENERAL_EDU_REQUEST_DOCUMENT) {
            showImageFile(
                    address,
                    requireView().findViewById<CenterDrawableTextView>(R.id.imvNewGeneralDocument).imageView,
                    R.drawable.ic_doctor
            )
        } else if (reqCode == Consts.UPLOAD_SPECIALTY_EDU1_DOCUMENT) {
            showImageFile(
                    address,
                    requireView().findViewById<CenterDrawableTextView>(R.id.imvNewSpecialtyDoc1)?.imageView,
                    R.drawable.ic_doctor
            )
        }
    }

    private fun showImageFile(address: String, imv: ImageView?, placeHolder: Int) {
        if (imv != null) {
            // An address matching neither pattern loads nothing, and the view keeps its previous
            // content.
            if (isImagePattern(address)) {
                Picasso.get()
                        .load(File(address))
                        .error(placeHolder)
                        .into(imv)

            } else if (isFilePattern(address)) {
                // The extension match is case-sensitive, so ".PDF" gets the generic file icon.
                val draw = if (address.endsWith(".pdf"))
                    R.drawable.ic_pdf
                else if (address.endsWith(".txt"))
                    R.drawable.ic_txt
                else
                    R.drawable.ic_file

                Picasso.get()
                        .load(draw)
                        .error(draw)
                        .into(imv)


            }
        }
    }

    private fun graduateInitView() {
        val builder = StringBuilder()
        builder.append(getString(R.string.graduate_person)).append(": ")
        // With no fields, the label is followed by the "not yet" text instead of an empty list.
        if(doctorFields.size > 0) {
            for(it in doctorFields) {
                builder.append(it.gradeName).append(" ").append(it.profficensName).append("، ")
            }
            // The delete range removes only the '،' of the last separator and keeps its space,
            // e.g. "Graduate: MD Surgery، " becomes "Graduate: MD Surgery ".
            if(builder.endsWith("، "))  {
                builder.delete(builder.length -2, builder.length -1)
            }

            setBoldFirstPart(requireView().findViewById(R.id.txvNewGraduateDoctor), builder.toString())

        } else {
            setBoldFirstPart(requireView().findViewById(R.id.txvNewGraduateDoctor), getString(R.string.graduate_person) + ": " + getString(R.string.not_yet_field))

        }
    }

    private fun setImageInView(address: String?, imv: ImageView?, placeHolder: Int) {

        // A null or empty address shows the given placeholder; otherwise the address is treated as
        // a path relative to the server base.
        if ((address == null || address.isEmpty()) && imv != null) {
            Picasso.get().load(placeHolder).error(R.drawable.ic_doctor).into(imv)

        } else if (imv != null) {
            // The non-null assertion is reached only when the address is non-empty, since the
            // first branch catches null.
            if ( isImagePattern(address!!)) {
                Picasso.get()
                        .load("http://203.0.113.15/$address")
                        .error(R.drawable.ic_doctor)
                        .into(imv)
            } else if ( isFilePattern(address)){
                val draw = if (address.endsWith(".pdf"))
                    R.drawable.ic_pdf
                else if (address.endsWith(".txt"))
                    R.drawable.ic_txt
                else
                    R.drawable.ic_file

                Picasso.get()
                        .load(draw)
                        .error(draw)
                        .into(imv)
            }
        }
    }

    private fun initGetDoctorProfileSwipeToRefresh() {
        doctorProfileViewModel
                .getProfileRefreshState()
                .observe(
                        viewLifecycleOwner,
                        androidx.lifecycle.Observer { it ->
                            val respons: Response
                            if (it is Outcome.Runing) {
                                respons = Response(null, null, it.progress)
                            } else if (it is Outcome.Failure) {
                                respons = Response(it.e, null, null)
                            } else if (it is Outcome.Empty) {
                                respons = Response(null, it.message, null)
                            } else {
                                respons = Response(null, null, 100)
                            }

                            if (it is Outcome.Success) {
                                Log.d("##", "####")
                                // The raw doctor data is stored app-wide before being mapped
                                // twice, first through the data mapper and then the view mapper.
                                MyApp.setDoctorInfo(it.data)
                                showDoctorItem(Triple(DoctorGetProfileMapper().transform(DoctorGetProfileDataMapper().transform(it.data)), null, null))

                            }
                        }
                )


    }

    private fun initSetDoctorProfileSwipeToRefresh() {
        doctorProfileViewModel
                .getProfileSetRefreshState()
                .observe(
                        viewLifecycleOwner,
                        androidx.lifecycle.Observer { it ->
                            val respons: Response
                            if (it is Outcome.Runing) {
                                respons = Response(null, null, it.progress)
                            } else if (it is Outcome.Failure) {
                                respons = Response(it.e, null, null)
                            } else if (it is Outcome.Empty) {
                                respons = Response(null, it.message, null)
                            } else {
                                respons = Response(null, null, 100)
                            }

                            if (it is Outcome.Success) {
                                Log.d("##", "####@@@@@@@@@@@")
                                // This must be set before the result is passed on, so the next
                                // profile fetch takes the after-save path in showItem.
                                forceSetRequest = true
                                showDoctorItem(Triple(null, DoctorSetProfileMapper().transform(DoctorSetProfileDataMapper().transform(it.data)), null))
                            }
                        }
                )


    }

    private fun setImageProfile(address: String, uploadedInServer: Boolean) {

        // An empty address falls back to the generic person drawable.
        if (address.isEmpty() && requireView().findViewById<ImageView>(R.id.imvPatient) != null) {
            Picasso.get().load(R.drawable.ic_person).error(R.drawable.ic_patient).into(requireView().findViewById<ImageView>(R.id.imvPatient))

        } else if (requireView().findViewById<ImageView>(R.id.imvPatient) != null) {
            // A server-side path is loaded remotely, and anything else is read as a local file.
            if (uploadedInServer) {
                Picasso.get()
                        .load("http://203.0.113.15/$address")
                        .error(R.drawable.ic_patient)
                        .into(requireView().findViewById<ImageView>(R.id.imvPatient))
            } else
                Picasso.get()
                        .load(File(address))
                        .error(R.drawable.ic_patient)
                        .into(requireView().findViewById<ImageView>(R.id.imvPatient))
        }
    }

    /**
     * Only the first non-null member of the triple is handled, checked in order: fetched profile,
     * save result, then uploaded file.
     */
    fun showItem(item: Triple<PatientGetProfile, PatientSetProfile, DataUpload>) {

        if (item.first != null) {
            patientInfo = item.first
            MyApp.setRole("5")
            set(prefs, "role", "5")
            // Once a save has completed, the form is not refilled from the fetched profile, so the
            // user's entered values stay on screen.
            if (!forceSetRequest)
                setPatientRequestAndView(patientInfo)


            // After a save, a form-launched fragment tells the listener, which must be set;
            // otherwise the flag is cleared and the screen closes via back navigation.
            if (fromNeededForm && forceSetRequest) {
                mListener!!.personalityInformationComplete()
            } else if (forceSetRequest) {

                forceSetRequest = false
                checkBackPressCallbackAndRemoveBackPressed()
                activity!!.onBackPressed()
            }


        } else if (item.second != null) {
            // A successful save reloads the profile, and that reload comes back through the first
            // branch.
            showMessageBar(getString(R.string.edit_profile_ok))
            patientPersonalityProfileViewModel.getProfile()

        } else if (item.third != null) {
            // keep the uploaded file by its request code
            if (item.third.reqCode == Consts.UPLOAD_REQUEST_PROFILE) {
                // Only the profile image path is also persisted to preferences; the other uploads
                // are kept in memory only.
                personImage = item.third
                set(prefs, Constants.imAGE_PROFILE_ADDRESS, personImage!!.pathFile)

            } else if (item.third.reqCode == Consts.UPLOAD_COUNCIL_REQUEST_DOCUMENT) {
                doctorCouncilImage = item.third
            } else if (item.third.reqCode == Consts.UPLOAD_CERTIFICATE_REQUEST_DOCUMENT) {
                doctorDocumentImage = item.third
            } else if (item.third.reqCode == Consts.UPLOAD_GENERAL_EDU_REQUEST_DOCUMENT) {
                generalEduDocImage = item.third
            } else if (item.third.reqCode == Consts.UPLOAD_SPECIALTY_EDU1_DOCUMENT) {
                spealityEduDocImage1 = item.third
            }  else if (item.third.reqCode == Consts.UPLOAD_SPECIALTY_EDU2_DOCUMENT) {
                spealityEduDocImage2 = item.third
            } else if (item.third.reqCode == Consts.UPLOAD_SPECIALITY_EDU3_DOCUMENT) {
                spealityEduDocImage3 = item.third
            } else if (item.third.reqCode == Consts.UPLOAD_OTHER_DOCUMENT1) {
                otherDocImage1 = item.third
            } else if (item.third.reqCode == Consts.UPLOAD_OTHER_DOCUMENT2) {
                otherDocImage2 = item.third
            }


        }

    }


    /**
     * Errors are only logged, and nothing is shown to the user.
     */
    override fun showError(error: Throwable) {
        Log.d("########", error.message)
    }

    override fun showLoading(process: Int) {

    }

    private fun isNameValidate(): Boolean {
        if (requireView().findViewById<AppCompatEditText>(R.id.edtNamePatient).text.toString().trim().isEmpty()) {
            showErrorBar(getString(R.string.should_name_insert))
            return false
        }
        // The length is checked after trimming, so "  ab " counts as 2 and is rejected as too
        // short.
        if (requireView().findViewById<AppCompatEditText>(R.id.edtNamePatient).text.toString().trim().length < 3) {
            showErrorBar(getString(R.string.name_length_short))
            return false
        }


        // A name detected as English text is rejected with the message asking for a Persian name;
        // this step needs patientProfileRequest to be non-null.
        if (textIsEnglish(requireView().findViewById<AppCompatEditText>(R.id.edtNamePatient).text.toString().trim())) {
            patientProfileRequest!!.name = requireView().findViewById<AppCompatEditText>(R.id.edtNamePatient).text.toString().trim()
            showErrorBar(getString(R.string.name_should_persian))
            return false
        }


        return true
    }


    companion object {
        fun newInstance(fromNeededForm: Boolean): PatientPersonalityProfileFragment {
            val args = Bundle()
            val fragment = PatientPersonalityProfileFragment()
            // The flag goes into fragment arguments so it survives the fragment being recreated.
            args.putBoolean(Constants.ARG_INFORMATION_NEEDED_FORM, fromNeededForm)
            fragment.arguments = args
            return fragment
        }
    }



    /**
     * This is called once the profile has been saved while the fragment was opened from the
     * needed-information form.
     */
    interface InformationPatient {
        fun personalityInformationComplete()

    }




}
