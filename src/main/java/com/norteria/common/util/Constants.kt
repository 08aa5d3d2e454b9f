/*
 * Gathers shared keys and codes in one singleton object: string keys that name stored values,
 * screen arguments and notification types, and small integer codes for screen forms, consultation
 * states and file transfer states. Callers read each member directly as Constants.NAME. All
 * members are fixed except token, which is process-wide state that any caller can overwrite.
 * Members marked const are inlined into callers at compile time, while plain val members are read
 * from the object at run time. Several groups reuse the same numbers, so a code has meaning only
 * alongside its group.
 */
package com.norteria.common.util

object Constants {

    const val PASSWORD = "password"
    const val PHONE_NUMBER = "phoneNumber"
    const val ROLE = "role"
    const val FIREBASE_TOKEN = "firebaseToken"
    /**
     * Only three grade ids are named here, 0, 1 and 4; the values 2 and 3 have no name in this
     * object.
     */
    const val EMPTY_GRADE_ID = 0
    const val GENERAL_GRADE_ID = 1
    const val EXPERT_GRADE_ID = 4

    const val INTRO_VISITED: String = "introVisited"
    const val TOKEN: String = "token"
    const val ID: String = "ID"
    const val CONSULTION_ID: String = "consultionId"
    const val MY_DOCTOR_ID: String = "myDoctorId"
    const val MY_PATIENT_ID: String = "myPatientId"
    const val PAGE_SIZE_LIST = 20
    val ALL_DOCTORS = "all"
    val NEIGHBERHOOD_DOCTORS: String = "neighborhood"
    val MY_CHOISE_DOCTORS: String = "my_choice"
    /**
     * INTIAL_STATE and NEW_CONSULTION are both 0, so a check against either name matches the same
     * value. ALL_STATE further down is defined from INTIAL_STATE and follows it if it changes.
     */
    val INTIAL_STATE: Int = 0
    val DRAFT_CONSULTION: Int = 1
    val DRAFT_CONSULTION_CALLED: Int = 2
    val NEW_CONSULTION: Int = 0
    val EDIT_CONSULTION: Int = -1
    const val QR_CODE_IS_VALID: String = "qrCodeIsvalid"
    /**
     * This is the only var in the object. It keeps whatever value was last assigned for the life
     * of the process and is shared by every caller; Kotlin adds no synchronization to a plain
     * property like this.
     */
    var token: String = ""
    const val ARG_CATEGORY_ID: String = "argCategoryId"
    const val ARG_CATEGORY_NAME: String = "argCategoryName"
    val ARG_GRADE_ID: String = "argGradeId"
    val ImAGE_PROFILE_ADDRESS: String = "imageProfileAddress"
    val DOCTOR_NAME: String = "doctorName"
    val ARG_CATEGORY_SELECTED = "argCategorySelected"
    val ARG_DOCTOR_NAME_SELECTED = "argDoctorNameSelected"
    val ARG_DOCTOR_SELECTED = "argDoctorSelected"
    val ARG_DOCTOR_IMAGE_SELECTED = "argDoctorImageSelected"
    val ARG_DOCTOR_ID_SELECTED = "argDoctorIdSelected"
    val ARG_DOCTOR_ID_SELECTED_DEEP_LINKING = "doctorIdFromDeeplinking"


    /**
     * The article, category, doctor-search, select-doctor and sub-category form codes reuse 0, 1
     * and -1. The doctor list, doctor select and in-consultation forms use 27, 28 and 29, which
     * differ from all of those.
     */
    val ARTICLE_FRAGMENT_FORM: Int = 0
    val ARTICLE_SEARCH_FRAGMENT_FORM: Int = 1
    val ARTICLE_DOCTOR_FRAGMENT_FORM: Int = -1
    val CATEGORY_FRAGMENT_FORM: Int = 0
    val DOCTOR_SEARCH_FRAGMENT_FORM: Int = 1
    val SELECT_DOCTOR_FRAGMENT_FORM: Int = -1
    val SUB_CATEGORY_FRAGMENT_FORM: Int = 1
    val DOCTOR_LIST_FRAGMENT_FORM: Int = 27
    val DOCTOR_SELECT_FRAGMENT_FORM: Int = 28
    val DOCTOR_IN_COUNSULTION_FORM: Int = 29
    /**
     * Five consecutive codes, 0 through 4, tell apart which consultation flow reached the done
     * step.
     */
    val CONSULTION_DONE_FROM_NEW_CONSULTION: Int = 0
    val CONSULTION_DONE_FROM_EDIT_CONSULTION: Int = 1
    val CONSULTION_DONE_FROM_NEW_DRAFT_CONSULTION: Int = 2
    val CONSULTION_DONE_FROM_EDIT_DRAFT_CONSULTION: Int = 3
    val CONSULTION_DONE_FROM_DONE_DRAFT_CONSULTION: Int = 4

