/*
 * Rebuilds file requests: when the URL-decoded path contains the file pattern constant, the
 * request becomes a form-encoded POST of the last path segment, parsed as an integer id, to a
 * fixed download endpoint with a one-day max-age Cache-Control header. Any other request proceeds
 * unchanged.
 */
package com.norteria.data.net

import android.util.Log
import com.norteria.common.util.Constants
import com.norteria.common.util.getUrlDecoder
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.util.concurrent.TimeUnit

class PicassoInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        var url = chain.request().url().encodedPath()

        url = url.getUrlDecoder()
        if (!url.contains(Constants.FILE_URL_TEBCAL_patern))
            return chain.proceed(chain.request())
        // For a path ending in /123 the id is 123; a last segment that is not an integer makes
        // parseInt throw NumberFormatException, so the call fails instead of being sent.
        val getid = url.substringAfterLast("/")

        val mediaType: MediaType? = MediaType.parse("application/x-www-form-urlencoded")
        val body = RequestBody.create(mediaType, "p=%7B%22id%22%3A%22" + Integer.parseInt(getid) + "%22%7D")

        var original: Request = chain.request()
        Log.d("@#@", "image id is $getid")

        var cacheControl = CacheControl.Builder()
                .maxAge(1, TimeUnit.DAYS)
                .build()

        // Image files are fetched by posting their id to the download endpoint
        var request = original.newBuilder()
                .url("https://203.0.113.10/api/download")
                .addHeader("content-type", "application/x-www-form-urlencoded")
                .removeHeader("Pragma")
                .removeHeader("Cache-Control")
                .header("Cache-Control", cacheControl.toString())
                .post(body)


        var mRequest = request.build()

        return chain.proceed(mRequest)

    }
}
