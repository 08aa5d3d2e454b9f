// Stand-in for the app's own server (which cannot be had): consultations.
package com.norteria.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.norteria.data.model.AbrogateData
import com.norteria.data.model.AdviseData
import com.norteria.data.model.consultion_detail.AttachmentData
import com.norteria.data.model.consultion_detail.ChildsItemData
import com.norteria.data.model.consultion_detail.ConsultionDetailData
import com.norteria.data.model.consultion_detail.CsvData
import com.norteria.data.model.consultion_detail.DrugsDescriptionItemData
import com.norteria.data.model.consultion_detail.MedicDetailsData
import com.norteria.data.model.consultion_detail.PatientInfoData
import com.norteria.data.model.consultion_detail.QuestionsAnswersItemData
import com.norteria.data.model.consultion_detail.RateData
import com.norteria.data.model.consultion_detail.ShortMedicDetailData
import com.norteria.data.response.AbrogateMedicalAdviceResponse
import com.norteria.data.response.ApplayMedicalAdviceResponse
import com.norteria.data.response.CloseMedicalAdviceResponse
import com.norteria.data.response.MedicalAdviceByIdResponse
import com.norteria.data.response.MyMedicalAdviceResponse
import com.norteria.data.response.RateResponse
import com.norteria.data.response.ReplyResponse
import java.util.Calendar
import kotlin.math.roundToInt

/**
 * Consultations between a patient and a doctor.
 * - `applyMedicalAdvice` (p = PApplyMedicalAdviceRequest, a = answers as {questionId: answer} or
 *   [{id, answer}], d = drugs [{name, dosage, period}]) stores a consultation or, with is_draft "1",
 *   a draft. A consultation costs the fee of its category and grade, taken from the credit (a paid
 *   `ref_id` from the gateway is spent with it; a credit short of the fee is 400). A generate_id
 *   already used is 405.
 * - `editMedicalAdvice` (p = PDraftMedicalAdviceRequest or PEditMedicalAdviceRequest, a, d) changes a
 *   draft (is_draft "0" submits and charges it) or an unanswered consultation (text, access,
 *   attachments, answers, drugs).
 * - Doctors see the consultations sent to them (my_choice), and those sent to all doctors (or to the
 *   neighbourhood) of their category, grade (and province) until one of them answers, which makes
 *   him the consultation's doctor (until then each of them is shown as its doctor_id). `reply` marks
 *   it answered and leaves a message for the other side; the patient may write only after the
 *   doctor answered. `closeMedicalAdvice` is the doctor's; `abrogateMedicalAdvices` cancels an
 *   unanswered one for the patient and refunds the fee.
 * - `getMedicalAdviceById` (with the patient's other consultations as medical_records when he allows
 *   access, doc_access 1), `getRecordsDetails` (one of those, for a doctor of one of the patient's
 *   consultations with access), `myMedicalAdvices` (by status, "" for all) and `rate` for a closed
 *   consultation (one per patient; -1 records that he declined).
 */
class Consultations(private val state: State) {

    private val gson = Gson()

    fun endpoints(): Map<String, (Call) -> Any> = mapOf(
        "applyMedicalAdvice" to ::apply,
        "editMedicalAdvice" to ::edit,
        "getMedicalAdviceById" to ::getById,
        "getRecordsDetails" to ::getRecordsDetails,
        "myMedicalAdvices" to ::myMedicalAdvices,
        "reply" to ::reply,
        "closeMedicalAdvice" to ::close,
        "abrogateMedicalAdvices" to ::abrogate
    )

    private fun apply(c: Call): Any {
        val user = c.user
        val generateId = c.s("generate_id")
        if (generateId.isNotEmpty() && state.consultations.values.any { it.generateId == generateId })
            throw BackendError(405, "این مشاوره قبلا ثبت شده است")
        val consultation = Consultation(state.nextId(), user, generateId, state.now())
        consultation.level = c.i("level", 1)
        consultation.eventTime = c.s("event_ime")
        consultation.diseasesDescription = c.p.textOrNull("diseases_description")
        write(c, consultation, choice = true)
        if (c.s("is_draft") == "1") {
            consultation.isDraft = true
            consultation.status = STATUS_DRAFT
        } else {
            submit(c, consultation)
        }
        state.consultations[consultation.id] = consultation
        return ApplayMedicalAdviceResponse(OK, adviseData(consultation))
    }

