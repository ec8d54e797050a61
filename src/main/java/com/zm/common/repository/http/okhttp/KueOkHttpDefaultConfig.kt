/*
 * Holds default HTTP client settings and per-request fields in mutable properties that callers can
 * overwrite after construction.
 */
package com.zm.common.repository.http.okhttp

import java.lang.reflect.Type

/**
 * Every property has a default, so this can be built with no arguments; headers start with one
 * JSON Content-Type entry and cast starts as String.
 */
class KueOkHttpDefaultConfig(

    override var baseURL: String = "",
    override var timeout: Long = 0,
    override var cast: Type = String::class.java,
    override var headers: Map<String, String> = mapOf(Pair("Content-Type", "application/json; charset=utf-8")),

    // requestData
    override var url: String = "",
    override var method: String = "",
    override var synch: Boolean = false,
    override var stream: Boolean = false,
    override var data: Map<String, Any?> = mapOf(),
    override var body: String = "",
    override var formDataPart: Map<String, Any?>? = mapOf(),
    override var hostKey: String = ""

) : KueOkHttpConfig
