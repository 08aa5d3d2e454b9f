// Stand-in for fetch2's Error (com.tonyodev.fetch2, not served): why an enqueue or a download failed.
package com.tonyodev.fetch2

import com.tonyodev.fetch2core.Downloader

/**
 * A failure, named as in [name]: REQUEST_NOT_SUCCESSFUL (the server answered with a non-2xx code,
 * kept in [httpResponse]), CONNECTION_TIMED_OUT, UNKNOWN_IO_ERROR (no answer or a broken stream),
 * FILE_NOT_CREATED (the local file could not be written) or REQUEST_ALREADY_EXIST (enqueue of a
 * download that is already waiting or running).
 */
class Error internal constructor(
    val name: String,
    val httpResponse: Downloader.Response? = null
) {
    override fun toString(): String = name
}
