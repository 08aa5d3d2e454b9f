// Stand-in for fetch2's Fetch (com.tonyodev.fetch2, not served): the download queue.
package com.tonyodev.fetch2

import com.tonyodev.fetch2core.Func

/**
 * A download queue. Requests run on background threads, at most the configured number at once,
 * through the configuration's downloader, and write the response body to the request's file.
 * Every listener event and every [Func] callback is delivered on the main thread. Each instance
 * keeps its own downloads and listeners.
 */
interface Fetch {

    /** Adds [listener] (once; adding it again changes nothing); it gets the events of every download. */
    fun addListener(listener: FetchListener): Fetch

    /** Stops sending events to [listener], including events already on their way. */
    fun removeListener(listener: FetchListener): Fetch

    /**
     * Queues [request]. [func] gets the request once it is queued; [func2] gets
     * REQUEST_ALREADY_EXIST instead when a download with the same id is still waiting or running.
     * A finished, failed or cancelled download with the same id is replaced and fetched again.
     */
    fun enqueue(request: Request, func: Func<Request>?, func2: Func<Error>?): Fetch

    /** Cancels every waiting or running download (onCancelled), removes all downloads and deletes their files (onDeleted). */
    fun deleteAll(): Fetch

    /** Cancels every waiting or running download; each partial file is deleted and onCancelled is sent. */
    fun cancelAll(): Fetch

    /** Cancels every download, drops the listeners and stops the worker threads; the instance takes no more requests. */
    fun close()

    companion object Impl {

        /** A new Fetch with [fetchConfiguration]. */
        @JvmStatic
        fun getInstance(fetchConfiguration: FetchConfiguration): Fetch = FetchImpl(fetchConfiguration)
    }
}
