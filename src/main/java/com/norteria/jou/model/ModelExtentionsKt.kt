/*
 * Extension functions that turn consultation screen models into request objects, id strings and
 * domain lists, and back. Most accept a nullable list and treat null like an empty one. The
 * converters number attachments and drugs with consecutive positions from 0. The remove helpers
 * keep those positions matching list indices after a deletion. Outgoing data is filtered by id or
 * type sign, and the category lookups match on id.
 */
package com.norteria.jou.model

import android.util.Log
import com.norteria.common.util.Constants
import com.norteria.data.request.AApplyMedicalAdviceRequest
import com.norteria.data.request.DApplyMedicalAdviceRequest
import com.norteria.domain.model.dependency.CategoryEntity
import com.norteria.domain.model.question.Question
import com.norteria.domain.model.question.QuestionEntity
import com.norteria.domain.model.question.QuestionOption
import com.norteria.jou.model.consultion_detail.Attachment
import com.norteria.jou.model.consultion_detail.DrugsDescriptionItem
import com.norteria.jou.model.consultion_detail.QuestionsAnswersItem
import com.norteria.jou.model.consultion_final_step.DrugItem
import com.norteria.jou.model.consultion_final_step.FileItem

/**
 * Returns the audio recording id first, then each non-zero attachment id, all comma-joined. For
 * example, audio 5 and attachment ids 7, 0, 9 give "5,7,9". With no audio and no attachments the
 * result is empty.
 */
fun MutableList<FileItem>?.toAttachmentString(audioRecording: FileItem?): String {
    val idList = StringBuilder()

    // The audio id is always written with a trailing comma, so the attachment loop needs no
    // leading delimiter for its first id.
    if (audioRecording != null) {
        idList.append(audioRecording.id)
        idList.append(",")
    } else {
        idList.append("")
    }

    if (this == null || this.isEmpty()) {
        // No attachments: drop the comma left after the audio recording id
        val indexLastComma = idList.lastIndexOf(",")
        if (indexLastComma > 0)
            idList.deleteCharAt(indexLastComma)
    } else {
        // The delimiter starts empty so no separator goes before the first kept attachment id.
        // Items with id 0 are skipped and leave no gap.
        var delimiter = ""
        for (item in this) {
            if (item.id != 0) {
                idList.append(delimiter)
                idList.append(item.id)
                delimiter = ","
            }
        }
        // Covers audio present while every attachment has id 0, which leaves "5," with a dangling
        // comma.
        if (idList.endsWith(","))
            idList.deleteCharAt(idList.length - 1)
    }
    Log.d("@#@@KJ", idList.toString())
    return idList.toString()
}

/**
 * Returns the questions of the first category with a matching id. It returns null both when the
 * receiver is null and when no category matches.
 */
fun List<CategoryEntity>?.getQuestionOfCategory(id: Int): List<QuestionEntity>? {
    if (this != null) {
        for (category in this) {
            if (category.id == id)
                return category.questions
        }
    }
    return null
}


/**
 * The non-null assertion throws NullPointerException when the receiver is null or no category has
 * the id, so callers must pass an id known to be present.
 */
fun List<Category>?.getCategorySelectedById(id: Int): Category {
    var categorySelected: Category? = null
    if (this != null) {
        // Searches from the end, so the last matching category wins
        val iterator = listIterator(size)
        while (iterator.hasPrevious()) {
            val category = iterator.previous()
            if (category.id == id) {
                categorySelected = category
                break
            }
        }
    }
    return categorySelected!!
}

/**
 * Keeps only drugs whose type is negative. Null name, dosage or period are sent as empty strings.
 */
fun List<DrugItem>?.convertToDrugServerSignutre(): ArrayList<DApplyMedicalAdviceRequest> {
    val drugItemList = arrayListOf<DApplyMedicalAdviceRequest>()
    if (this != null) {
        for (drugItem in this) {
            if (drugItem.type < 0) {
                drugItemList.add(
                    DApplyMedicalAdviceRequest(
                        drugItem.name ?: "",
                        drugItem.dosage ?: "",
                        drugItem.period ?: ""
                    )
                )
            }
        }
    }
    return drugItemList
}

/**
 * Skips questions with a negative id and sends each kept id as a decimal string with its answer.
 */
fun List<Question>?.convertToQuestionServerSignutre(): ArrayList<AApplyMedicalAdviceRequest> {

    val questions = arrayListOf<AApplyMedicalAdviceRequest>()

    if (this != null) for (question in this) {
        if (question.id >= 0) {
            questions.add(
                AApplyMedicalAdviceRequest(
                    question.id.toString(),
                    question.answer
                )
            )
        }
    }
    return questions
}