    private fun edit(c: Call): Any {
        val consultation = own(c)
        if (consultation.isDraft) {
            write(c, consultation, choice = true)
            if (c.s("is_draft") == "0") submit(c, consultation)
        } else {
            if (consultation.status != STATUS_NO_ANSWER)
                throw BackendError(400, "مشاوره پاسخ داده شده یا بسته را نمی توان ویرایش کرد")
            write(c, consultation, choice = false)
        }
        consultation.updatedAt = state.now()
        return ApplayMedicalAdviceResponse(OK, adviseData(consultation))
    }

    /** Copies the sent fields of p, a and d; [choice] allows category, grade and doctor choice too. */
    private fun write(c: Call, consultation: Consultation, choice: Boolean) {
        val p = c.p
        if (p.has("title")) consultation.title = c.s("title")
        if (p.has("content")) consultation.content = c.s("content")
        if (p.has("doc_access")) consultation.docAccess = if (c.s("doc_access") == "1") 1 else 0
        if (p.has("attachments")) consultation.attachments = c.s("attachments").split(',').filter { it.isNotBlank() }.map {
            val id = state.fileRef(it) ?: throw BackendError(400, "فایل پیوست یافت نشد")
            if (state.files[id]!!.ownerId != consultation.patient.id) throw BackendError(400, "فایل پیوست یافت نشد")
            id
        }
        answers(c.fields["a"])?.let { consultation.answers = it }
        drugs(c.fields["d"])?.let { consultation.drugs = it }
        if (!choice) return
        c.s("category_id").toIntOrNull()?.let {
            val category = state.reference.category(it)
            if (category == null || category.children?.isNotEmpty() == true) throw BackendError(400, "دسته بندی نادرست است")
            consultation.categoryId = it
        }
        c.s("grade_id").toIntOrNull()?.let {
            if (it != 1 && it != 4) throw BackendError(400, "سطح پزشک نادرست است")
            consultation.gradeId = it
        }
        c.s("dr_selection_type").ifEmpty { null }?.let {
            if (it !in setOf("all", "neighborhood", "my_choice")) throw BackendError(400, "نوع انتخاب پزشک نادرست است")
            consultation.selectionType = it
        }
        consultation.doctorId = if (consultation.selectionType == "my_choice") c.i("doctor_id", consultation.doctorId) else 0
    }

    /** Turns a draft or a new consultation into a sent one: checks it and takes its fee. */
    private fun submit(c: Call, consultation: Consultation) {
        val user = consultation.patient
        if (state.reference.category(consultation.categoryId) == null) throw BackendError(400, "دسته بندی را انتخاب کنید")
        if (consultation.content.isBlank()) throw BackendError(400, "متن سوال را وارد کنید")
        if (consultation.selectionType == "my_choice") {
            val doctor = state.doctors[consultation.doctorId]
            if (doctor == null || !doctor.approved || consultation.categoryId !in doctor.categories || !doctor.accepts("accept_direct_consultation"))
                throw BackendError(400, "این پزشک در این دسته مشاوره نمی پذیرد")
        }
        val refId = c.s("ref_id")
        val payment = if (refId.isEmpty()) null else state.payments[refId]
            ?.takeIf { it.user === user && it.status == "succeeded" && !it.used }
            ?: throw BackendError(400, "پرداخت تایید نشده است")
        val fee = state.reference.wage(consultation.categoryId, consultation.gradeId)
        if (user.credit < fee) throw BackendError(400, "اعتبار شما کافی نیست")
        payment?.used = true
        consultation.isDraft = false
        consultation.status = STATUS_NO_ANSWER
        consultation.wage = fee
        consultation.refId = refId
        if (fee > 0) state.moveCredit(user, -fee, "پرداخت مشاوره", "هزینه مشاوره ${consultation.code}", consultation.id)
        val receivers = if (consultation.selectionType == "my_choice") listOfNotNull(state.doctors[consultation.doctorId])
        else state.doctors.values.filter { mayTake(it, consultation) }
        receivers.forEach {
            state.message(it.user, "مشاوره تازه", "مشاوره ${consultation.code} در دسته ${categoryTitle(consultation)} ثبت شد", consultation.id)
        }
    }

    private fun getById(c: Call): Any {
        val user = c.user
        val consultation = visible(c, user)
        val records = if (user === consultation.patient || consultation.docAccess == 1)
            state.consultations.values.filter { it.patient === consultation.patient && it !== consultation && !it.isDraft }
                .asReversed().let(c::page)
        else emptyList()
        return MedicalAdviceByIdResponse(OK, detail(consultation, records, user))
    }

