/*
 * Extension helpers for screens that fetch, locate, open and install files, plus small conversions
 * for sizes, durations, pixels and dp, keyboard, clipboard and app-data cleanup. The download,
 * open, status and install helpers all resolve paths inside a Tebcall folder at the external
 * storage root. The folder helpers create that folder on demand, so a file saved by one helper is
 * found by the others. File names are URL-decoded before the regex helpers sort them into image,
 * document and audio groups by extension. Most Fragment helpers reach the host activity or context
 * with !!, so the fragment must be attached when they are called.
 */
package com.norteria.common.util

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.Editable
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.norteria.common.R
import com.norteria.common.filepicker.utils.FilePickerProvider
import com.norteria.common.permission.askPermissions
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Formatter
import java.util.Locale
import java.util.concurrent.TimeUnit

fun Context.toUri(resID: Int): Uri = Uri.parse(
        "android.resource://" + resources.getResourcePackageName(resID)
                + "/" + resources.getResourceTypeName(resID) + "/"
                + resources.getResourceEntryName(resID))

/**
 * Copies the elements into a new ArrayList in their original order.
 */
fun <E> List<E>.toArrayList() = ArrayList<E>().apply { this@toArrayList.forEach { add(it) } }

/**
 * Clears the translucent status flag and asks the window to draw the system bar background, which
 * lets statusBarColor take effect.
 */
fun Activity.changeStatusColor(color: String) {
    val window = window as Window
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

    // From M on, the colorAccent resource is resolved against the activity theme; Lollipop uses
    // the older call without a theme, and earlier versions leave the bar untouched.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        this.window.statusBarColor = resources.getColor(R.color.colorAccent, theme)
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        this.window.statusBarColor = resources.getColor(R.color.colorAccent)
    }
}

fun Fragment.downLoadAndInstallNewVersionApp(
        appTitle: String
        , appUrl: String, callback: DownloadFileCallback
) {
    // The same file name is used for the local File and for the DownloadManager destination, so
    // the existence check and the later install point at the same file.
    val nameFile = "$appTitle.apk"
    val localFile = nameFile.setFileInTebcallFolder()
    // When the APK is already present nothing is enqueued and the callback is never called.
    if (!localFile.exists()) {
        var finishThread = false
        val request = DownloadManager.Request(Uri.parse(appUrl))
        request.setTitle(appTitle)
        request.setDescription(appTitle)
        // Puts the download under the public Tebcall directory at the storage root, matching the
        // folder that setFileInTebcallFolder resolves.
        request.setDestinationInExternalPublicDir(
                File.separator + "Tebcall",
                "$appTitle.apk"
        )
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        val downloadManager = activity!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The enqueue id is the only link between this request and the query cursor in the polling
        // loop.
        val downloadReference = downloadManager.enqueue(request)

        // Polls the download state while the fragment is visible and reports progress on the UI thread
        Thread {
            // The loop ends when the fragment stops being visible or when a terminal state sets
            // finishThread.
            while (isVisible && !finishThread) {
                val cursor = downloadManager.query(DownloadManager.Query().setFilterById(downloadReference))

                if (cursor.moveToFirst()) {
                    val bytes_downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                    val bytes_total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                    val downloadState = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    // Percent is computed with integer math, for example 512 of 2048 bytes gives
                    // 25; while the total is unknown or not positive it stays 0.
                    val progress = if (bytes_total > 0) (bytes_downloaded * 100 / bytes_total).toInt() else 0
                    // Marking success or failure here stops the next loop pass even before the
                    // UI-thread block runs.
                    if (downloadState == DownloadManager.STATUS_SUCCESSFUL || downloadState == DownloadManager.STATUS_FAILED) {
                        finishThread = true
                    }
                    activity!!.runOnUiThread {
                        // Callbacks and the install intent run only while the fragment is still
                        // visible when the posted block executes.
                        if (isVisible) {
                            when (downloadState) {
                                DownloadManager.STATUS_RUNNING -> {
                                    callback.getStateFile(downloadState, progress)
                                }
                                DownloadManager.STATUS_PAUSED -> {
                                    callback.getStateFile(downloadState, progress)
                                }
                                DownloadManager.STATUS_PENDING -> {
                                    // A pending download always reports 0 percent, whatever the
                                    // byte columns hold.
                                    callback.getStateFile(downloadState, 0)
                                }
                                DownloadManager.STATUS_FAILED -> {
                                    callback.getStateFile(downloadState)
                                }
                                DownloadManager.STATUS_SUCCESSFUL -> {
                                    callback.getStateFile(downloadState, 100)
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    val dest = localFile.absolutePath
                                    val apkFile = File(dest)
                                    val apkUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FilePickerProvider.getUriForFile(activity!!, apkFile) else Uri.fromFile(apkFile)
                                    // The read grant lets the installer open the APK Uri.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
                                    startActivity(intent)
                                    finishThread = true
                                }
                            }
                        }
                    }
                    cursor.close()
                } else {
                    cursor.close()
                    finishThread = true
                    activity!!.runOnUiThread {
                        // Unlike the branches above, this failure report is not gated on
                        // visibility.
                        callback.getStateFile(DownloadManager.STATUS_FAILED)
                        if (isVisible) {
                            finishThread = true
                        }
                    }

                }
            }
        }.start()
    }
}


