// Stand-in for the app's own server (which cannot be had): file upload and download.
package com.norteria.backend

import com.norteria.data.model.TebcalFileData
import com.norteria.data.model.TypeSizeData
import com.norteria.simpletebcall.response.UploadResponse
import java.net.URLConnection

/**
 * Files: `upload` (multipart parts `file`, `entity` and optionally `name`) keeps the file and answers
 * its id; the entity picks the size limit of the reference constants (2 profile picture, 4 article
 * image, 6 and 8 consultation attachment and voice, 11 council card or certificate, 12 doctor
 * documents). A stored
 * file is served by id at GET `/api/download/<id>` (the downloads), at POST `/api/download` with
 * p={"id":..} (PicassoInterceptor) and at its address `/files/<id>.<ext>` (profile and article images).
 */
class Files(private val state: State) {

    fun endpoints(): Map<String, (Call) -> Any> = mapOf(
        "upload" to ::upload,
        "download" to { c: Call -> download(c.required("id")) }
    )

    private fun upload(c: Call): Any {
        val user = c.user
        val file = c.parts["file"] ?: throw BackendError(400, "فایلی ارسال نشده است")
        val entity = c.parts["entity"]?.text ?: ""
        val name = c.parts["name"]?.text ?: ""
        val limit = limitFor(entity, name)
        if (limit != null && file.bytes.size > limit.size) throw BackendError(400, "حجم فایل بیش از حد مجاز است")
        val stored = StoredFile(state.nextId(), user.id, entity, file.fileName ?: "file", file.bytes)
        state.files[stored.id] = stored
        return UploadResponse(OK, stored.id.toString())
    }

    fun download(id: String): FileAnswer {
        val file = id.trim().toIntOrNull()?.let { state.files[it] } ?: throw BackendError(404, "فایل یافت نشد")
        return FileAnswer(file.bytes, contentType(file))
    }

    /** The file at address `files/<id>.<ext>` ([name] is the last part). */
    fun byAddress(name: String): FileAnswer = download(name.substringBefore('.'))

    private fun limitFor(entity: String, name: String): TypeSizeData? {
        val constants = state.reference.dependencies.constants
        return when (entity) {
            "2" -> constants.profile
            "4" -> constants.article_banner
            "6", "8" -> constants.medical_advice_attachment
            "11" -> if (name == "certificate_image") constants.certificate_image else constants.medical_counsil_image
            "12" -> constants.doctor_docs
            else -> null
        }
    }

    private fun contentType(file: StoredFile): String = when (file.extension) {
        "aac" -> "audio/aac"
        "mp3" -> "audio/mpeg"
        else -> URLConnection.guessContentTypeFromName(file.originalName) ?: "application/octet-stream"
    }
}

/** The stored file a request names: its id ("7") or its address ("files/7.jpg"); null if unknown. */
internal fun State.fileRef(value: String): Int? =
    value.trim().substringAfterLast('/').substringBefore('.').toIntOrNull()?.takeIf { it in files }

/** The address of the file named by [value] (an id or an address), "" for none. */
internal fun State.fileAddress(value: String): String = fileRef(value)?.let { files[it]!!.address } ?: ""

/** The file named by [value] as TebcalFileData (address and id), null for none. */
internal fun State.fileData(value: String): TebcalFileData? =
    fileRef(value)?.let { TebcalFileData(files[it]!!.address, it.toString()) }
