package com.norteria.data.net

import com.norteria.data.response.AbrogateMedicalAdviceResponse
import com.norteria.data.response.AcceptTokenResponse
import com.norteria.data.response.ApplayMedicalAdviceResponse
import com.norteria.data.response.CatologResponse
import com.norteria.data.response.CloseMedicalAdviceResponse
import com.norteria.data.response.ConvertDoctorIdToUserIdResponse
import com.norteria.data.response.DependencyResponse
import com.norteria.data.response.DoctorDetailResponse
import com.norteria.data.response.DoctorGetProfileResponse
import com.norteria.data.response.DoctorPromoteResponse
import com.norteria.data.response.DoctorSetProfileResponse
import com.norteria.data.response.DoctorsResponse
import com.norteria.data.response.FetchResponse
import com.norteria.data.response.InformResponse
import com.norteria.data.response.IntreduceResponse
import com.norteria.data.response.LicenseResponse
import com.norteria.data.response.LogoutResponse
import com.norteria.data.response.MedicalAdviceByIdResponse
import com.norteria.data.response.MessagesResponse
import com.norteria.data.response.MyMedicalAdviceResponse
import com.norteria.data.response.PatientGetProfileResponse
import com.norteria.data.response.PatientPromoteResponse
import com.norteria.data.response.PatientSetProfileResponse
import com.norteria.data.response.QuestionResponse
import com.norteria.data.response.RateResponse
import com.norteria.data.response.RemoveArticleResponse
import com.norteria.data.response.ReplyResponse
import com.norteria.data.response.TransactionResponse
import com.norteria.data.response.VerifyResponse
import com.norteria.data.response.WalletResponse
import com.norteria.simpletebcall.response.CheckExistanceResponse
import com.norteria.simpletebcall.response.DossierResponse
import com.norteria.simpletebcall.response.GetRefIdResponse
import com.norteria.simpletebcall.response.HomeUserResponse
import com.norteria.simpletebcall.response.SeenMessageResponse
import com.norteria.simpletebcall.response.UploadResponse
import com.norteria.simpletebcall.response.UserCreditResponse
import io.reactivex.Flowable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

interface TebcallService {
    @FormUrlEncoded
    @POST("dependencies")
    fun dependencies(@Field("p") parameter: String): Flowable<DependencyResponse>

    @FormUrlEncoded
    @POST("logout")
    fun logout(@Field("p") parameter: String): Flowable<LogoutResponse>

    @FormUrlEncoded
    @POST("reAdvertiseToken")
    fun sendFirebaseTokenToServer(@Field("p") parameter: String): Flowable<AcceptTokenResponse>

    @FormUrlEncoded
    @POST("verify")
    fun verify(@Field("p") parameter: String): Flowable<VerifyResponse>

    @FormUrlEncoded
    @POST("resendVerificationCode")
    fun resendVerify(@Field("p") parameter: String): Flowable<VerifyResponse>

    @FormUrlEncoded
    @POST("reply")
    fun reply(@Field("p") parameter: String): Flowable<ReplyResponse>

    @FormUrlEncoded
    @POST("convertUserIdToDoctorId")
    fun convertUserIdToDoctorId(@Field("p") parameter: String): Flowable<ConvertDoctorIdToUserIdResponse>

    @FormUrlEncoded
    @POST("catalog")
    fun getCatalog(@Field("p") parameter: String): Flowable<CatologResponse>

    @FormUrlEncoded
    @POST("getDoctorsListForMedicalAdvice")
    fun getDoctorsList(@Field("p") parameter: String): Flowable<DoctorsResponse>

    @FormUrlEncoded
    @POST("getDoctorsListForMedicalAdvice")
    fun getDoctorsLiveList(@Field("p") parameter: String): Flowable<DoctorsResponse>

    @FormUrlEncoded
    @POST("myMedicalAdvices")
    fun getMyMedicalAdvices(@Field("p") parameter: String): Flowable<MyMedicalAdviceResponse>

    @FormUrlEncoded
    @POST("profile")
    fun profile(@Field("p") parameter: String): Flowable<DoctorDetailResponse>

    @FormUrlEncoded
    @POST("fetch")
    fun fetch(@Field("p") parameter: String): Flowable<FetchResponse>

    @FormUrlEncoded
    @POST("applyMedicalAdvice")
    fun applyMedicalAdvice(@Field("p") p: String, @Field("a") a: String, @Field("d") d: String): Flowable<ApplayMedicalAdviceResponse>

    @FormUrlEncoded
    @POST("editMedicalAdvice")
    fun editMedicalAdvice(@Field("p") p: String, @Field("a") a: String, @Field("d") d: String): Flowable<ApplayMedicalAdviceResponse>

    @FormUrlEncoded
    @POST("abrogateMedicalAdvices")
    fun abrogateMedicalAdvices(@Field("p") parameter: String): Flowable<AbrogateMedicalAdviceResponse>

    @FormUrlEncoded
    @POST("closeMedicalAdvice")
    fun closeMedicalAdvice(@Field("p") parameter: String): Flowable<CloseMedicalAdviceResponse>