/**
 * Runs the block with the collection as receiver only when it is non-null and has at least one
 * element; otherwise returns Unit.
 */
fun <E, T : Collection<E>?> T.withNotNullNorEmpty(func: T.() -> Unit) = if (this != null && this.isNotEmpty()) func() else Unit

/**
 * Same check as withNotNullNorEmpty, declared infix so it reads as list whenNotNullNorEmpty { ...
 * }.
 */
infix fun <E, T : Collection<E>?> T.whenNotNullNorEmpty(func: T.() -> Unit) = if (this != null && this.isNotEmpty()) func() else Unit

/**
 * Fills a fresh DisplayMetrics from the default display and returns its pixel width.
 */
inline fun Activity.getDeviceWidth() = DisplayMetrics().apply { windowManager.defaultDisplay.getMetrics(this) }.widthPixels

/**
 * Same as the Activity version, through the fragment's activity.
 */
inline fun Fragment.getDeviceWidth() = DisplayMetrics().apply { activity!!.windowManager.defaultDisplay.getMetrics(this) }.widthPixels

inline fun Activity.getDeviceHeight() = DisplayMetrics().apply { windowManager.defaultDisplay.getMetrics(this) }.heightPixels

inline fun Fragment.getDeviceHeight() = DisplayMetrics().apply { activity!!.windowManager.defaultDisplay.getMetrics(this) }.heightPixels

/**
 * Scales dp by screen density and truncates, for example 16 at density 2.75 gives 44.
 */
inline fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
/**
 * The float is truncated to Int before scaling, so 1.5f at density 2 gives 1 * 2 = 2.
 */
