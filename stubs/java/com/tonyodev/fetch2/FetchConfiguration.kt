// Stand-in for fetch2's FetchConfiguration (com.tonyodev.fetch2, not served): the settings of a Fetch instance.
package com.tonyodev.fetch2

import android.content.Context
import android.util.Log
import com.tonyodev.fetch2core.Downloader

/**
 * Settings of a Fetch instance: how many downloads run at once, how often progress is reported,
 * whether events are logged, and the [Downloader] that talks to the server.
 */
class FetchConfiguration private constructor(
    val appContext: Context,
    val concurrentLimit: Int,
    val progressReportingIntervalMillis: Long,
    val loggingEnabled: Boolean,
    val httpDownloader: Downloader
) {

    internal fun log(message: String) {
        if (loggingEnabled) Log.d("Fetch", message)
    }

    /**
     * Defaults: one download at a time, progress every 2000 ms, no logging. A downloader must be
     * set before [build].
     */
    class Builder(context: Context) {

        private val appContext = context.applicationContext
        private var concurrentLimit = 1
        private var progressReportingIntervalMillis = 2000L
        private var loggingEnabled = false
        private var httpDownloader: Downloader? = null

        fun setDownloadConcurrentLimit(downloadConcurrentLimit: Int): Builder {
            concurrentLimit = downloadConcurrentLimit
            return this
        }

        fun setProgressReportingInterval(progressReportingIntervalMillis: Long): Builder {
            this.progressReportingIntervalMillis = progressReportingIntervalMillis
            return this
        }

        fun enableLogging(enabled: Boolean): Builder {
            loggingEnabled = enabled
            return this
        }

        fun setHttpDownloader(downloader: Downloader): Builder {
            httpDownloader = downloader
            return this
        }

        fun build(): FetchConfiguration = FetchConfiguration(
            appContext,
            concurrentLimit,
            progressReportingIntervalMillis,
            loggingEnabled,
            httpDownloader!!
        )
    }
}
