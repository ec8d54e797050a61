package com.zm.common.repository.http.okhttp

/** A successful (2xx) answer; [data] is the raw body. */
class HttpResponse(val data: String)