inline fun Float.toPx(): Int = (this.toInt() * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Divides pixels by density and truncates, for example 44 at density 2.75 gives 16.
 */
inline fun Int.toDp(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()
inline fun Float.toDp(): Int = (this.toInt() / Resources.getSystem().displayMetrics.density).toInt()


fun Activity.openUrlInChrome(url: String) {
    try {
        // Tries the googlechrome scheme first; if no app handles it, startActivity throws
        // ActivityNotFoundException and the catch opens the plain URL with any handler.
        val uri = Uri.parse("googlechrome://navigate?url=$url")
        val i = Intent(Intent.ACTION_VIEW, uri)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(i)

    } catch (e: ActivityNotFoundException) {
        val uri = Uri.parse(url)
        val i = Intent(Intent.ACTION_VIEW, uri)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(i)
    }

}

fun Fragment.openUrlInChrome(url: String) {
    try {
        // Same Chrome-first, plain-URL fallback as the Activity version, started through the
        // fragment.
        val uri = Uri.parse("googlechrome://navigate?url=$url")
        val i = Intent(Intent.ACTION_VIEW, uri)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(i)

    } catch (e: ActivityNotFoundException) {
        val uri = Uri.parse(url)
        val i = Intent(Intent.ACTION_VIEW, uri)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(i)
    }

}

fun Fragment.showFileIntent(pathFile: String?) {
    val newIntent = Intent(Intent.ACTION_VIEW)
    val f =File(pathFile)
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
        val uriFromFile = FilePickerProvider.getUriForFile(activity!!,f)
        newIntent.setDataAndType(uriFromFile, f.getMimeType());
    }else{
        newIntent.setDataAndType(Uri.fromFile(f),f.getMimeType());
    }
    // NO_HISTORY keeps the viewer out of the back stack, and the grants let the receiving app read
    // and write the Uri.
    newIntent.flags = (Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    // A failure to start the viewer, such as no app for the MIME type, is only logged.
    try {
        activity!!.startActivity(newIntent);
    } catch (e:Exception) {

        Log.d("ksjdjd", e.message ?: e.toString())
    }
}
fun Fragment.showFileIntentByName(fileName: String?) {
    val newIntent = Intent(Intent.ACTION_VIEW)
    // A null name returns without doing anything; otherwise the name is resolved inside the
    // Tebcall folder.
    val f =(fileName?: return).setFileInTebcallFolder()
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
        val uriFromFile = FilePickerProvider.getUriForFile(activity!!,f)
        newIntent.setDataAndType(uriFromFile, f.getMimeType());
    }else{
        newIntent.setDataAndType(Uri.fromFile(f),f.getMimeType());
    }
    newIntent.flags = (Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    try {
        activity!!.startActivity(newIntent);
    } catch (e:Exception) {

        Log.d("ksjdjd", e.message ?: e.toString())
    }
}

fun File.getMimeType(): String {
    val selectedUri = Uri.fromFile(this)
    // The extension is taken from the file Uri string, so report.pdf yields pdf, which MimeTypeMap
    // maps to application/pdf.
    val fileExtension = MimeTypeMap.getFileExtensionFromUrl(selectedUri.toString())
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension) ?: "*/*"
}

fun File.getByteSize() :Long{
    return this.length()
}
fun File.getKiloByteSize() :Long{
    // Integer division truncates, so 1500 bytes gives 1.
    return this.length()/1024
}
fun File.showHumanRedable() :String{
    val KILO_BYTE=1024L
    val MEGA_BYTE=KILO_BYTE*KILO_BYTE
    // Under 1 KiB the raw count is shown, for example 500byte.
    return if(length()<KILO_BYTE){
        "${this.length()}byte"
    }else if(length()>=MEGA_BYTE){
        // Whole MiB plus one decimal from the leftover KiB, for example 1572864 bytes gives mb 1,
        // kb 512, and 512 * 10 / 1024 = 5, so 1.5mb.
        val mb = this.length()/MEGA_BYTE
        val restBytes= this.length()-(mb*MEGA_BYTE)
        val kb = restBytes/KILO_BYTE
        "$mb.${kb * 10 / KILO_BYTE}mb"
    }else{
        // Whole KiB plus one decimal from the leftover bytes, for example 1536 gives 1 and 512 *
        // 10 / 1024 = 5, so 1.5kb.
        val kb = this.length()/KILO_BYTE
        val restBytes= this.length()-(kb*KILO_BYTE)
        "$kb.${restBytes * 10 / KILO_BYTE}kb"
    }
}
/**
 * Same formatting as File.showHumanRedable, applied to a byte count.
 */
fun Long.showHumanRedable() :String{
    val KILO_BYTE=1024L
    val MEGA_BYTE=KILO_BYTE*KILO_BYTE
    return if(this<KILO_BYTE){
        "${this}byte"
    }else
        if(this>=MEGA_BYTE){
            val mb = this/MEGA_BYTE
            val restBytes= this-(mb*MEGA_BYTE)
            val kb = restBytes/KILO_BYTE
            "$mb.${kb * 10 / KILO_BYTE}mb"
        }else{
            val kb = this/KILO_BYTE
            val restBytes= this-(kb*KILO_BYTE)
            "$kb.${restBytes * 10 / KILO_BYTE}kb"
        }
}


fun File.getMegaByteSize() :Long{
    // Integer division, so any size under 1 MiB gives 0.
    return this.length()/(1024*1024)
}

fun String.removeFilesInDirectories() {
    val dir = File(this)
    // A path that is not a directory is left alone.
    if (dir.isDirectory) {
        val children = dir.list()
        // Deletes only the direct children; File.delete fails on a subdirectory that still has
        // content.
        children.indices.forEach { File(dir, children[it]).delete() }
    }
}

fun Fragment.getMyStatusFile(fileName: String?, isInLocal: Boolean? = false): Int {
    var status = Constants.FILE_NOT_DOWNLOADED
    // The name is URL-decoded before pattern checks and the local lookup.
    val usedFileName=fileName?.getCorrectNameForNameFile()

    // Image names report FILE_DOWNLOADED at once, with no permission request or local file check.
    if(usedFileName?.isImagePattern()==true){
        return Constants.FILE_DOWNLOADED
    }else
    if (usedFileName?.isFilePattern()==true) {
        val isExistsFileLocally= usedFileName.getFileInTebcallFolder()
        // The storage check runs inside onGranted, and the function returns whatever status holds
        // once askPermissions returns.
        askPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            onGranted {
                // An existing local file gives FILE_DOWNLOADED, otherwise isInLocal == true gives
                // FILE_PRE_EXIST, else FILE_NOT_DOWNLOADED.
                status = if(File(isExistsFileLocally).exists()){
                    Constants.FILE_DOWNLOADED
                }else if(isInLocal==true){
                    Constants.FILE_PRE_EXIST
                }else {
                    Constants.FILE_NOT_DOWNLOADED
                }
            }

            onDenied {
            }
        }
        return status
    }else
    if(usedFileName?.isAudioPattern()==true){
        val isExistsFileLocally= usedFileName.getFileInTebcallFolder()
        askPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            onGranted {
                // For audio, either a local file or isInLocal == true gives FILE_READY_USE_PLAY.
                status = if(File(isExistsFileLocally).exists()) {
                    Constants.FILE_READY_USE_PLAY
                }
                else if(isInLocal==true){
                    Constants.FILE_READY_USE_PLAY
                }else{
                    Constants.FILE_NOT_DOWNLOADED
                }
            }
            onDenied {
            }
        }
        return status
    }else{
        // Names matching no known pattern, and a null name, report FILE_NOT_DOWNLOADED.
        return Constants.FILE_NOT_DOWNLOADED
    }
}

