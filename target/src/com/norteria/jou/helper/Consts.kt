package com.norteria.jou.helper

/**
 * Members declared var with private set can be reassigned only from inside this object, and none
 * are here, so they keep these values. Unlike const val they are read through getters and cannot
 * appear in annotations.
 */
object Consts {
    const val SHAREDPREFS = "TebcallSharedPref"
     var NOTIF_DATA = "notifData"
        private set

    /**
     * Message view types: 0–3 for MY_AND and 5–8 for YOUR_AND, with 4 left unused. Each value must
     * stay distinct so the two sets never share a type.
     */
    val MY_AND_TEXTTYPE = 0
    var MY_AND_IMAGETYPE = 1
        private set
    var MY_AND_FILETYPE = 2
        private set
    var MY_AND_AUDIOTYPE = 3
        private set
    var YOUR_AND_TEXTTYPE = 5
        private set
    var YOUR_AND_IMAGETYPE = 6
        private set
    var YOUR_AND_FILETYPE = 7
        private set
    var YOUR_AND_AUDIOTYPE = 8
        private set

    var SINGLE_SELECT = "single_select"
        private set
    var FORCE_SINGLE_SELECT = "force_single_select"
        private set
    var DESCRIPTIVE = "descriptive"
        private set
    var MULTISELECT = "multi_select"
        private set


    var NAME = "name"
        private set
    var SIZE_REQUEST = 20
        private set

    var PHONE_NUMBER = "phoneNumber"
        private set
    var UUID = "uuid"
        private set
    var IMEI = "imei"
        private set

    var PERMISSIONGRANTED = "permissionGranted"
        private set
    var INTRO_FRAGMENT = "introFragment"
        private set
    var INTRODUCE_FRAGMENT = "introduceFragment"
        private set
    var VERIFY_FRAGMENT = "VerifyFragment"
        private set

    var SPINER_TYPE = 1
        private set
    val PHONE_INPUT = 0
    var EMAIL_INPUT = 1
        private set
    var NUMBER_INPUT = 2
        private set
    var PASSWORD_INPUT = 3
        private set
    var TEXT_INPUT = 4
        private set


    var PAYMENT_REQUEST = 137
        private set

    /**
     * Roles are held as strings, so compare them with string equality rather than as numbers.
     */
    var DOCTOR_ROLE = "4"
        private set
    var PATIENT_ROLE = "5"
        private set
    var WHITHOUT_ROLE = "6"
        private set

    /**
     * Request codes must stay distinct from one another and, with the AndroidX FragmentActivity,
     * fit in the lower 16 bits (below 65536). The largest here, 30008, fits.
     */
    var FROM_ADD_UPLOAD_REQUEST = 2007
        private set
    var UPLOAD_REQUEST_CONSULTION = 2032
        private set
    var UPLOAD_REQUEST = 2033
        private set
    var UPLOAD_DOC_REQUEST = 2034
        private set

    var UPLOAD_IMAGE_REQUEST = 2035
        private set
    var CONSULTION_DONE_REQUEST = 20356
        private set
    var UPLOAD_REQUEST_PROFILE = 20357
        private set
    var DETAIL_CONSULTION_FROM_MESSAGE_REQ_CODE = 221
        private set
    var DETAIL_CONSULTION_FROM_LIST_REQ_CODE = 222
        private set
    var EDIT_CONSULTION_FROM_DETAIL_REQ_CODE = 223
        private set
    var DRAFT_CONSULTION_FROM_LIST_REQ_CODE = 224
        private set
    var DETAIL_CONSULTION_FROM_QR_CODE = 225
        private set
    val EDIT_TYPE = 0


    var UPLOAD_COUNCIL_REQUEST_DOCUMENT = 30001
        private set
    var UPLOAD_CERTIFICATE_REQUEST_DOCUMENT = 30002
        private set
    var UPLOAD_GENERAL_EDU_REQUEST_DOCUMENT = 30003
        private set
    var UPLOAD_SPECIALTY_EDU1_DOCUMENT = 30004
        private set
    var UPLOAD_SPECIALTY_EDU2_DOCUMENT = 30005
        private set
    var UPLOAD_SPECIALITY_EDU3_DOCUMENT = 30006
        private set
    var UPLOAD_OTHER_DOCUMENT1 = 30007
        private set
    var UPLOAD_OTHER_DOCUMENT2 = 30008
        private set

    var Needed_Extra_Informaton_REQUEST_FROM_ADD_FORM = 21254
        private set
    var Needed_Extra_Informaton_REQUEST_FROM_DOCTOR_DETAIL = 21255
        private set
    var Needed_Extra_Informaton_REQUEST_FROM_DOCTOR_HOME = 21256
        private set

    /**
     * Upload codes are strings, unlike the numeric request codes above.
     */
    var USER_PROFILE_UPLOAD_CODE = "2"
        private set
    var ARTICLE_UPLOAD_CODE = "4"
        private set
    var MEDICAL_DOCUMENT_UPLOAD_CODE = "11"
        private set
    var MEDICAL_OTHER_DOCUMENT_UPLOAD_CODE = "12"
        private set
    var CONSULTION_UPLOAD_CODE = "6"
        private set
    var CONSULTION_AUDIO_UPLOAD_CODE = "8"
        private set

    var IMAGE_PROFILE_REQUEST = 2098
        private set
    var MESSAGE = "messageConsultion"
        private set
    var DOCTOR_REQUST = 20145
        private set
    var FIELD_REQUST = 21145
        private set
    var DOCTOR_SELECTED_DATA_REQUST = "doctorSelectedDtaRequest"
        private set

    var HINT = "hint"
        private set
    var KEY_WORD_FRAGMENT = "keyWordFragment"
        private set

    /**
     * The mixed casing is part of the key. Changing it yields a different key.
     */
    var VISIT_SHOW_LAST_CHANGES = "visitShowlASTcHANGES"
        private set

    var VISIT_SHOW_CASE_VIEW_HOME = "visitShowCaseViewHome"
        private set
    var QR_SHOW_CASE_VIEW_HOME = "qrShowCaseViewHome"
        private set
    var VISIT_SHOW_CASE_VIEW_DOCTOR_LEVEL = "visitShowCaseViewDoctorLevel"
        private set
    var VISIT_SHOW_CASE_VIEW_DOCTOR_LOCATION = "visitShowCaseViewDoctorLocation"
        private set
    var VISIT_SHOW_CASE_VIEW_DOCTOR_CONSULTION = "visitShowCaseViewDoctorConsultion"
        private set

    var DEFAULT_FILE_SIZE = 10000000L
        private set


    var MIN_AUDIO_LENGTH_SECONDS = 2
        private set

    const val MAX_AUDIO_SIZE_RECORD = 300

    const val TEBCALL_FOLDER = "Tebcall"
}
