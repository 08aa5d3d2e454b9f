// Stand-in for fetch2's Fetch implementation (com.tonyodev.fetch2, not served): queue, worker threads and event posting.
package com.tonyodev.fetch2

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Downloader
import com.tonyodev.fetch2core.Func
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.SocketTimeoutException
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The [Fetch] that [Fetch.getInstance] returns. Downloads live in [downloads] by request id; the
 * waiting ones are started, highest priority first, while fewer than the configured limit run.
 * Each runs on a worker thread: the downloader opens the response, the body is copied to the
 * request's file, and events are posted to the main thread, where they reach the listeners
 * registered at that moment.
 */
internal class FetchImpl(private val configuration: FetchConfiguration) : Fetch {

    private enum class State { QUEUED, DOWNLOADING, COMPLETED, FAILED, CANCELLED, DELETED }

    /** One download and its progress; [state] changes only under [lock]. */
    private class Entry(val request: Request, val order: Long) {
        @Volatile var state = State.QUEUED
        @Volatile var downloaded = 0L
        @Volatile var total = -1L

        fun snapshot() = Download(request, downloaded, total)

        fun block() = DownloadBlock(request.id, 0, 0, total, downloaded)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArraySet<FetchListener>()
    private val lock = Any()
    /**
     * Downloads live only in this map, so they are gone when the process ends; fetch2 keeps its
     * downloads in a database and finds them again on the next start.
     */
    private val downloads = LinkedHashMap<Int, Entry>()
    private val waiting = ArrayList<Entry>()
    private var running = 0
    private var enqueued = 0L
    private val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "Fetch-worker").apply { isDaemon = true }
    }

    override fun addListener(listener: FetchListener): Fetch {
        listeners.add(listener)
        return this
    }

    override fun removeListener(listener: FetchListener): Fetch {
        listeners.remove(listener)
        return this
    }

    override fun enqueue(request: Request, func: Func<Request>?, func2: Func<Error>?): Fetch {
        synchronized(lock) {
            val existing = downloads[request.id]
            if (existing != null && (existing.state == State.QUEUED || existing.state == State.DOWNLOADING)) {
                configuration.log("enqueue refused, already queued: ${request.url}")
                post { func2?.call(Error("REQUEST_ALREADY_EXIST")) }
                return this
            }
            val entry = Entry(request, enqueued++)
            downloads[request.id] = entry
            waiting.add(entry)
            configuration.log("enqueued ${request.url} -> ${request.file}")
            val download = entry.snapshot()
            post {
                func?.call(request)
                listeners.forEach { it.onAdded(download) }
                // waitingOnNetwork is always false in this stub, which does not watch the network;
                // fetch2 passes true when a download is held until a connection is available.
                listeners.forEach { it.onQueued(download, false) }
            }
            startWaiting()
        }
        return this
    }

    override fun cancelAll(): Fetch {
        synchronized(lock) {
            waiting.clear()
            for (entry in downloads.values) {
                if (entry.state == State.QUEUED || entry.state == State.DOWNLOADING) {
                    entry.state = State.CANCELLED
                    val download = entry.snapshot()
                    post { listeners.forEach { it.onCancelled(download) } }
                }
            }
        }
        return this
    }

    override fun deleteAll(): Fetch {
        synchronized(lock) {
            waiting.clear()
            for (entry in downloads.values) {
                // A running download's partial file is deleted by its worker once it sees the state.
                if (entry.state == State.COMPLETED) File(entry.request.file).delete()
                entry.state = State.DELETED
                val download = entry.snapshot()
                post { listeners.forEach { it.onDeleted(download) } }
            }
            downloads.clear()
        }
        return this
    }

    override fun close() {
        synchronized(lock) {
            waiting.clear()
            for (entry in downloads.values) {
                if (entry.state == State.QUEUED || entry.state == State.DOWNLOADING) entry.state = State.CANCELLED
            }
            listeners.clear()
            executor.shutdown()
        }
    }

    /** Starts waiting downloads (highest priority, then oldest) while fewer than the limit run. Under [lock]. */
    private fun startWaiting() {
        while (running < configuration.concurrentLimit && waiting.isNotEmpty()) {
            val next = waiting.minWithOrNull(compareByDescending<Entry> { it.request.priority }.thenBy { it.order })!!
            waiting.remove(next)
            next.state = State.DOWNLOADING
            running++
            executor.execute {
                try {
                    download(next)
                } finally {
                    synchronized(lock) {
                        running--
                        if (!executor.isShutdown) startWaiting()
                    }
                }
            }
        }
    }

    /** Runs on a worker thread: fetches [entry]'s url into its file and reports the outcome. */
    private fun download(entry: Entry) {
        val request = entry.request
        val file = File(request.file)
        var response: Downloader.Response? = null
        var output: OutputStream? = null
        try {
            response = configuration.httpDownloader.execute(request.url)
            if (entry.state != State.DOWNLOADING) return
            val body = response.byteStream
            if (!response.isSuccessful || body == null) {
                fail(entry, Error("REQUEST_NOT_SUCCESSFUL", response), null)
                return
            }
            entry.total = response.contentLength
            try {
                file.parentFile?.mkdirs()
                // FileOutputStream truncates the file, so every attempt starts again from byte 0;
                // fetch2 can resume a partial file from where it stopped.
                output = FileOutputStream(file)
            } catch (e: IOException) {
                fail(entry, Error("FILE_NOT_CREATED"), e)
                return
            }
            val started = entry.snapshot()
            val blocks = mutableListOf(entry.block())
            // This stub always reports one block covering the whole file; fetch2's PARALLEL file
            // downloader can split a file into several blocks fetched at the same time.
            post { listeners.forEach { it.onStarted(started, blocks, 1) } }

            val buffer = ByteArray(8192)
            val startTime = SystemClock.elapsedRealtime()
            var lastReport = startTime
            while (true) {
                if (entry.state != State.DOWNLOADING) {
                    output.close()
                    file.delete()
                    return
                }
                val read = body.read(buffer)
                if (read < 0) break
                output.write(buffer, 0, read)
                entry.downloaded += read
                val now = SystemClock.elapsedRealtime()
                if (now - lastReport >= configuration.progressReportingIntervalMillis) {
                    lastReport = now
                    reportProgress(entry, now - startTime)
                }
            }
            output.close()
            val finished = synchronized(lock) {
                if (entry.state == State.DOWNLOADING) {
                    entry.state = State.COMPLETED
                    true
                } else false
            }
            if (finished) {
                configuration.log("completed ${request.url}")
                val download = entry.snapshot()
                post { listeners.forEach { it.onCompleted(download) } }
            } else {
                file.delete()
            }
        } catch (e: SocketTimeoutException) {
            closeAndDelete(output, file)
            fail(entry, Error("CONNECTION_TIMED_OUT"), e)
        } catch (e: IOException) {
            closeAndDelete(output, file)
            fail(entry, Error("UNKNOWN_IO_ERROR"), e)
        } finally {
            response?.close()
        }
    }

    private fun reportProgress(entry: Entry, elapsedMillis: Long) {
        val bytesPerSecond = if (elapsedMillis > 0) entry.downloaded * 1000 / elapsedMillis else 0L
        val eta = if (bytesPerSecond > 0 && entry.total > 0) (entry.total - entry.downloaded) * 1000 / bytesPerSecond else -1L
        val download = entry.snapshot()
        val block = entry.block()
        post {
            listeners.forEach { it.onDownloadBlockUpdated(download, block, 1) }
            listeners.forEach { it.onProgress(download, eta, bytesPerSecond) }
        }
    }

    /** A partial file (one this download opened) is not left behind as if it were the whole file. */
    private fun closeAndDelete(output: OutputStream?, file: File) {
        if (output != null) {
            try {
                output.close()
            } catch (ignored: IOException) {
            }
            file.delete()
        }
    }

    private fun fail(entry: Entry, error: Error, throwable: Throwable?) {
        val failed = synchronized(lock) {
            if (entry.state == State.DOWNLOADING) {
                entry.state = State.FAILED
                true
            } else false
        }
        if (!failed) return
        configuration.log("error ${error.name} for ${entry.request.url}: ${throwable?.message}")
        val download = entry.snapshot()
        post { listeners.forEach { it.onError(download, error, throwable) } }
    }

    private fun post(action: () -> Unit) {
        mainHandler.post(action)
    }
}