/**
 * Returns a local Tebcall path only for document or audio extensions whose decoded file exists
 * there; image extensions and every other case return fileId unchanged.
 */
fun getMyAdressFile(fileExtention:String?,fileName: String?, fileId: String): String {
    val usedFileName=fileName?.getCorrectNameForNameFile()
    // Unlike getMyStatusFile, these checks use the bare extension, for example pdf, not the file
    // name.
    if(fileExtention?.isImagePattern()==true){
        return fileId
    }else
        if (fileExtention?.isTextFileExtention()==true) {
            if(usedFileName?.getFileInTebcallFolderExists()==true){
                return usedFileName.getFileInTebcallFolder()
            }
        }else
            if(fileExtention?.isAudioFileExtention()==true){
                if(usedFileName?.getFileInTebcallFolderExists()==true){
                    return usedFileName.getFileInTebcallFolder()
            }
        }
    return fileId
}

fun String?.isImagePattern():Boolean {
    // Matches the whole string and needs at least one character before the dot; only all-lowercase
    // or all-uppercase extensions pass, so photo.Jpg does not.
    return if( this?.matches("(.*/)*.+\\.(png|jpg|gif|bmp|jpeg|PNG|JPG|GIF|BMP)".toRegex())==true){
        true
    }else{
        false
    }
}
fun String?.isFilePattern():Boolean {
    // Document extensions are matched in lowercase only, so REPORT.PDF does not pass.
    return if( this?.matches("(.*/)*.+\\.(pdf|ppt|pptx|doc|docx|xls|xlsx|zip|tar|txt)".toRegex())==true){
        true
    }else{
        false
    }
}
fun String?.isTextFileExtention():Boolean {
    // Expects the bare extension with no dot, so pdf passes and .pdf does not.
    return if( this?.matches("(pdf|ppt|pptx|doc|docx|xls|xlsx|zip|tar|txt)".toRegex())==true){
        true
    }else{
        false
    }
}
fun String?.isAudioPattern():Boolean {
    // Matches names ending in .aac or .mp3, lowercase only.
    return if( this?.matches("(.*/)*.+\\.(aac|mp3)".toRegex())==true){
        true
    }else{
        false
    }
}
fun String?.isAudioFileExtention():Boolean {
    // Bare-extension form of the audio check, with no dot.
    return if( this?.matches("(aac|mp3)".toRegex())==true){
        true
    }else{
        false
    }
}

fun String.isImagePatternTebcall(nameFile:String,isFromServer:Boolean?):Boolean{
   // When isFromServer is true the check applies to nameFile; when it is false or null it applies
   // to the receiver string.
   return if(isFromServer == true){
        nameFile.isImagePattern()
    }  else  this.isImagePattern()
}
fun String.isFilePatternTebcall(nameFile:String,isFromServer:Boolean?):Boolean{
    return if(isFromServer == true){
        nameFile.isFilePattern()
    }  else  this.isFilePattern()
}
fun String.isAudioPatternTebcall(nameFile:String,isFromServer:Boolean?):Boolean {
    return if (isFromServer == true) {
        nameFile.isAudioPattern()
    } else this.isAudioPattern()
}


