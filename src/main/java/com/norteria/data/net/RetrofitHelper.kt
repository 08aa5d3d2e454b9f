package com.norteria.data.net

import android.content.Context
import com.norteria.common.util.Constants
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the one OkHttp client that Retrofit, Picasso and the file downloads share, and the Retrofit
 * instance on top of it.
 *
 * The server address is the JVM system property `server.url` (default `http://127.0.0.1:8080/`, this
 * machine), read when the client and Retrofit are first built. Service paths are relative to
 * `<server.url>api/`, the layout of the download address `https://203.0.113.10/api/download` that
 * PicassoInterceptor names. Requests aimed at the fixed addresses written in the code (hosts
 * 203.0.113.1, 203.0.113.10, 203.0.113.15 and www.files.example) go to the configured server
 * instead, with the same path.
 */
object RetrofitHelper {

    private val FIXED_HOSTS = setOf("203.0.113.1", "203.0.113.10", "203.0.113.15", "www.files.example")

    private val serverUrl: HttpUrl by lazy {
        HttpUrl.get(System.getProperty("server.url", "http://127.0.0.1:8080/"))
    }

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(PicassoInterceptor())
            .addInterceptor(::toConfiguredServer)
            .addInterceptor(::withToken)
            .addInterceptor(::withHeaderTimeouts)
            .build()
    }

    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(serverUrl.resolve("api/")!!)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /**
     * The shared client. Picasso passes its context; the client is the same for every caller.
     */
    fun getClient(context: Context? = null): OkHttpClient = client

    /**
     * A request to one of the fixed addresses keeps its path and query but goes to the configured
     * server (duplicate slashes, as in `https://203.0.113.15//api/download/7`, are left for the server).
     */
    private fun toConfiguredServer(chain: Interceptor.Chain): okhttp3.Response {
        val request = chain.request()
        if (request.url().host() !in FIXED_HOSTS) return chain.proceed(request)
        val url = request.url().newBuilder()
            .scheme(serverUrl.scheme())
            .host(serverUrl.host())
            .port(serverUrl.port())
            .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }

    /**
     * The user's token, written to Constants.token at sign-in, goes with every request as
     * `Authorization: Bearer <token>` once there is one.
     */
    private fun withToken(chain: Interceptor.Chain): okhttp3.Response {
        val token = Constants.token
        if (token.isBlank()) return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
    }

    /**
     * The headers `CONNECT_TIMEOUT`, `READ_TIMEOUT` and `WRITE_TIMEOUT` (milliseconds, as uploadFile
     * declares them) set this call's timeouts and are not sent.
     */
    private fun withHeaderTimeouts(chain: Interceptor.Chain): okhttp3.Response {
        val request = chain.request()
        var next = chain
        request.header("CONNECT_TIMEOUT")?.toIntOrNull()?.let { next = next.withConnectTimeout(it, TimeUnit.MILLISECONDS) }
        request.header("READ_TIMEOUT")?.toIntOrNull()?.let { next = next.withReadTimeout(it, TimeUnit.MILLISECONDS) }
        request.header("WRITE_TIMEOUT")?.toIntOrNull()?.let { next = next.withWriteTimeout(it, TimeUnit.MILLISECONDS) }
        val stripped = request.newBuilder()
            .removeHeader("CONNECT_TIMEOUT")
            .removeHeader("READ_TIMEOUT")
            .removeHeader("WRITE_TIMEOUT")
            .build()
        return next.proceed(stripped)
    }
}