fun QuestionsAnswersItem?.convertToQuestionOptionSList(): List<QuestionOption> {

    val questionOptions = arrayListOf<QuestionOption>()

    // Returns an empty list when the item or its default option list is null.
    if (this != null)
        // An option is marked selected when it is an entry of the answer.
        if (this.default != null) for (option in this.default!!) {
            questionOptions.add(
                QuestionOption(
                    option,
                    this.type,
                    this.answer.split("#").contains(option),
                    true
                )
            )
        }
    return questionOptions
}


/**
 * Mutates and returns the same list. The index must be in range, because the positions are shifted
 * before removeAt can throw. Example: positions 0,1,2, remove index 1, and the former 2 becomes 1.
 */
fun MutableList<FileItem>.removeFileFromAttachment(indexItemRemoved: Int): MutableList<FileItem> {
    for (item in this) {
        if (item.position > indexItemRemoved)
            item.position -= 1
    }
    this.removeAt(indexItemRemoved)
    return this
}

/**
 * Same renumber-then-remove rule as for attachments, applied to drugs.
 */
fun MutableList<DrugItem>.removeDrugFromDrugList(indexItemRemoved: Int): MutableList<DrugItem> {
    for (item in this) {
        if (item.position > indexItemRemoved)
            item.position -= 1
    }
    this.removeAt(indexItemRemoved)
    return this
}


/**
 * Positions run 0,1,2… in input order, and each URL is the file base constant followed by the id.
 */
fun List<Attachment>?.convertToAttachFile(): ArrayList<FileItem> {
    val attachments = arrayListOf<FileItem>()
    var position = 0
    if (this != null) {
        for (item in this) {
            attachments.add(
                FileItem(
                    item.id,
                    position++,
                    item.extentions,
                    item.originalName,
                    Constants.FILE_URL_TEBCAL + item.id,
                    -1
                )
            )
        }
    }
    return attachments
}

fun List<Attachment>?.convertToAttachFileWithUpdateUrl(): MutableList<FileItem> {
    val attachments = arrayListOf<FileItem>()
    var position = 0
    if (this != null) {
        for (item in this) {
            // Entries whose extension contains "aac" are dropped, and positions count only the
            // kept entries.
            if (!item.extentions.contains("aac")) {
                attachments.add(
                    FileItem(
                        item.id,
                        position++,
                        item.extentions,
                        item.originalName,
                        if (item.path == null || item.path.isEmpty()) Constants.FILE_URL_TEBCAL + item.id else item.path,
                        -1
                    )
                )
            }
        }
    }
    return attachments
}

fun List<DrugsDescriptionItem>?.convertToDrugList(): ArrayList<DrugItem> {
    val drugList = arrayListOf<DrugItem>()
    var position = 0
    if (this != null) for (item in this) {
        // Both of the first two arguments receive the same value, because the postfix increment
        // returns the old value. The first item gets 0,0 and the next gets 1,1.
        drugList.add(
            DrugItem(
                position,
                position++,
                item.name,
                item.dosage,
                item.period,
                -1
            )
        )
    }
    return drugList
}


fun List<DrugsDescriptionItem>?.convertToMutableDrugList(): MutableList<DrugItem> {
    val drugList = mutableListOf<DrugItem>()
    var position = 0
    if (this != null) for (item in this) {
        drugList.add(
            DrugItem(
                position,
                position++,
                item.name,
                item.dosage,
                item.period,
                -1
            )
        )
    }
    return drugList
}


/**
 * Copies the references into a new ArrayList. A null receiver gives an empty list.
 */
fun List<QuestionsAnswersItem>?.convertToArray(): ArrayList<QuestionsAnswersItem> {
    val questionsAnswersItemList = arrayListOf<QuestionsAnswersItem>()
    if (this != null) for (item in this) {
        questionsAnswersItemList.add(item)
    }
    return questionsAnswersItemList
}

/**
 * Joins the ids of selected items with commas, for example "2,5". If no item is selected the
 * result is an empty string.
 */
fun List<ItemIcon>.convertToCsvForRate(): String {
    val list = StringBuilder()
    var delimiter = ""
    list.append("")
    for (item in this) {
        if (item.isSelected) {
            list.append(delimiter)
            list.append(item.id)
            delimiter = ","
        }
    }
    return list.toString()
}