fun String.setUrlEncoderNameFile():String{
    // Form encoding with UTF-8, so spaces become + and reserved characters become %XX escapes.
    return URLEncoder.encode(this,"UTF-8")
}

fun String.getCorrectNameForNameFile():String{
    // Reverses form encoding, for example my+file%281%29.pdf becomes my file(1).pdf; a malformed %
    // sequence throws IllegalArgumentException.
    return URLDecoder.decode(this,"UTF-8")
}
fun String.getUrlDecoder():String{
    return URLDecoder.decode(this,"UTF-8")
}
// Undoes setTebcalUrlEncoder: URL-safe Base64 is restored, then reversed and decoded twice
fun String.getTebcalUrlDecoder():String {
    var template=this
    // Maps URL-safe Base64 characters back to the standard alphabet.
    template = template.replace('-', '+')
    template = template.replace('_', '/')
    // Restores stripped padding, for example a length that leaves remainder 2 appends
    // "====".substring(2), which is ==.
    val mod4 = template.length % 4
    if (mod4 > 0) {
        template += "====".substring(mod4)
    }
    // Decoding mirrors setTebcalUrlEncoder in reverse order: reverse, decode, reverse, decode.
    val b1 =template.reversed().toByteArray()
    val b2 =String(Base64.decode(b1,Base64.DEFAULT)).reversed().toByteArray()
    return String(Base64.decode(b2,Base64.DEFAULT))
}
fun String.setTebcalUrlEncoder():String{
    // Base64-encodes the UTF-8 bytes, reverses that text, encodes it again and reverses the
    // result.
    val b1= String(Base64.encode(this.toByteArray(),Base64.DEFAULT)).reversed().toByteArray()
    val b2= String(Base64.encode(b1,Base64.DEFAULT))
    return b2.reversed()
}



fun String?.customReplaseWithRemoveControlCharacter(startIndex:Int,endIndex:Int):String{
    // The patterns are the two-character sequences backslash-n and backslash-t, not newline or tab
    // characters, and substring throws when the indices fall outside the cleaned text; null gives
    // an empty string.
    return this?.replace("\\n","")?.replace("\\t","")?.substring(startIndex,endIndex)?:""
}
fun String?.removeControlCharacter():String{
    return this?.replace("\\n","")?.replace("\\t","")?:""
}

fun Fragment.installApk(appName: String) {
    val FOLDER_NAME = "Tebcall"
    val APK_NAME="tebcall"
    // The APK path is fixed as tebcall.apk in the Tebcall folder at the external storage root.
    val DESTINATION = Environment
            .getExternalStorageDirectory().toString() + "/" + FOLDER_NAME + "/" + APK_NAME+".apk"
    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
        val fileUri = FilePickerProvider.getUriForFile(context!!, File(DESTINATION))
        // From N on, ACTION_INSTALL_PACKAGE receives a provider Uri with a read grant, and a start
        // failure is only logged.
        val openFileIntent = Intent(Intent.ACTION_INSTALL_PACKAGE).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            data = fileUri
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context!!.startActivity(openFileIntent)
        } catch (e: Exception) {

            Log.d("f,d'f", e.message ?: e.toString())
        }
    } else {
        val apkUri = Uri.fromFile(File(DESTINATION))
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
        context!!.startActivity(intent)
    }
}

fun String.isDoctor(): Boolean {
    // True whenever the string contains the character 4 anywhere.
    return this.contains("4")
}

fun String.isPatient(): Boolean {
    // Requires a 5 and no 4, so it never agrees with isDoctor: 45 counts only as isDoctor.
    return this.contains("5") && !this.contains("4")
}

fun String.getFileInTebcallFolder():String{
    val mFolder = File(Environment.getExternalStorageDirectory(), "Tebcall")

    if (!mFolder.exists()) {
        mFolder.mkdirs()
    }
    // The folder is created as a side effect, then the name is appended to its absolute path.
    val file = mFolder.absolutePath+ File.separator + this
    return file
}
fun String.setFileInTebcallFolder():File{
    val mFolder = File(Environment.getExternalStorageDirectory(), "Tebcall")

    if (!mFolder.exists()) {
        mFolder.mkdirs()
    }
    val file = mFolder.absolutePath+ File.separator + this
    return File(file)
}
/**
 * Even this existence check creates the Tebcall folder when it is missing.
 */
