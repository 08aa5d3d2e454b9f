// Stand-in for the app's own server (which cannot be had): HTTP core, routing, parsing, answers.
package com.norteria.backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/** A refusal answered with [code] and the body `{"status":"error","message":...}`. */
class BackendError(val code: Int, message: String) : RuntimeException(message)

/** An answer that is not JSON: the bytes of a stored file. */
class FileAnswer(val bytes: ByteArray, val contentType: String)

/** An answer that sends the client elsewhere (302). */
class Redirect(val location: String)

/** A part of a multipart body. */
class Part(val name: String, val fileName: String?, val bytes: ByteArray) {
    val text: String get() = String(bytes, Charsets.UTF_8)
}

/**
 * One request: its form fields (`p` holds the JSON of a request class), multipart parts, and the
 * token from the `Authorization: Bearer <token>` header.
 */
class Call(val fields: Map<String, String>, val parts: Map<String, Part>, val token: String?, private val state: State) {

    /** The JSON object in field `p`; an empty `p` reads as an empty object. */
    val p: JsonObject by lazy { json(fields["p"]) as? JsonObject ?: JsonObject() }

    /** The user the token belongs to; no known token is answered 401. */
    val user: User
        get() = state.userByToken(token) ?: throw BackendError(401, "ابتدا وارد شوید")

    /** A text field of `p`, "" when absent or null. */
    fun s(key: String): String = p.get(key)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() } ?: ""

    /** A number field of `p` (sent as a number or a numeric text), [default] when absent or not a number. */
    fun i(key: String, default: Int = 0): Int = s(key).trim().toDoubleOrNull()?.toInt() ?: default

    /** Page `offset` (a page number, as the app's data sources count: 0, 1, 2, ...) of `limit` entries of [all]. */
    fun <T> page(all: List<T>): List<T> = i("limit", 20).let { limit -> all.drop(i("offset") * limit).take(limit) }

    /** A text field of `p` that must be present and non-blank, else 400. */
    fun required(key: String): String = s(key).ifBlank { throw BackendError(400, "مقدار $key ارسال نشده است") }

    companion object {
        fun json(text: String?): JsonElement? =
            if (text.isNullOrBlank()) null else try { JsonParser.parseString(text) } catch (e: Exception) { throw BackendError(400, "JSON نادرست") }
    }
}

/** The answer envelope every endpoint uses: `{"status": "success", "message": ...}`. */
const val OK = "success"

/**
 * The stand-in server: a JDK HttpServer on 127.0.0.1 that answers the endpoints of TebcallService
 * under `/api/`, serves stored files (`/api/download/<id>`, POST `/api/download` with p={"id":..},
 * and `/files/<id>.<ext>`, the address profile and article images carry), and the bank gateway page
 * `/<refId>`. Start it with [start]; [url] is what the app's `server.url` should be.
 *
 * Requests are handled one at a time on the server thread, so the state needs no further locking;
 * the test hooks take the same lock.
 *
 * Exercising it: `Backend.start(0)`, then `System.setProperty("server.url", backend.url)` before
 * RetrofitHelper is first used (it reads the setting once). Sign-in: `introduce` answers 412 and
 * sends the code, [sentCode] reads it, `verify` with it, `introduce` again gives the token. A new
 * user is a patient; [approveDoctor] admits a doctor (after doctorPromote or doctorProfileSet) so
 * that he is listed and receives consultations.
 * From a shell: `curl --data-urlencode 'p={"number":"09120000001"}' <url>api/introduce`.
 */
class Backend private constructor(private val server: HttpServer, val state: State) {

    private val gson = Gson()
    private val files = Files(state)
    private val credit = Credit(state)
    private val doctors = Doctors(state)
    private val articles = Articles(state)
    private val consultations = Consultations(state)

    /** `rate` serves both: entity_type "5" rates an article, any other a consultation. */
    private val endpoints: Map<String, (Call) -> Any> =
        Auth(state).endpoints() + state.reference.endpoints() + Profiles(state).endpoints() + doctors.endpoints() +
            articles.endpoints() + consultations.endpoints() + credit.endpoints() + Messages(state).endpoints() +
            files.endpoints() +
            mapOf("rate" to { c: Call -> if (c.s("entity_type") == ARTICLE_ENTITY) articles.rate(c) else consultations.rate(c) })

    val port: Int get() = server.address.port

    /** The base address, e.g. `http://127.0.0.1:8080/`. */
    val url: String get() = "http://127.0.0.1:$port/"

    fun stop() = server.stop(0)

