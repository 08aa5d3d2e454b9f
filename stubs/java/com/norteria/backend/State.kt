// Stand-in for the app's own server (which cannot be had): the in-memory state it keeps.
package com.norteria.backend

import com.google.gson.JsonObject
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Role ids as the app knows them (jou/helper/Consts.kt). */
const val DOCTOR_ROLE = "4"
const val PATIENT_ROLE = "5"
const val WITHOUT_ROLE = "6"

/** Consultation states, in the words the app filters and compares with (AdviseViewModel). */
const val STATUS_NO_ANSWER = "بی پاسخ"
const val STATUS_ANSWERED = "چند مرحله ای"
const val STATUS_CLOSED = "بسته"
const val STATUS_DRAFT = "پیش نویس"
const val STATUS_ABROGATED = "لغو شده"

/** A person known by his phone number. A new user has no role until he chooses one. */
class User(val id: Int, val number: String, val createdAt: String) {
    /** True once the number was proven with an SMS code; logout clears it. */
    var verified = false
    val roles = mutableListOf<String>()
    /** The patient profile fields as the user set them (personality and medical requests merged). */
    val patient = JsonObject()
    var doctor: Doctor? = null
    /** Credit in rial. */
    var credit = 0
    var licenseAgreement = 0
    var fcmToken = ""
    val patientId: Int get() = id
    val name: String get() = patient.text("name")
}

/** A user's doctor side. Categories and grade are given by the admin ([Backend.approveDoctor]). */
class Doctor(val id: Int, val user: User, val createdAt: String) {
    /** The doctor profile fields as set with doctorProfileSet. */
    val profile = JsonObject()
    val categories = mutableListOf<Int>()
    var gradeId = 0
    val approved: Boolean get() = categories.isNotEmpty()
    val name: String get() = profile.text("name").ifEmpty { user.name }
    val provinceId: Int get() = profile.text("province_id").toIntOrNull() ?: 0
    fun accepts(key: String): Boolean = profile.text(key).ifEmpty { "1" } == "1"
}

class SmsCode(val code: String, val sentAt: Long)

/** An uploaded file; [address] is the path it is served at, relative to the server. */
class StoredFile(val id: Int, val ownerId: Int, val entity: String, val originalName: String, val bytes: ByteArray) {
    val extension: String get() = originalName.substringAfterLast('.', "").lowercase(Locale.ROOT)
    val address: String get() = if (extension.isEmpty()) "files/$id" else "files/$id.$extension"
}

class Drug(val name: String, val dosage: String, val period: String)

/** A reply in a consultation; [fromDoctor] gives its direction (d2p, else p2d). */
class Reply(val generateId: String, val fromDoctor: Boolean, val answer: String, val attachments: List<Int>, val level: Int, val createdAt: String)

class Rating(val userId: Int, val rate: Int, val content: String, val csv: List<Int>, val createdAt: String)

class Consultation(val id: Int, val patient: User, val generateId: String, val createdAt: String) {
    var doctorId = 0
    var categoryId = 0
    var gradeId = 1
    var level = 1
    var title = ""
    var content = ""
    var eventTime = ""
    var diseasesDescription: String? = null
    var selectionType = "all"
    var docAccess = 0
    var attachments: List<Int> = emptyList()
    /** Answers to the category's questions, by question id. */
    var answers: Map<String, String> = emptyMap()
    var drugs: List<Drug> = emptyList()
    var isDraft = false
    var status = STATUS_DRAFT
    var closed = false
    /** The fee paid (rial), 0 while a draft. */
    var wage = 0
    var refId = ""
    var updatedAt = createdAt
    val replies = mutableListOf<Reply>()
    val ratings = mutableListOf<Rating>()
    val code: String get() = "TC${1000 + id}"
}

class Article(val id: Int, val doctor: Doctor, val createdAt: String) {
    var title = ""
    var content = ""
    var categoryId = 0
    var tags = ""
    var link = ""
    /** Id of the uploaded image, 0 for none. */
    var thumbnail = 0
    var isDraft = false
    var isPublished = true
    var views = 0
    val rates = mutableMapOf<Int, Int>()
    val slug: String get() = "article-$id"
}

/** A payment at the bank gateway: preinitiated, initiated, succeeded or canceled. */
class Payment(val refId: String, val user: User, val amount: Int, val createdAt: String) {
    var status = "preinitiated"
    /** Set once a consultation was paid with it. */
    var used = false
}

class WalletEntry(val user: User, val amount: Int, val status: String, val consultationId: Int?, val description: String, val createdAt: String)

class Message(val id: Int, val receiver: User, val subject: String, val text: String, val meta: String?, val returnId: String?, val createdAt: String) {
    var read = false
}

/** Everything the stand-in knows; created empty beside the reference data. */
class State(val reference: Reference) {
    val users = mutableMapOf<String, User>()
    val tokens = mutableMapOf<String, User>()
    val codes = mutableMapOf<String, SmsCode>()
    val doctors = mutableMapOf<Int, Doctor>()
    val files = mutableMapOf<Int, StoredFile>()
    val consultations = mutableMapOf<Int, Consultation>()
    val articles = mutableMapOf<Int, Article>()
    val payments = mutableMapOf<String, Payment>()
    val wallet = mutableListOf<WalletEntry>()
    val messages = mutableListOf<Message>()
    val random = SecureRandom()

    private var lastId = 0

    /** Ids are drawn from one counter, so no two records of any kind share one. */
    fun nextId(): Int = ++lastId

    fun userByToken(token: String?): User? = token?.let { tokens[it] }

    fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(Date())

    /** A random text of [length] characters out of [alphabet]. */
    fun randomText(length: Int, alphabet: String = "0123456789"): String =
        (1..length).map { alphabet[random.nextInt(alphabet.length)] }.joinToString("")

    /** A new session token for [user]. */
    fun newToken(user: User): String {
        val token = randomText(40, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789")
        tokens[token] = user
        return token
    }

    /** Records a message for [to], shown in his messages list until read. */
    fun message(to: User, subject: String, text: String, consultationId: Int? = null) {
        val meta = consultationId?.let { """{"type":"consultation","id":$it}""" }
        messages.add(Message(nextId(), to, subject, text, meta, consultationId?.toString(), now()))
    }

    /** Moves [amount] (rial, negative to take) on [user]'s credit and records it in his wallet. */
    fun moveCredit(user: User, amount: Int, status: String, description: String, consultationId: Int? = null) {
        user.credit += amount
        wallet.add(WalletEntry(user, amount, status, consultationId, description, now()))
    }
}

/** A text field of a JSON object, "" when absent or null. */
fun JsonObject.text(key: String): String =
    get(key)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() } ?: ""

/** The field, or null when absent, null or empty. */
fun JsonObject.textOrNull(key: String): String? = text(key).ifEmpty { null }