    @FormUrlEncoded
    @POST("inform")
    fun inform(@Field("p") parameter: String): Flowable<InformResponse>

    @FormUrlEncoded
    @POST("fetchDraft")
    fun fetchDraft(@Field("p") parameter: String): Flowable<*>

    @FormUrlEncoded
    @POST("articleEdit")
    fun articleEdit(@Field("p") parameter: String): Flowable<InformResponse>

    @FormUrlEncoded
    @POST("rate")
    fun rate(@Field("p") parameter: String): Flowable<RateResponse>

    @FormUrlEncoded
    @POST("resendVerificationCode")
    fun resendVerificationCode(@Field("p") parameter: String): Flowable<*>

    @FormUrlEncoded
    @POST("patientProfileGet")
    fun getPatientProfile(@Field("p") parameter: String): Flowable<PatientGetProfileResponse>

    @FormUrlEncoded
    @POST("doctorProfileGet")
    fun getDoctorProfile(@Field("p") parameter: String): Flowable<DoctorGetProfileResponse>

    @FormUrlEncoded
    @POST("getRecordsDetails")
    fun getRecordDetails(@Field("p") parameter: String): Flowable<MedicalAdviceByIdResponse>

    @FormUrlEncoded
    @POST("getMedicalAdviceById")
    fun getMedicalAdviceById(@Field("p") parameter: String): Flowable<MedicalAdviceByIdResponse>

    @FormUrlEncoded
    @POST("removeArticle")
    fun removeArticle(@Field("p") parameter: String): Flowable<RemoveArticleResponse>

    @FormUrlEncoded
    @POST("introduce")
    fun introduce(@Field("p") parameter: String): Flowable<IntreduceResponse>

    @FormUrlEncoded
    @POST("patientProfile")
    fun patientProfile(@Field("p") parameter: String): Flowable<*>

    @FormUrlEncoded
    @POST("mine")
    fun mine(@Field("p") parameter: String): Flowable<*>

    @FormUrlEncoded
    @POST("patientPersonalitySet")
    fun setPatientPersonalityProfile(@Field("p") parameter: String): Flowable<PatientSetProfileResponse>

    @FormUrlEncoded
    @POST("patientMedicalSet")
    fun setPatientMedicalProfile(@Field("p") parameter: String): Flowable<PatientSetProfileResponse>

    @Streaming
    @GET
    fun downloadFile(@Url url: String): Call<ResponseBody>

    @FormUrlEncoded
    @POST("doctorProfileSet")
    fun setDoctorProfile(@Field("p") parameter: String): Flowable<DoctorSetProfileResponse>


    @FormUrlEncoded
    @POST("doctorPromote")
    fun doctorPromote(@Field("p") parameter: String): Flowable<DoctorPromoteResponse>

    @FormUrlEncoded
    @POST("patientPromote")
    fun patientPromote(@Field("p") parameter: String): Flowable<PatientPromoteResponse>



    @FormUrlEncoded
    @POST("getLicenseAgreement")
    fun getLicense(@Field("p") parameter: String): Flowable<LicenseResponse>

    @FormUrlEncoded
    @POST("setLicenseAgreement")
    fun setLicense(@Field("p") parameter: String): Flowable<LicenseResponse>

    @Multipart
    @Headers("CONNECT_TIMEOUT:10000", "READ_TIMEOUT:10000", "WRITE_TIMEOUT:10000")
    @POST("upload")
    fun uploadFile(@Part parts: List<MultipartBody.Part>): Flowable<UploadResponse>

    @FormUrlEncoded
    @POST("dossier")
    fun dossier(@Field("p") parameter: String): Flowable<DossierResponse>

    @FormUrlEncoded
    @POST("doctorExistanceCheck")
    fun doctorExistanceCheck(@Field("p") parameter: String): Flowable<CheckExistanceResponse>

    @FormUrlEncoded
    @POST("updateMessage")
    fun seenMessage(@Field("p") parameter: String): Flowable<SeenMessageResponse>

    @FormUrlEncoded
    @POST("getMessages")
    fun getMessages(@Field("p") parameter: String): Flowable<MessagesResponse>

    @FormUrlEncoded
    @POST("home")
    fun getHomeUser(@Field("p") parameter: String): Flowable<HomeUserResponse>

    @FormUrlEncoded
    @POST("getQuestions")
    fun getQuestions(@Field("p") parameter: String): Flowable<QuestionResponse>

    @FormUrlEncoded
    @POST("getRefID")
    fun getRefID(@Field("p") parameter: String): Flowable<GetRefIdResponse>

    @FormUrlEncoded
    @POST("userCredit")
    fun getUserCredit(@Field("p") parameter: String): Flowable<UserCreditResponse>


    @FormUrlEncoded
    @POST("myWallet")
    fun getMyWallet(@Field("p") parameter: String): Flowable<WalletResponse>


    @FormUrlEncoded
    @POST("myTransactions")
    fun getMyTransaction(@Field("p") parameter: String): Flowable<TransactionResponse>




}
