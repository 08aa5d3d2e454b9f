// Stand-in for the app's own server (which cannot be had): sign-in, session, roles, licence.
package com.norteria.backend

import com.norteria.data.model.DossierData
import com.norteria.data.model.FirebaseTokenData
import com.norteria.data.response.AcceptTokenResponse
import com.norteria.data.response.DoctorPromoteResponse
import com.norteria.data.response.IntreduceResponse
import com.norteria.data.response.LicenseResponse
import com.norteria.data.response.LogoutResponse
import com.norteria.data.response.PatientPromoteResponse
import com.norteria.data.response.VerifyResponse
import com.norteria.simpletebcall.response.DossierResponse

/** How long an SMS code stays valid: the two minutes the verify screen counts down. */
const val CODE_LIFETIME_MS = 120_000L

/**
 * Sign-in by phone number and SMS code, as IntroduceFragment and VerifyFragment drive it:
 * - `introduce` (number): a verified number gets a new session token (the message). An unverified
 *   one gets a code by SMS and 412; while a sent code is still pending, 409 (not verified yet).
 * - `verify` (code, number): the pending code verifies the number. A wrong code is 400; an expired
 *   or missing one brings a new code and 412; an already verified number is 418.
 * - `resendVerificationCode` (number): a new code replaces the pending one.
 * - `dossier`: the user's roles and patient/doctor ids. `reAdvertiseToken`: keeps the push token and
 *   answers the topics to subscribe. `logout`: ends every session of the user; the next sign-in
 *   needs a new code.
 * - `doctorPromote` / `patientPromote`: add the doctor / patient role. Licence: get and set.
 */
class Auth(private val state: State) {

    fun endpoints(): Map<String, (Call) -> Any> = mapOf(
        "introduce" to ::introduce,
        "verify" to ::verify,
        "resendVerificationCode" to ::resendVerificationCode,
        "dossier" to ::dossier,
        "reAdvertiseToken" to ::reAdvertiseToken,
        "logout" to ::logout,
        "doctorPromote" to ::doctorPromote,
        "patientPromote" to ::patientPromote,
        "getLicenseAgreement" to ::getLicenseAgreement,
        "setLicenseAgreement" to ::setLicenseAgreement
    )

    private fun introduce(c: Call): Any {
        val number = c.s("number").trim()
        if (!number.matches(Regex("09[0-9]{9}"))) throw BackendError(400, "شماره همراه نادرست است")
        val user = state.users.getOrPut(number) { User(state.nextId(), number, state.now()) }
        if (user.verified) return IntreduceResponse(OK, state.newToken(user))
        if (pendingCode(number) != null) throw BackendError(409, "شماره همراه هنوز تایید نشده است")
        sendCode(number)
        throw BackendError(412, "کد تایید ارسال شد")
    }

    private fun verify(c: Call): Any {
        val number = c.s("number").trim()
        val user = state.users[number] ?: throw BackendError(400, "شماره همراه ناشناخته است")
        if (user.verified) throw BackendError(418, "شماره همراه قبلا تایید شده است")
        val pending = pendingCode(number)
        if (pending == null) {
            sendCode(number)
            throw BackendError(412, "کد تایید منقضی شده بود؛ کد تازه ارسال شد")
        }
        if (pending.code != c.s("code").trim()) throw BackendError(400, "کد تایید نادرست است")
        state.codes.remove(number)
        user.verified = true
        return VerifyResponse(OK, "شماره همراه تایید شد")
    }

    private fun resendVerificationCode(c: Call): Any {
        val number = c.s("number").trim()
        val user = state.users[number] ?: throw BackendError(400, "شماره همراه ناشناخته است")
        if (user.verified) throw BackendError(418, "شماره همراه قبلا تایید شده است")
        sendCode(number)
        return VerifyResponse(OK, "کد تایید دوباره ارسال شد")
    }

    private fun dossier(c: Call): Any {
        val user = c.user
        checkOwnNumber(c, user)
        return DossierResponse(OK, DossierData(user.roles.ifEmpty { listOf(WITHOUT_ROLE) }.toTypedArray(), user.patientId.toString(), user.doctor?.id?.toString()))
    }

    private fun reAdvertiseToken(c: Call): Any {
        val user = c.user
        user.fcmToken = c.s("fcm_token")
        val topics = mutableListOf(FirebaseTokenData("همه کاربران", "all"), FirebaseTokenData("پیام های شخصی", "user_${user.id}"))
        if (PATIENT_ROLE in user.roles) topics.add(FirebaseTokenData("بیماران", "patients"))
        if (DOCTOR_ROLE in user.roles) topics.add(FirebaseTokenData("پزشکان", "doctors"))
        return AcceptTokenResponse(OK, topics)
    }

    private fun logout(c: Call): Any {
        val user = c.user
        state.tokens.values.removeAll { it === user }
        user.verified = false
        user.fcmToken = ""
        return LogoutResponse(OK, "از حساب خود خارج شدید")
    }

    private fun doctorPromote(c: Call): Any {
        val user = c.user
        checkOwnNumber(c, user)
        val doctor = becomeDoctor(state, user)
        return DoctorPromoteResponse(OK, doctorPromoteData(state, doctor))
    }

    private fun patientPromote(c: Call): Any {
        val user = c.user
        checkOwnNumber(c, user)
        val role = c.s("role_id").ifEmpty { PATIENT_ROLE }
        if (role != PATIENT_ROLE) throw BackendError(400, "نقش نادرست است")
        if (PATIENT_ROLE !in user.roles) user.roles.add(PATIENT_ROLE)
        return PatientPromoteResponse(OK, patientPromoteData(state, user))
    }

    private fun getLicenseAgreement(c: Call): Any = LicenseResponse(OK, c.user.licenseAgreement)

    private fun setLicenseAgreement(c: Call): Any {
        val user = c.user
        user.licenseAgreement = if (c.s("license_agreement") == "1") 1 else 0
        return LicenseResponse(OK, user.licenseAgreement)
    }

    /** The code sent to [number] if it is still valid. */
    private fun pendingCode(number: String): SmsCode? =
        state.codes[number]?.takeIf { System.currentTimeMillis() - it.sentAt <= CODE_LIFETIME_MS }

    /** The SMS gateway's stand-in: a new random code is kept and printed as the SMS. */
    private fun sendCode(number: String) {
        val code = state.randomText(4)
        state.codes[number] = SmsCode(code, System.currentTimeMillis())
        println("SMS to $number: $code")
    }

    /** A number sent beside the token must be the user's own. */
    private fun checkOwnNumber(c: Call, user: User) {
        val number = c.s("number").trim()
        if (number.isNotEmpty() && number != user.number) throw BackendError(400, "شماره همراه با حساب شما یکی نیست")
    }
}

/** Gives [user] the doctor role and a doctor record (kept if he has one). */
internal fun becomeDoctor(state: State, user: User): Doctor {
    if (DOCTOR_ROLE !in user.roles) user.roles.add(0, DOCTOR_ROLE)
    return user.doctor ?: Doctor(state.nextId(), user, state.now()).also {
        user.doctor = it
        state.doctors[it.id] = it
    }
}
