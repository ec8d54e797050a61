package com.zm.module.share

import com.zm.common.BaseApplication
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/** Share helpers: a picture address fetched once into the app's cache and kept there as a file. */
object ShareUntil {

    private val client by lazy { OkHttpClient() }

    /** The cached file for [url], fetched first when it isn't there; throws when it can't be had. */
    fun toFile(url: String): File {
        val dir = File(BaseApplication.app.cacheDir, "share").apply { mkdirs() }
        val file = File(dir, Integer.toHexString(url.hashCode()))
        if (file.exists() && file.length() > 0) return file
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            val body = response.body ?: throw IOException("empty body for $url")
            try {
                file.outputStream().use { body.byteStream().copyTo(it) }
            } catch (e: Exception) {
                file.delete()
                throw e
            }
        }
        return file
    }
}
