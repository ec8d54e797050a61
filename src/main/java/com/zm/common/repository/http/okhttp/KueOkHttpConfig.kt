package com.zm.common.repository.http.okhttp

import java.lang.reflect.Type

/** The settings of a request, and the defaults of a [KueOkHttp] client. */
interface KueOkHttpConfig {
    /** Server address the [url] is relative to; the system property `api.base` replaces it when set. */
    var baseURL: String
    /** Call timeout in milliseconds (client setting); 0 keeps OkHttp's own. */
    var timeout: Long
    var cast: Type
    var headers: Map<String, String>

    var url: String
    var method: String
    /** true: the call runs on the caller's thread and its answer is returned. */
    var synch: Boolean
    var stream: Boolean
    /** JSON body of a post (a form when the Content-Type header says so), query of a get, parts of a multipart post. */
    var data: Map<String, Any?>
    /** A ready body for a post; when set it is sent instead of [data]. */
    var body: String
    /** More parts of a multipart post. */
    var formDataPart: Map<String, Any?>?
    var hostKey: String
}
