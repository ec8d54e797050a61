/*
 * Sends byte payloads by HTTP POST off the main thread and, for the report call, turns the
 * server's reply into a score or a coded failure. report_like sets an octet-stream content type
 * and passes the token to postDataFromUrl, which runs postToUrl on the IO dispatcher and routes
 * the Ressponse or the thrown error to callbacks. The reply body is first run through translate,
 * the same RC4 routine that produces the two field-name keys when the object is set up. The
 * User-Agent is built once, on the first request, from the shared DetectionEntry context.
 */
package com.jp.friendofapp.Utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.webkit.WebSettings
import com.geek.detection.Consts
import com.geek.detection.DetectionEntry
import com.geek.detection.EvaluatePoint
import com.geek.detection.utils.Encoder
import com.geek.detection.utils.NetUtils
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject

internal object HttpUtils {
    /**
     * Used in milliseconds for both the connect and the read timeout, so a stalled server can hold
     * a request for up to 30 s in each phase.
     */
    private const val connectTimeout = 30000
    /**
     * Lazy, so DetectionEntry's context is only needed once the first post is made, not when the
     * object is initialized.
     */
    private val ua by lazy { buildUserAgent(DetectionEntry.getContext()) }

    /**
     * Decoded once at object initialization with the charset Encoder supplies; report_like reads
     * the score under this name only when secondaryKey is absent from data.
     */
    val primaryKey: String =
        translate("4", byteArrayOf(58, -74, -121, 99), Encoder.getCharset())

    /**
     * Score field name that report_like checks first; when data contains it, primaryKey is not
     * consulted.
     */
    val secondaryKey: String =
        translate("7", byteArrayOf(-88, -53, -86, 117, 98, -1, -125), Encoder.getCharset())