fun String.getFileInTebcallFolderExists():Boolean{
    val mFolder = File(Environment.getExternalStorageDirectory(), "Tebcall")

    if (!mFolder.exists()) {
        mFolder.mkdirs()
    }
    val file = mFolder.absolutePath+ File.separator + this
    return File(file).exists()
}

fun Long.getHumanTimeText(): String {
    // Minutes are not wrapped into hours, so 125000 ms gives 02:05 and 3725000 ms gives 62:05.
    return String.format("%02d:%02d"
            , TimeUnit.MILLISECONDS.toMinutes(this)
            , TimeUnit.MILLISECONDS.toSeconds(this) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(this)))
}

fun TextView.copyTextOnClipbardAndShowMessage() {
    // From Honeycomb on, the text goes through ClipData; older versions use the text-only
    // clipboard service.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        val clip: ClipData = ClipData.newPlainText("کپی", this.text)
        clipboard.setPrimaryClip(clip)
    } else {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.text.ClipboardManager
        clipboard.text = this.text
    }
}

fun Fragment.fileToUri(file:File):Uri{
    val uri = if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            FilePickerProvider.getUriForFile(activity!!,file)
        }else
            Uri.fromFile(file)
    return uri
}

fun Fragment.fileToUri(file:String):Uri{
    val uri = if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            FilePickerProvider.getUriForFile(activity!!, File(file))
        }else
            Uri.fromFile(File(file))
    return uri
}

fun Fragment.hideKeyboard(et: EditText){
    val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Flag 0 hides the keyboard unconditionally for the window that owns the EditText.
    imm.hideSoftInputFromWindow(et.getWindowToken(), 0)
}

fun Fragment.hideKeyboard(){
    val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses the fragment's root view token, so the fragment's view must already exist.
    imm.hideSoftInputFromWindow(this.view!!.getWindowToken(), 0)
}

fun View.hideKeyboard(){
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(this.windowToken, 0)
}

fun Fragment.hideKeyboardEmptyEdittext(et: EditText){
    val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(et.getWindowToken(), 0)
    // After hiding the keyboard, the field is cleared by giving it a new empty Editable.
    et.text = Editable.Factory.getInstance().newEditable("")
}
fun getUriToDrawable( context: Context,drawableId: Int): Uri{
    // Builds the same android.resource Uri as Context.toUri.
    val imageUri = Uri.parse("android.resource://" + context.resources.getResourcePackageName(drawableId)
            + '/' + context.resources.getResourceTypeName(drawableId) + '/' + context.resources.getResourceEntryName(drawableId) )
    return imageUri
}




fun Int.stringForTimeOn100miliSecound(): String {
    val mFormatBuilder = StringBuilder()
    val  mFormatter = Formatter(mFormatBuilder, Locale.getDefault())

    // The receiver counts tenths of a second, for example 37250 gives 3725 s, which prints
    // 1:02:05, while 1250 gives 125 s and prints 02:05.
    var totalSeconds = this/10

    val seconds = totalSeconds % 60
    val minutes = totalSeconds / 60 % 60
    val hours = totalSeconds / 3600
    // Clears the buffer so format output holds only this result.
    mFormatBuilder.setLength(0)
    return if (hours > 0) {
        mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
    } else {
        mFormatter.format("%02d:%02d", minutes, seconds).toString()
    }
}

fun Fragment.clearApplicationData() {
    val cache = context!!.cacheDir
    // The parent of cacheDir is the app's private data directory.
    val appDir = File(cache.parent)
    if (appDir.exists()) {
        val children = appDir.list()
        for (s in children) {
            // Everything there except lib is removed through deleteFile.
            if (s != "lib") {
                deleteFile(File(appDir, s))

            }
        }
    }
}

/**
 * Recurses into directories and deletes files at every depth; directory entries themselves are not
 * deleted, and a null file returns true.
 */
fun Fragment.deleteFile(file: File?): Boolean {
    var deletedAll = true
    if (file != null) {
        if (file.isDirectory) {
            val children = file.list()
            for (i in children.indices) {
                // The recursive call comes before && so one failed child does not stop its
                // siblings from being deleted, while any failure still makes the result false.
                deletedAll = deleteFile(File(file, children[i])) && deletedAll
            }
        } else {
            deletedAll = file.delete()
        }
    }
    return deletedAll
}
