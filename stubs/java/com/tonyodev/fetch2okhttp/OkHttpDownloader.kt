// Stand-in for fetch2okhttp's OkHttpDownloader (com.tonyodev.fetch2okhttp, not served): Fetch's downloader over OkHttp.
package com.tonyodev.fetch2okhttp

import com.tonyodev.fetch2core.Downloader
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fetches through [okHttpClient] (a new default client when null), so its interceptors and
 * settings apply to every download.
 */
class OkHttpDownloader(
    okHttpClient: OkHttpClient?,
    val fileDownloaderType: Downloader.FileDownloaderType
) : Downloader {

    private val client: OkHttpClient = okHttpClient ?: OkHttpClient()

    override fun execute(url: String): Downloader.Response {
        val response = client.newCall(Request.Builder().url(url).get().build()).execute()
        val body = response.body()
        return Downloader.Response(
            response.code(),
            response.isSuccessful,
            body?.contentLength() ?: -1L,
            body?.byteStream(),
            response
        )
    }
}