    private fun buildUserAgent(context: Context): String {
        var userAgentString: String?
        userAgentString =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    WebSettings.getDefaultUserAgent(context)
                } catch (e: Exception) {
                    System.getProperty("http.agent")
                }
            } else {
                System.getProperty("http.agent")
            }
        // The WebView lookup can still yield null or an empty string, so the JVM property is the
        // last source.
        if ((userAgentString == null) || (userAgentString.isEmpty())) {
            userAgentString = System.getProperty("http.agent")
        }
        return userAgentString!!.let {
            // Non-printable characters are escaped so the header stays valid
            val sb = StringBuffer()
            for (i in 0 until it.length) {
                val c = it[i]
                if ((c.toInt() > 0x1f && c.toInt() < 0x7f)) {
                    sb.append(c)
                } else {
                    sb.append(String.format("\\u%04x", c.toInt()))
                }
            }
            sb.toString()
        }
    }

    private fun postToUrl(
        uri: Uri,

        headers: Map<String, String>,
        body: ByteArray
    ): Ressponse {
        val urlConnection = URL(uri.toString()).openConnection() as HttpURLConnection
        urlConnection.requestMethod = "POST"
        urlConnection.apply {
            doOutput = true
            doInput = true
            useCaches = false
            connectTimeout = HttpUtils.connectTimeout
            readTimeout = HttpUtils.connectTimeout
            // Older platforms get the keep-alive property instead of the Connection header.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                setRequestProperty("Connection", "close")
            } else {
                setRequestProperty("http.keepAlive", "false")
            }
            setRequestProperty("User-Agent", ua)
        }
        // Caller headers are applied after the defaults, so a caller can override User-Agent or
        // Connection.
        headers.forEach { (key, value) ->
            urlConnection.setRequestProperty(key, value)
        }
        return urlConnection.run {
            // The body is written and closed before responseCode is read, because reading the code
            // is what completes the request.
            this.outputStream.use {
                it.write(body)
                it.flush()
                it.close()
            }
            val code = responseCode
            val res = try {
                // For 4xx and 5xx codes HttpURLConnection throws here, so those reach the caller
                // as an exception rather than a Ressponse; disconnect in finally runs either way.
                this.inputStream.use {
                    it.readBytes()
                }
            } finally {
                disconnect()
            }
            Ressponse(
                responseCode = code,
                responseData = res
            )
        }
    }

    /**
     * RC4 over [input] with [seed] as key, decoded with [charset].
     */
    private fun translate(seed: String, input: ByteArray, charset: Charset): String {
        // Key schedule: key bytes are cycled, so a one-character seed such as "4" adds the same
        // byte at every one of the 256 steps.
        val state = ByteArray(256) { it.toByte() }
        var keyIndex = 0
        val keyBytes = seed.toByteArray()
        var swapIndex = 0
        for (idx in 0..255) {
            swapIndex =
                (swapIndex + (keyBytes[keyIndex].toUByte().toInt()) + state[idx].toUByte().toInt()) and 0xFF
            val tmp = state[idx]
            state[idx] = state[swapIndex]
            state[swapIndex] = tmp
            keyIndex = (keyIndex + 1) % keyBytes.size
        }
        val cipher = ByteArray(input.size)
        var cursorI = 0
        var cursorJ = 0
        // Each output byte is the input byte XOR the next keystream byte, so applying translate
        // twice with the same seed restores the input.
        for (ptr in input.indices) {
            cursorI = (cursorI + 1) and 0xFF
            cursorJ = (cursorJ + state[cursorI].toUByte().toInt()) and 0xFF
            val tmp = state[cursorI]
            state[cursorI] = state[cursorJ]
            state[cursorJ] = tmp
            val xorIndex = (state[cursorI].toUByte().toInt() + state[cursorJ].toUByte().toInt()) and 0xFF
            cipher[ptr] = (state[xorIndex].toInt() xor input[ptr].toInt()).toByte()
        }
        // Byte sequences invalid in the charset are replaced rather than rejected, so this call
        // does not throw on bad input.
        return String(cipher, charset)
    }

    fun postDataFromUrl(
        url: String,

        headers: Map<String, String>,
        postData: ByteArray,
        onComplete: (Ressponse) -> Unit = {},
        onError: (Throwable) -> Unit = {}
    ) {
        val uri = Uri.parse(url)
        // The Deferred is discarded; callbacks run on an IO worker thread, not the caller's, and
        // for the post itself exactly one of onError or onComplete fires.
        GlobalScope.async(Dispatchers.IO) {
            runCatching {
                postToUrl(uri, headers, postData)
            }.onFailure {
                onError(it)
            }.onSuccess {
                onComplete(it)
            }
        }


    }

    fun report_like(
        token: ByteArray, onCallResponse: (NetUtils.ReportResult) -> Unit = {},
        onCallFailure: (NetUtils.ReportException) -> Unit = {}
    ) {


        val headers = hashMapOf<String, String>().also {
            it["Content-Type"] = "application/octet-stream"
        }
        // Failure codes: -3 for transport errors, non-200 status or an empty body; -2 for a
        // nonzero error_code or missing data; -1 for any exception while decoding or parsing.
        postDataFromUrl(Consts.getReportUrl(), headers, token, onComplete = {
            val code = it.getStatusCode()
            val body = it.getBody()
            if (code != 200 || body.isEmpty()) {
                onCallFailure(
                    NetUtils.ReportException(
                        -3,
                        buildString {
                            append("ResponseCode=[$code] ")
                            append(if (body == null) "Body = [null]" else "BodySize= [${body.size}]")
                        }
                    )
                )
            } else {
                try {
                    val plain = String(body, Charsets.UTF_8)
                    // The body is RC4-encoded with its length as key; plain JSON is the fallback
                    val decoded = translate(body.size.toString(), body, Charsets.UTF_8)
                    // The decoded text is parsed first; if it is not valid JSON the raw UTF-8 text
                    // is parsed instead.
                    val parse = try {
                        JSONObject(decoded)
                    } catch (e: Throwable) {
                        JSONObject(plain)
                    }
                    // getInt and getString throw when the field is missing or mistyped, which
                    // lands in the outer catch as code -1.
                    val errorCode = parse.getInt("error_code")
                    val errorMessage = parse.getString("error_message")
                    val data = parse.optJSONObject("data")
                    if (errorCode == 0 && data != null) {
                        val hasSecondary = data.has(secondaryKey)
                        // optDouble returns the default when the field is absent or not numeric;
                        // for example data containing secondaryKey with 0.75 yields 0.75f.
                        val point = try {
                            (if (hasSecondary) {
                                data.optDouble(
                                    secondaryKey,
                                    EvaluatePoint.getDefaultPoint()
                                )
                            } else {
                                data.optDouble(
                                    primaryKey,
                                    EvaluatePoint.getDefaultPoint()
                                )
                            }).toFloat()
                        } catch (e: Throwable) {
                            0.0f
                        }
                        val response = NetUtils.ReportResult(point, errorCode, errorMessage)

                        onCallResponse(response)
                    } else {
                        // Reached when error_code is nonzero or data is absent, even if error_code
                        // is 0.
                        onCallFailure(
                            NetUtils.ReportException(
                                -2,
                                buildString {
                                    append("error_code=[$errorCode] ")
                                    append(
                                        if (data == null) "data = [null]" + " errorMsg=[$errorMessage]"
                                        else "data != [null]" + " errorMsg=[$errorMessage]"
                                    )
                                }
                            )
                        )
                    }
                } catch (e: Throwable) {
                    // Any exception inside the try, including one thrown from onCallResponse, is
                    // reported here with its message or an empty string.
                    onCallFailure(
                        NetUtils.ReportException(
                            -1,
                            if (e.message.isNullOrEmpty()) "" else e.message!!
                        )
                    )
                }
            }
        }, onError = {
            onCallFailure(
                NetUtils.ReportException(
                    -3,
                    if (it.message.isNullOrEmpty()) "" else it.message!!
                )
            )
        })


    }

    /**
     * Holds the status code and raw body bytes exactly as read; fields are private and exposed
     * only through the two getters.
     */
    data class Ressponse(private val responseCode: Int, private val responseData: ByteArray) {
        fun getStatusCode(): Int {
            return responseCode
        }

        fun getBody(): ByteArray {
            return responseData
        }
    }
}
