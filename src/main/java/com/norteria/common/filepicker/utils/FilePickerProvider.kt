package com.norteria.common.filepicker.utils

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * The app's FileProvider for picked, captured and downloaded files, under the authority
 * `<packageName>.filepicker.provider` (declared in the manifest with the paths of
 * `@xml/file_picker_paths`).
 */
class FilePickerProvider : FileProvider() {

    companion object {

        /**
         * A content:// Uri for [file] that other apps can be granted; [file] must lie under one of
         * the provider's paths, or this throws IllegalArgumentException.
         */
        @JvmStatic
        fun getUriForFile(context: Context, file: File): Uri {
            return FileProvider.getUriForFile(context, context.packageName + ".filepicker.provider", file)
        }
    }
}
