package com.zm.module.walk.data

/**
 * The server's envelope as Retrofit decodes it: error_code 0 means data holds the answer.
 */
data class BaseApiResponse<T>(
    val data: T,
    val error_code: Int,
    val error_message: String?
)
