package com.norteria.common.util

/** Told the DownloadManager state of a download, with its percentage where known. */
interface DownloadFileCallback {
    fun getStateFile(state: Int, percent: Int = 0)
}