    private fun getRecordsDetails(c: Call): Any {
        val user = c.user
        val origin = state.consultations[c.i("origin_id")] ?: throw BackendError(404, "مشاوره یافت نشد")
        val goal = state.consultations[c.i("goal_id")]?.takeIf { !it.isDraft } ?: throw BackendError(404, "مشاوره یافت نشد")
        val doctor = user.doctor
        // The app sends the record itself as origin when it opens one from the history list.
        val allowed = user === origin.patient || (doctor != null && state.consultations.values.any {
            it.patient === origin.patient && it.docAccess == 1 && (it.doctorId == doctor.id || mayTake(doctor, it))
        })
        if (!allowed || goal.patient !== origin.patient) throw BackendError(400, "به سوابق این بیمار دسترسی ندارید")
        return MedicalAdviceByIdResponse(OK, detail(goal, emptyList(), user))
    }

    private fun myMedicalAdvices(c: Call): Any {
        val user = c.user
        val doctor = user.doctor
        val status = c.s("status")
        val mine = state.consultations.values.filter {
            (it.patient === user || (doctor != null && !it.isDraft && (it.doctorId == doctor.id || mayTake(doctor, it)))) &&
                (status.isEmpty() || it.status == status)
        }.asReversed()
        return MyMedicalAdviceResponse(OK, c.page(mine).map { adviseData(it, user) })
    }

    private fun reply(c: Call): Any {
        val user = c.user
        val consultation = state.consultations[c.i("id")] ?: throw BackendError(404, "مشاوره یافت نشد")
        val doctor = user.doctor
        val fromDoctor = when {
            user === consultation.patient -> false
            doctor != null && (consultation.doctorId == doctor.id || mayTake(doctor, consultation)) -> true
            else -> throw BackendError(400, "به این مشاوره دسترسی ندارید")
        }
        if (consultation.isDraft || consultation.closed) throw BackendError(400, "این مشاوره بسته شده است")
        if (!fromDoctor && consultation.status != STATUS_ANSWERED) throw BackendError(400, "پزشک هنوز به این مشاوره پاسخ نداده است")
        val generateId = c.s("generate_id")
        if (generateId.isNotEmpty() && consultation.replies.any { it.generateId == generateId })
            throw BackendError(405, "این پیام قبلا ارسال شده است")
        val attachments = c.s("attachments").split(',').filter { it.isNotBlank() }.map {
            state.fileRef(it) ?: throw BackendError(400, "فایل پیوست یافت نشد")
        }
        val answer = c.s("answer")
        if (answer.isBlank() && attachments.isEmpty()) throw BackendError(400, "پیام خالی است")
        val reply = Reply(generateId, fromDoctor, answer, attachments, consultation.replies.size + 2, state.now())
        consultation.replies.add(reply)
        consultation.updatedAt = reply.createdAt
        if (fromDoctor) {
            consultation.doctorId = doctor!!.id
            consultation.status = STATUS_ANSWERED
            state.message(consultation.patient, "پاسخ پزشک", "پزشک به مشاوره ${consultation.code} پاسخ داد", consultation.id)
        } else {
            state.doctors[consultation.doctorId]?.let {
                state.message(it.user, "پیام بیمار", "بیمار در مشاوره ${consultation.code} پیام داد", consultation.id)
            }
        }
        return ReplyResponse(OK, childData(reply))
    }

    private fun close(c: Call): Any {
        val user = c.user
        val consultation = state.consultations[c.i("id")] ?: throw BackendError(404, "مشاوره یافت نشد")
        if (consultation.doctorId == 0 || user.doctor?.id != consultation.doctorId)
            throw BackendError(400, "فقط پزشک این مشاوره می تواند آن را ببندد")
        if (consultation.closed) throw BackendError(400, "این مشاوره قبلا بسته شده است")
        consultation.closed = true
        consultation.status = STATUS_CLOSED
        consultation.updatedAt = state.now()
        state.message(consultation.patient, "پایان مشاوره", "مشاوره ${consultation.code} بسته شد", consultation.id)
        return CloseMedicalAdviceResponse(OK, "مشاوره بسته شد")
    }

    private fun abrogate(c: Call): Any {
        val consultation = own(c)
        if (consultation.status != STATUS_NO_ANSWER && !consultation.isDraft)
            throw BackendError(400, "فقط مشاوره بی پاسخ لغو می شود")
        consultation.closed = true
        consultation.status = STATUS_ABROGATED
        consultation.updatedAt = state.now()
        if (consultation.wage > 0)
            state.moveCredit(consultation.patient, consultation.wage, "بازگشت وجه", "لغو مشاوره ${consultation.code}", consultation.id)
        return AbrogateMedicalAdviceResponse(OK, AbrogateData("مشاوره لغو شد"))
    }

