// Stand-in for fetch2core's Downloader (com.tonyodev.fetch2core, not served): the HTTP client side of Fetch.
package com.tonyodev.fetch2core

import java.io.Closeable
import java.io.InputStream

/**
 * Opens the server's response for a download. Fetch calls [execute] on its own worker thread and
 * closes the response when it is done with it.
 */
interface Downloader {

    /**
     * Sends a GET for [url] and returns the response; throws the client's IOException when no
     * response comes.
     */
    fun execute(url: String): Response

    /**
     * A server response: the HTTP [code], the body's [contentLength] (-1 when unknown) and its
     * [byteStream]. [close] releases the connection.
     */
    class Response(
        val code: Int,
        val isSuccessful: Boolean,
        val contentLength: Long,
        val byteStream: InputStream?,
        private val closeable: Closeable
    ) : Closeable {

        override fun close() = closeable.close()

        override fun toString(): String = "Response(code=$code, contentLength=$contentLength)"
    }

    /**
     * How a file is to be fetched. The stand-in reads every file in one stream, whichever is given.
     */
    enum class FileDownloaderType {
        PARALLEL
    }
}
