@file:JvmName("Configs")

package configs

import android.content.SharedPreferences
import android.net.Uri
import android.widget.ImageView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.zm.common.Kue
import com.zm.common.repository.http.okhttp.HttpResponse
import com.zm.common.repository.http.okhttp.KueOkHttp
import com.zm.common.repository.http.okhttp.KueOkHttpDefaultConfig
import com.zm.common.router.KueRouter
import data.BaseEntity
import service.OnBottomNavigationSelected

/** The app's own server; the system property `api.base` points every request elsewhere (see KueOkHttp). */
const val BASE_URL = "https://api.lpq.example/"

/** Route of the first page the launcher forwards to; the review state may switch it to the sport shell. */
var APP_MAIN: String = "/app/index"

private val http: KueOkHttp by lazy {
    KueOkHttp(KueOkHttpDefaultConfig(baseURL = BASE_URL)).apply {
        interceptors = listOf(AcTokenInterceptor2(), SignInterceptor())
    }
}

@JvmName("httpOf")
fun getHttp(kue: Kue): KueOkHttp = http

fun Kue.getHttp(): KueOkHttp = http

val Kue.http: KueOkHttp
    @JvmName("httpProperty") get() = configs.http

@JvmName("spOf")
fun getSp(kue: Kue): SharedPreferences = kue.getSp()

fun Kue.getSp(): SharedPreferences = context.getSharedPreferences("kue_sp", 0)

val Kue.sp: SharedPreferences
    @JvmName("spProperty") get() = getSp()

/**
 * The envelope's "data" parsed into [cls]; null when it is missing or of another shape (typed T, as
 * callers read it both ways), but a plain [BaseEntity] asked for an answer without data is still
 * made. An entity that carries error_code/error_message gets the envelope's.
 */
@Suppress("UNCHECKED_CAST")
fun <T> HttpResponse.get(cls: Class<T>): T = try {
    val data = JsonParser.parseString(this.data).asJsonObject.get("data")
    val result = if (data != null && !data.isJsonNull) Constants.gson.fromJson(data, cls)
        else if (cls == BaseEntity::class.java) BaseEntity() else null
    if (result is BaseEntity) {
        result.errorCode = result.errorCode ?: getErrorCode()
        result.errorMessage = result.errorMessage ?: getErrorMessage()
    }
    result
} catch (e: Exception) {
    null
} as T

inline fun <reified T> HttpResponse.get(): T = get(T::class.java)

@JvmName("getOf")
fun <T> get(response: HttpResponse, cls: Class<T>): T = response.get(cls)

/** The whole answer parsed into [cls] (entities that carry error_code/error_message themselves). */
fun <T> HttpResponse.get2(cls: Class<T>): T? = Constants.gson.fromJson(data, cls)

/** The envelope's "data" array parsed into a list of [cls]; empty when it is not an array. */
fun <T> HttpResponse.getArray(cls: Class<T>): List<T> = try {
    val array = JsonParser.parseString(this.data).asJsonObject.getAsJsonArray("data")
    Constants.gson.fromJson(array, TypeToken.getParameterized(List::class.java, cls).type) ?: listOf()
} catch (e: Exception) {
    listOf()
}

@JvmName("getArrayOf")
fun <T> getArray(response: HttpResponse, cls: Class<T>): List<T> = response.getArray(cls)

private fun HttpResponse.field(name: String) = try {
    JsonParser.parseString(this.data).asJsonObject.get(name)?.takeUnless { it.isJsonNull }
} catch (e: Exception) {
    null
}

fun HttpResponse.getErrorCode(): Int? = field("error_code")?.asInt

@JvmName("errorCodeOf")
fun getErrorCode(response: HttpResponse): Int? = response.getErrorCode()

val HttpResponse.errorCode: Int?
    @JvmName("errorCodeProperty") get() = getErrorCode()

fun HttpResponse.getErrorMessage(): String? = field("error_message")?.asString

@JvmName("errorMessageOf")
fun getErrorMessage(response: HttpResponse): String? = response.getErrorMessage()

val HttpResponse.errorMessage: String?
    @JvmName("errorMessageProperty") get() = getErrorMessage()

fun ImageView.load(url: String?, placeholder: Int? = null, error: Int? = null, size: Int = 0) {
    var options = RequestOptions()
    placeholder?.let { options = options.placeholder(it) }
    error?.let { options = options.error(it) }
    if (size > 0) options = options.override(size)
    Glide.with(this).load(url).apply(options).into(this)
}

fun ImageView.load(resId: Int) {
    Glide.with(this).load(resId).into(this)
}

/**
 * Opens a pushed link: a tab path switches the bottom navigation, another app route is pushed with its
 * query as arguments, and a web address opens in the H5 page.
 */
fun pushJumpRouterByUrl(service: OnBottomNavigationSelected, url: String) {
    if (url.startsWith("http")) {
        KueRouter.push("/module_task/page", mapOf("url" to url))
        return
    }
    val path = Uri.parse(url).path ?: return
    // the lookup falls back to the first tab for any path: a tab is the one whose page the path routes to
    val tab = service.getBottomNavigationFragment(path)
    if (tab != null && runCatching { ARouter.getInstance().build(path).also { LogisticsCenter.completion(it) }.destination }.getOrNull() == tab.javaClass) {
        service.switchFragment(path)
    } else {
        KueRouter.pushUri(url)
    }
}
