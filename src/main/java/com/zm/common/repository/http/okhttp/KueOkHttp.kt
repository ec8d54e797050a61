package com.zm.common.repository.http.okhttp

import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * One request: the [KueOkHttpConfig] settings plus what to do with the answer ([then]) and with a
 * failure ([catch], also written `catch_`): a non-2xx answer or an I/O error.
 */
open class KueOkHttpRequest(config: KueOkHttpConfig = KueOkHttpDefaultConfig()) : KueOkHttpConfig by config {

    /** The same as [data]. */
    var params: Map<String, Any?>
        get() = data
        set(value) {
            data = value
        }

    internal var onThen: ((HttpResponse) -> Unit)? = null
    internal var onCatch: ((Exception) -> Unit)? = null

    fun then(block: (HttpResponse) -> Unit) {
        onThen = block
    }

    fun `catch`(block: (Exception) -> Unit) {
        onCatch = block
    }

    fun catch_(block: (Exception) -> Unit) {
        onCatch = block
    }
}

/**
 * The app's HTTP client. [post], [get] and [postMultipart] take a request, either built in the block or
 * made beforehand. A synchronous request (synch = true) runs on the caller's thread and returns the answer
 * (null on failure); otherwise the call runs on OkHttp's threads, then/catch are called there, and null is
 * returned at once. The address is `api.base` when that system property is set, else the request's
 * baseURL, else the client's.
 */
class KueOkHttp(private val config: KueOkHttpConfig = KueOkHttpDefaultConfig()) {

    /** Application interceptors, in order (token, signature, ...). */
    var interceptors: List<Interceptor> = listOf()
        set(value) {
            field = value
            client = buildClient()
        }

    private var client: OkHttpClient = buildClient()

    private val gson = Gson()

    fun post(block: KueOkHttpRequest.() -> Unit): HttpResponse? = post(KueOkHttpRequest().apply(block))

    fun post(request: KueOkHttpRequest): HttpResponse? = send(request, "POST", false)

    fun get(block: KueOkHttpRequest.() -> Unit): HttpResponse? = get(KueOkHttpRequest().apply(block))

    fun get(request: KueOkHttpRequest): HttpResponse? = send(request, "GET", false)

    fun postMultipart(block: KueOkHttpRequest.() -> Unit): HttpResponse? = postMultipart(KueOkHttpRequest().apply(block))

    fun postMultipart(request: KueOkHttpRequest): HttpResponse? = send(request, "POST", true)

    private fun buildClient(): OkHttpClient = OkHttpClient.Builder().apply {
        interceptors.forEach { addInterceptor(it) }
        if (config.timeout > 0) {
            callTimeout(config.timeout, TimeUnit.MILLISECONDS)
        }
    }.build()

    private fun send(request: KueOkHttpRequest, method: String, multipart: Boolean): HttpResponse? {
        request.method = method
        val call = client.newCall(buildRequest(request, multipart))
        if (request.synch) {
            val response = try {
                call.execute().use { answer(it) }
            } catch (e: IOException) {
                request.onCatch?.invoke(e)
                return null
            }
            request.onThen?.invoke(response)
            return response
        }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                request.onCatch?.invoke(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val answer = try {
                    response.use { answer(it) }
                } catch (e: IOException) {
                    request.onCatch?.invoke(e)
                    return
                }
                request.onThen?.invoke(answer)
            }
        })
        return null
    }

    private fun answer(response: Response): HttpResponse {
        val body = response.body?.string() ?: ""
        if (!response.isSuccessful) {
            throw IOException("HTTP ${response.code} ${response.request.url}: $body")
        }
        return HttpResponse(body)
    }

    private fun buildRequest(request: KueOkHttpRequest, multipart: Boolean): Request {
        val headers = config.headers + request.headers
        val contentType = headers.entries.firstOrNull { it.key.equals("Content-Type", true) }?.value
        val url = addressOf(request).toHttpUrl().newBuilder()
        val builder = Request.Builder()
        headers.forEach { (name, value) -> builder.header(name, value) }
        when {
            multipart -> builder.post(multipartBody(request))
            request.method == "GET" -> request.data.forEach { (name, value) ->
                if (value != null) url.addQueryParameter(name, value.toString())
            }
            request.body.isNotEmpty() -> builder.post(request.body.toRequestBody((contentType ?: JSON).toMediaType()))
            contentType?.contains("x-www-form-urlencoded", true) == true -> builder.post(FormBody.Builder().apply {
                request.data.forEach { (name, value) -> if (value != null) add(name, value.toString()) }
            }.build())
            else -> builder.post(gson.toJson(request.data).toRequestBody(JSON.toMediaType()))
        }
        return builder.url(url.build()).build()
    }

    private fun addressOf(request: KueOkHttpRequest): String {
        val base = System.getProperty("api.base")?.takeIf { it.isNotEmpty() }
            ?: request.baseURL.ifEmpty { config.baseURL }
        val url = request.url
        return when {
            url.startsWith("http://") || url.startsWith("https://") -> url
            url.isEmpty() -> base
            else -> base.trimEnd('/') + "/" + url.trimStart('/')
        }
    }

    private fun multipartBody(request: KueOkHttpRequest): RequestBody {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        (request.formDataPart.orEmpty() + request.data).forEach { (name, value) -> addPart(builder, name, value) }
        return builder.build()
    }

    /** A file is sent as a file part, an array or list as one part per element, anything else as text. */
    private fun addPart(builder: MultipartBody.Builder, name: String, value: Any?) {
        when (value) {
            null -> Unit
            is File -> builder.addFormDataPart(name, value.name, value.asRequestBody(OCTET_STREAM.toMediaType()))
            is Array<*> -> value.forEach { addPart(builder, name, it) }
            is Iterable<*> -> value.forEach { addPart(builder, name, it) }
            else -> builder.addFormDataPart(name, value.toString())
        }
    }

    private companion object {
        const val JSON = "application/json; charset=utf-8"
        const val OCTET_STREAM = "application/octet-stream"
    }
}
