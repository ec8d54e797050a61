package com.zm.module.walk.http

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zm.module.walk.data.BaseApiResponse
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Failures are not caught here; they are rethrown by await. The job is cancelled when the
 * ViewModel is cleared.
 */
fun <T: Any> ViewModel.async(block: suspend () -> BaseApiResponse<T>)
        : Deferred<BaseApiResponse<T>> = viewModelScope.async {
    withContext(Dispatchers.IO) {
        block()
    }
}

// Runs the request on IO; failures of the request or of the success callback go to error when they carry a message.
fun <T: Any> ViewModel.request(
    block: suspend () -> BaseApiResponse<T>,
    success: (data: T) -> Unit,
    error: ((msg: String) -> Unit) = {}
): Job = viewModelScope.launch {
    runCatching {
        // Only block moves to IO; success and error run on the main dispatcher of viewModelScope.
        withContext(Dispatchers.IO) {
            block()
        }
    }.onSuccess {
        runCatching {
            success(it.data)
        }.onFailure { e ->
            e.message?.let { error(it) }
        }
    }.onFailure { e ->
        e.message?.let { error(it) }
    }
}

/** The same as [async], under the name some view models call it by. */
fun <T: Any> ViewModel.asyncRequest(block: suspend () -> BaseApiResponse<T>)
        : Deferred<BaseApiResponse<T>> = async(block)