    /**
     * TEST-ONLY: the server's admin approves the doctor with phone [number] for [categoryIds] at
     * grade [gradeId] (1 general, 4 specialist); only approved doctors are listed and receive
     * consultations. The user must have a doctor profile (doctorPromote or doctorProfileSet).
     */
    fun approveDoctor(number: String, categoryIds: List<Int>, gradeId: Int) =
        synchronized(state) { doctors.approve(number, categoryIds, gradeId) }

    /** The last verification code sent to [number] (what the SMS carried), null if none is pending. */
    fun sentCode(number: String): String? = synchronized(state) { state.codes[number]?.code }

    private fun handle(exchange: HttpExchange) {
        try {
            val answer = synchronized(state) { route(exchange) }
            when (answer) {
                is FileAnswer -> send(exchange, 200, answer.contentType, answer.bytes)
                is Redirect -> {
                    exchange.responseHeaders.add("Location", answer.location)
                    send(exchange, 302, "text/plain", ByteArray(0))
                }
                else -> send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).toByteArray())
            }
        } catch (e: BackendError) {
            sendError(exchange, e.code, e.message ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
            sendError(exchange, 500, e.toString())
        } finally {
            exchange.close()
        }
    }

    private fun route(exchange: HttpExchange): Any {
        // The raw request target: a path such as "//api/download/7" would otherwise read as an authority.
        val path = exchange.requestURI.rawSchemeSpecificPart.substringBefore('?')
        val segments = path.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
        val method = exchange.requestMethod
        return when {
            method == "GET" && segments.size == 3 && segments[0] == "api" && segments[1] == "download" ->
                files.download(segments[2])
            method == "GET" && segments.size == 2 && segments[0] == "files" -> files.byAddress(segments[1])
            method == "GET" && segments.size == 1 -> credit.gatewayPage(segments[0])
            method == "POST" && segments.size == 2 && segments[0] == "api" -> {
                val endpoint = endpoints[segments[1]] ?: throw BackendError(404, "نشانی ناشناخته")
                endpoint(readCall(exchange))
            }
            else -> throw BackendError(404, "نشانی ناشناخته")
        }
    }

    private fun readCall(exchange: HttpExchange): Call {
        val body = exchange.requestBody.readBytes()
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim()
        return if (type.startsWith("multipart/form-data")) {
            val boundary = type.substringAfter("boundary=", "").trim('"', ' ')
            Call(emptyMap(), parseMultipart(body, boundary), token, state)
        } else {
            Call(parseForm(String(body, Charsets.UTF_8)), emptyMap(), token, state)
        }
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }

    private fun sendError(exchange: HttpExchange, code: Int, message: String) {
        val body = gson.toJson(mapOf("status" to "error", "message" to message)).toByteArray()
        send(exchange, code, "application/json; charset=utf-8", body)
    }

    companion object {
        /** Starts the stand-in on 127.0.0.1 at [port] (0 picks a free port). */
        fun start(port: Int = 0): Backend {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val backend = Backend(server, State(Reference.load()))
            server.createContext("/") { backend.handle(it) }
            server.start()
            return backend
        }

        /** Starts the stand-in on 127.0.0.1 at the port given as first argument (default 8080). */
        @JvmStatic
        fun main(args: Array<String>) {
            val backend = start(args.firstOrNull()?.toInt() ?: 8080)
            println("Backend stand-in listening at ${backend.url}")
        }

        /** `a=1&b=2` into a map, form-decoded as UTF-8. */
        fun parseForm(body: String): Map<String, String> =
            body.split('&').filter { it.isNotEmpty() }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }

        /** The parts of a multipart/form-data body, by their form name. */
        fun parseMultipart(body: ByteArray, boundary: String): Map<String, Part> {
            val parts = mutableMapOf<String, Part>()
            val delimiter = "--$boundary".toByteArray()
            var start = indexOf(body, delimiter, 0)
            while (start >= 0) {
                val headerStart = start + delimiter.size + 2 // past the delimiter and its CRLF
                if (headerStart > body.size || body[start + delimiter.size] == '-'.code.toByte()) break
                val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), headerStart)
                if (headerEnd < 0) break
                val next = indexOf(body, delimiter, headerEnd + 4)
                if (next < 0) break
                val headers = String(body, headerStart, headerEnd - headerStart, Charsets.UTF_8)
                val disposition = headers.lines().firstOrNull { it.startsWith("Content-Disposition", ignoreCase = true) } ?: ""
                val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: ""
                val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                val content = body.copyOfRange(headerEnd + 4, next - 2) // the CRLF before the next delimiter
                parts[name] = Part(name, fileName?.let { URLDecoder.decode(it, "UTF-8") }, content)
                start = next
            }
            return parts
        }

        private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
            outer@ for (i in from..data.size - pattern.size) {
                for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
                return i
            }
            return -1
        }
    }
}
