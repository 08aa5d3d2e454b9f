package com.norteria.jou.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AppCompatActivity
import com.norteria.common.filepicker.models.SelectedFile
import com.norteria.common.util.Constants
import java.io.File

/**
 * Base of the app's activities: opens the system picker for images or files under a request code
 * and hands the picked files back to onActivityResult as a list of [SelectedFile] under
 * Constants.MEDIA_FILES, before the subclass forwards the result to its fragment. The callers ask
 * for the storage permissions first.
 */
abstract class BaseActivity : AppCompatActivity() {

    private val pickerRequests = mutableSetOf<Int>()

    /** Images only; with [withDocuments] PDF files may be picked too. */
    fun chooseImage(reqCode: Int, withDocuments: Boolean = false) {
        pick(reqCode, if (withDocuments) arrayOf("image/*", "application/pdf") else arrayOf("image/*"))
    }

    /** Images, or files with one of the given extensions. */
    fun chooseImageOrFile(reqCode: Int, extensions: ArrayList<String>) {
        pick(reqCode, arrayOf("image/*") + mimeTypes(extensions))
    }

    /** Files with one of the given extensions, or any file when none is given. */
    fun chooseFile(reqCode: Int, extensions: ArrayList<String> = arrayListOf()) {
        pick(reqCode, mimeTypes(extensions).ifEmpty { arrayOf("*/*") })
    }

    private fun mimeTypes(extensions: List<String>) = extensions.distinct()
        .mapNotNull { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }.toTypedArray()

    private fun pick(reqCode: Int, types: Array<String>) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(types.singleOrNull() ?: "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, types)
        pickerRequests.add(reqCode)
        startActivityForResult(Intent.createChooser(intent, null), reqCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (pickerRequests.remove(requestCode) && resultCode == Activity.RESULT_OK && data != null) {
            val uris = data.clipData?.let { clip -> (0 until clip.itemCount).map { clip.getItemAt(it).uri } }
                ?: listOfNotNull(data.data)
            data.putParcelableArrayListExtra(Constants.MEDIA_FILES, ArrayList(uris.map { SelectedFile(localPath(it)) }))
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /** A file: URI is used where it is; other content is copied into the cache under its name. */
    private fun localPath(uri: Uri): String {
        if (uri.scheme == "file") return uri.path!!
        val name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: "picked"
        val file = File(cacheDir, File(name).name.takeUnless { it.isEmpty() || it == "." || it == ".." } ?: "picked")
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.path
    }
}