    /** `rate` for a consultation: its patient rates the doctor once the consultation is closed. */
    fun rate(c: Call): Any {
        val consultation = own(c, "entity_id")
        if (consultation.status != STATUS_CLOSED) throw BackendError(400, "فقط مشاوره بسته را می توان امتیاز داد")
        if (consultation.ratings.isNotEmpty()) throw BackendError(400, "قبلا به این مشاوره امتیاز داده اید")
        val rate = c.s("rate").toDoubleOrNull()?.roundToInt() ?: 0
        if (rate != -1 && rate !in 1..5) throw BackendError(400, "امتیاز باید بین ۱ تا ۵ باشد")
        val csv = c.s("csv").split(',').filter { it.isNotBlank() }.map {
            it.trim().toIntOrNull()?.takeIf { id -> state.reference.dissatisfactionTitle(id).isNotEmpty() }
                ?: throw BackendError(400, "گزینه نادرست است")
        }
        consultation.ratings.add(Rating(consultation.patient.id, rate, c.s("content"), csv, state.now()))
        return RateResponse(OK, if (rate == -1) "امتیازی ثبت نشد" else "نظر شما ثبت شد")
    }

    /** The consultation `p.<key>` names, which must be the requesting patient's own. */
    private fun own(c: Call, key: String = "id"): Consultation {
        val consultation = state.consultations[c.i(key)] ?: throw BackendError(404, "مشاوره یافت نشد")
        if (consultation.patient !== c.user) throw BackendError(404, "مشاوره یافت نشد")
        return consultation
    }

    /** The consultation `p.id` names as [user] may see it: his own, or (not a draft) any a doctor is shown. */
    private fun visible(c: Call, user: User): Consultation {
        val consultation = state.consultations[c.i("id")] ?: throw BackendError(404, "مشاوره یافت نشد")
        if (consultation.patient !== user && (user.doctor == null || consultation.isDraft)) throw BackendError(404, "مشاوره یافت نشد")
        return consultation
    }

    /** True when [doctor] may take up [consultation], sent to all doctors (or his neighbourhood) and not answered. */
    private fun mayTake(doctor: Doctor, consultation: Consultation): Boolean =
        doctor.approved && doctor.user !== consultation.patient && consultation.doctorId == 0 &&
            !consultation.isDraft && consultation.status == STATUS_NO_ANSWER &&
            consultation.categoryId in doctor.categories && consultation.gradeId == doctor.gradeId &&
            doctor.accepts("accept_general_consultation") &&
            (consultation.selectionType == "all" ||
                (consultation.selectionType == "neighborhood" && doctor.provinceId == consultation.patient.patient.text("province_id").toIntOrNull()))

    /** `a` as a JSON object {questionId: answer} or a JSON array [{id, answer}]; null when not sent. */
    private fun answers(text: String?): Map<String, String>? = when (val json = Call.json(text)) {
        is JsonObject -> json.entrySet().associate { it.key to json.text(it.key) }
        is JsonArray -> json.map { it.asJsonObject }.associate { it.text("id") to it.text("answer") }
        else -> null
    }

    /** `d` as a JSON array [{name, dosage, period}]; null when not sent. */
    private fun drugs(text: String?): List<Drug>? = (Call.json(text) as? JsonArray)?.map {
        val drug = it.asJsonObject
        Drug(drug.text("name"), drug.text("dosage"), drug.text("period"))
    }

    private fun categoryTitle(consultation: Consultation) = state.reference.categoryTitle(consultation.categoryId)

    private fun doctorOf(consultation: Consultation): Doctor? = state.doctors[consultation.doctorId]

    /** The consultation's doctor; to a doctor who may take it up, himself, as it is offered to him. */
    private fun doctorIdFor(consultation: Consultation, viewer: User?): Int =
        consultation.doctorId.takeIf { it > 0 } ?: viewer?.doctor?.takeIf { mayTake(it, consultation) }?.id ?: 0

    private fun adviseData(consultation: Consultation, viewer: User? = null): AdviseData {
        val doctor = doctorOf(consultation)
        return AdviseData(
            id = consultation.id,
            level = consultation.level,
            status = consultation.status,
            direction = "p2d",
            category_id = consultation.categoryId,
            dr_selection_type = consultation.selectionType,
            grade_id = consultation.gradeId,
            title = consultation.title,
            content = consultation.content,
            answer = consultation.replies.lastOrNull { it.fromDoctor }?.answer ?: "",
            diseases_description = consultation.diseasesDescription,
            drugs_description = gson.toJson(consultation.drugs.map { DrugsDescriptionItemData(it.name, it.dosage, it.period) }),
            activate = 1,
            has_access = consultation.docAccess,
            is_draft = if (consultation.isDraft) 1 else 0,
            event_time = consultation.eventTime,
            create_at = consultation.createdAt,
            updated_at = consultation.updatedAt,
            patient_id = consultation.patient.patientId,
            doctor_id = doctorIdFor(consultation, viewer),
            closed = if (consultation.closed) 1 else 0,
            doc_access = consultation.docAccess,
            attachments = consultation.attachments.joinToString(","),
            published = if (consultation.isDraft) 0 else 1,
            wage = consultation.wage,
            category_title = categoryTitle(consultation),
            doctor_name = doctor?.name ?: "",
            doctor_img = doctor?.let { state.fileAddress(it.profile.text("image")) } ?: "",
            code = consultation.code
        )
    }