    val DOCTOR_FRAGMENT_FORM: Int = 0
    val FIELD_CATEGORY_FRAGMENT_FORM: Int = 0
    val ARG_INFORMATION_NEEDED_FORM: String = "argInformationNeededForm"
    val ARG_ARTICLE_FORM_IDES: String = "argArticleFormIdes"
    val ARG_ARTICLESLUG_SELECTED_DEEP_LINKING: String = "slug"
    val ARG_DOCTOR_FORM_IDES: String = "argDoctorFormIdes"
    val ARG_DOCTOR_DETAIL_FORM_IDES: String = "argDoctorDetailFormIdes"
    val ARG_CATEGORY_FORM_IDES: String = "argCategoryFormIdes"
    val ARG_CONSULTION_DONE_FORM_IDES: String = "argConsultionDoneFromIdes"
    val ARG_FIELD_CATEGORY_FORM_IDES: String = "argFieldCategoryFormIdes"
    val ARG_CONSULTION_FROM_DOCTOR_DETAIL: String = "argConsultionFromDoctorDetail"
    val ARG_CONSULTION_FROM_NEW_DRAFT_EDIT: String = "argConsultionFromNewDraftEdit"
    val PROVINCE_ID: String = "provinceId"
    val ARG_USER_SELECT_SPECIFIC_DOCTOR: String = "argUserSelectSpecificDoctor"
    val IMEI: String = "imei"
    val ARG_DOCTOR_FIELD: String = "argDoctorField"
    val ARG_USER_SELECT_IMAGE: String = "argUserSelectImage"
    val IMAGE_PERSONALITY_UPLOADED: String = "imagePersonalityUploaded"
    val ARG_FROM_NEED_INFORMATION: String = "argFromNeedInformation"
    val CONSULTION_HAS_ACCESS: String = "consultionHasAccess"

    val ARG_CONSULTION_DOC_ACCESS: String = "argConsultionDocAccess"
    val ARG_CONSULTION_CATEGORY_NAME: String = "argConsultionCategoryName"
    val ARG_MESSAGE_CONSULTION = "argMessageConsultion"
    val ARG_QUESTION_ANSWERED: String = "argQuestionAnswered"
    val ARG_ATTACHMENT: String = "argAttachment"
    val ARG_DRUG_SELECTED:String="argDrugSelected"
    val ARG_DOCTOR_SELECTION_TYPE: String = "argDoctorSelectionType"
    val ARG_CONSULTION_ID: String = "argConsultionId"
    val Arg_HAS_GENERALITY: String = "argHasGenerality"
    val Arg_HAS_SPECIALITY: String = "argHasSpeciality"
    val Arg_HAS_NEIGHBERHOOD_GENERALITY: String = "argHasNeighberhoodGenerality"
    val Arg_HAS_NEIGHBERHOOD_SPECIALITY: String = "argHasNeighberhoodSpeciality"
    val ARG_CONSULTION_DETAIL_FROM_IDES: String = "argConsultionDetailFromIdes"
    val ARG_CONSULTION_CODE: String = "argConsultionCode"
    val ARG_DOCTOR_ID: String = "argDoctorId"
    val MEDIC_NOTIF_TYPE: String = "medic"
    val ARTICLE_NOTIF_TYPE: String = "article"
    /**
     * The two filter types use 1 and -1, the same pair that several form codes use.
     */
    val CATEGORY_FILTER_TYPE: Int = 1
    val PROVINCE_FILTER_TYPE: Int = -1
    val ARG_SHOW_RELATED_ARTICLES: String = "argShowRelatedArticles"
    val VERIFY_CALLED_OK: String = "verifyCalledOk"
    val NO_META: String = "noMeta"
    val URL_PAYMENT: String = "urlPayment"
    val ARG_PAYMENT_STATUS: String = "argPaymentStatus"
    val ARG_BACK_ACTIVITY_NEED_TO_BE_REFRESH: String = "argBackActivityNeedToBeRefresh"


    /**
     * DRAFT_STATE and RECIVED_STATE both equal 4, so comparing a value against either one gives
     * the same result.
     */
    val ALL_STATE: Int = INTIAL_STATE
    val ANSWER_STATE: Int = 1
    val NO_ANSWER_STATE: Int = 2
    val CLOSED_STATE: Int = 3
    val DRAFT_STATE: Int = 4
    val EDIT_STATE: Int = 5
    val RECIVED_STATE: Int = 4
    val CONSULTATION_NOTIF_TYPE="consultation"
    /**
     * The file codes run from -1 down to -13 without gaps. FILE_IN_DOWNLOADING below is 0, so it
     * is the only non-negative code in this set.
     */
    val FILE_NOT_DOWNLOADED = -1
    val FILE_DOWNLOADED = -2
    val FILE_READY_TO_DOWNLOAD = -3
    val FILE_AFTER_REDY_BEFOR_IN_DOWNLADING = -4
    val FILE_PRE_EXIST = -5
    val FILE_DOWNLOADEd_COMPLEATE = -6
    val FILE_READY_USE_PLAY = -7
    val FILE_READY_USE_PAUSE = -8
    val FILE_READY_USE_RESUME = -9
    val AUDIO_COMPELET_LISTEN = -10
    val FILE_PLAYED = -11
    val FILE_NOT_UPLOADED = -12
    val FILE_UPLOADED = -13

    val FILE_IN_DOWNLOADING: Int = 0

    val PATIENT_PROFILE = "patientProfile"
    val DOCTOR_PROFILE = "doctorProfile"
    val USER_TOPIC = "userTopic"
    /**
     * FILE_URL_TEBCAL_patern is a path fragment that also appears inside FILE_URL_TEBCAL, so it
     * can match strings built from that base.
     */
    val FILE_URL_TEBCAL = "https://www.files.example/api/download/"
    val FILE_URL_TEBCAL_patern = "api/download"
    val MEDIA_FILES = "SELECTED_FILE"
    val ARG_GOAL_ID="argGoalId"
    val GOAL_CONSULTION_ID="goalConsultionId"

}
