// Stand-in for the app's backend (test class path only): request parsing and the answer envelope.
package standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/** A file part of a multipart request. */
class UploadedFile(val field: String, val fileName: String, val size: Int)

/**
 * One request as a handler sees it: [path] without the leading slash, and [params] merged from the
 * query string and the body (JSON object, form or multipart text parts; values as strings).
 */
class Request(
    val method: String,
    val path: String,
    val headers: Map<String, String>,
    val params: Map<String, String>,
    val json: JsonObject?,
    val files: List<UploadedFile>
) {
    val state: ServerState get() = StandInServer.state

    fun header(name: String): String? = headers[name.lowercase()]

    fun str(name: String): String? = params[name]

    fun int(name: String): Int? = params[name]?.trim()?.let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() }

    fun double(name: String): Double? = params[name]?.trim()?.toDoubleOrNull()

    /** The caller's account: by the `token` header (or a `token` parameter); null when unknown. */
    fun account(): Account? {
        val token = header("token")?.takeIf { it.isNotBlank() } ?: str("token")?.takeIf { it.isNotBlank() }
        return token?.let { state.accountByToken(it) }
    }

    companion object {
        fun parse(method: String, rawPath: String, query: String?, headers: Map<String, String>, body: ByteArray): Request {
            val params = LinkedHashMap<String, String>()
            query?.let { params.putAll(parseForm(it)) }
            var json: JsonObject? = null
            val files = ArrayList<UploadedFile>()
            val type = headers["content-type"] ?: ""
            when {
                body.isEmpty() -> Unit
                type.startsWith("multipart/", ignoreCase = true) -> parseMultipart(type, body, params, files)
                type.contains("x-www-form-urlencoded", ignoreCase = true) -> params.putAll(parseForm(String(body, StandardCharsets.UTF_8)))
                else -> {
                    // JSON, with or without a content type saying so; a form body is the fallback
                    val text = String(body, StandardCharsets.UTF_8).trim()
                    val element = try { JsonParser.parseString(text) } catch (e: Exception) { null }
                    if (element != null && element.isJsonObject) {
                        json = element.asJsonObject
                        for ((key, value) in element.asJsonObject.entrySet()) {
                            params[key] = if (value.isJsonPrimitive) value.asString else value.toString()
                        }
                    } else if (text.contains('=')) {
                        params.putAll(parseForm(text))
                    }
                }
            }
            return Request(method, rawPath.trimStart('/'), headers, params, json, files)
        }

        private fun parseForm(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=')
            val key = if (i < 0) it else it.substring(0, i)
            val value = if (i < 0) "" else it.substring(i + 1)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

        private fun parseMultipart(type: String, body: ByteArray, params: MutableMap<String, String>, files: MutableList<UploadedFile>) {
            val boundary = type.split(';').map { it.trim() }.firstOrNull { it.startsWith("boundary=") }
                ?.removePrefix("boundary=")?.trim('"') ?: return
            // ISO-8859-1 maps bytes to chars one to one, so indexes stay byte offsets
            val raw = String(body, StandardCharsets.ISO_8859_1)
            for (chunk in raw.split("--$boundary")) {
                val part = chunk.removePrefix("\r\n")
                val headerEnd = part.indexOf("\r\n\r\n")
                if (headerEnd < 0) continue
                val partHeaders = part.substring(0, headerEnd)
                val content = part.substring(headerEnd + 4).removeSuffix("\r\n")
                val disposition = partHeaders.lines().firstOrNull { it.startsWith("Content-Disposition", true) } ?: continue
                val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
                val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                if (fileName != null) {
                    files.add(UploadedFile(name, fileName, content.length))
                } else {
                    params[name] = String(content.toByteArray(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
                }
            }
        }
    }
}

/** An answer: HTTP status and the JSON body. */
class Response(val status: Int, val body: String) {
    companion object {
        private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

        /** `{"error_code":0,"error_message":"","data":data}` */
        fun ok(data: Any? = null): Response = envelope(200, 0, "", data)

        /** A refused request: non-zero error_code with its message, data null. */
        fun fail(code: Int, message: String): Response = envelope(200, code, message, null)

        fun envelope(status: Int, code: Int, message: String, data: Any?): Response {
            val root = JsonObject()
            root.addProperty("error_code", code)
            root.addProperty("error_message", message)
            root.add("data", if (data is JsonElement) data else gson.toJsonTree(data))
            return Response(status, gson.toJson(root))
        }
    }
}

/** Error codes the stand-in answers with. */
object Codes {
    const val BAD_PARAMS = 400
    const val NOT_FOUND = 404
    const val NOT_LOGGED_IN = 1001
    const val REFUSED = 2001
    const val NOT_BOUND = 2002
    const val BALANCE_LOW = 2003
    const val ALREADY_DONE = 2004
}