    private fun attachmentData(id: Int): AttachmentData? = state.files[id]?.let {
        AttachmentData(it.id, "", it.extension, it.originalName, it.bytes.size.toLong())
    }

    private fun childData(reply: Reply) = ChildsItemData(
        attachments = reply.attachments.mapNotNull { attachmentData(it) },
        answer = reply.answer,
        level = reply.level,
        create_at = reply.createdAt,
        direction = if (reply.fromDoctor) "d2p" else "p2d"
    )

    private fun detail(consultation: Consultation, records: List<Consultation>, viewer: User): ConsultionDetailData {
        val doctor = doctorOf(consultation)
        val patient = consultation.patient.patient
        val questions = state.reference.questions(consultation.categoryId)
        return ConsultionDetailData(
            patient_info = PatientInfoData(
                drugs_history = patient.textOrNull("drugs_history"),
                sex = patient.textOrNull("sex"),
                weight = patient.textOrNull("weight"),
                description = patient.textOrNull("description"),
                sensitivities = patient.textOrNull("sensitivities"),
                medical_history = patient.textOrNull("medical_history"),
                pharmaceutical_sensitivities = patient.textOrNull("pharmaceutical_sensitivities"),
                marital_status = patient.textOrNull("marital_status"),
                familial_disease = patient.textOrNull("familial_disease"),
                province_id = patient.textOrNull("province_id"),
                age = age(patient.text("birth_date")),
                height = patient.textOrNull("height"),
                backround_illness = patient.textOrNull("backround_illness")
            ),
            questions_answers = questions.map {
                QuestionsAnswersItemData(it.id, consultation.answers[it.id.toString()] ?: "", it.type, it.question, it.default.toList())
            },
            medical_records = records.map {
                ShortMedicDetailData(it.id, it.title, it.content, it.categoryId, it.status, it.gradeId, it.createdAt, categoryTitle(it))
            },
            medic_details = MedicDetailsData(
                id = consultation.id,
                title = consultation.title,
                content = consultation.content,
                answer = consultation.replies.lastOrNull { it.fromDoctor }?.answer,
                diseases_description = consultation.diseasesDescription,
                drugs_description = consultation.drugs.map { DrugsDescriptionItemData(it.name, it.dosage, it.period) },
                is_draft = if (consultation.isDraft) 1 else 0,
                event_time = consultation.eventTime,
                category_id = consultation.categoryId,
                level = consultation.level,
                patient_id = consultation.patient.patientId,
                doctor_id = doctorIdFor(consultation, viewer),
                closed = if (consultation.closed) 1 else 0,
                doc_access = consultation.docAccess,
                outdated = 0,
                attachments = consultation.attachments.mapNotNull { attachmentData(it) },
                status = consultation.status,
                updated_at = consultation.updatedAt,
                published = if (consultation.isDraft) 0 else 1,
                grade_id = consultation.gradeId,
                dr_selection_type = consultation.selectionType,
                generate_id = consultation.generateId,
                category_title = categoryTitle(consultation),
                doctor_name = doctor?.name ?: "",
                patient_name = consultation.patient.name,
                create_at = consultation.createdAt,
                doctor_image = doctor?.let { state.fileAddress(it.profile.text("image")) },
                code = consultation.code
            ),
            rates = consultation.ratings.map { rating ->
                RateData(rating.rate, rating.content, rating.csv.map { CsvData(it, state.reference.dissatisfactionTitle(it)) }, rating.userId.toString(), rating.createdAt)
            },
            childs = consultation.replies.map { childData(it) }
        )
    }

    /** Age in years from a Persian birth date `yyyy/MM/dd` (the date picker's form); 0 when unknown. */
    private fun age(birthDate: String): Int {
        val year = birthDate.substringBefore('/').trim().toIntOrNull() ?: return 0
        val persianYear = Calendar.getInstance().get(Calendar.YEAR) - 621
        return (persianYear - year).coerceAtLeast(0)
    }
}
