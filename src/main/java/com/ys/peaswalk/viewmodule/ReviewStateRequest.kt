package com.ys.peaswalk.viewmodule

import com.ys.peaswalk.repository.MainRepository
import configs.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Review build: the start route is already chosen locally; this only refreshes the saved review
 * state from the server for the next start (a failed request leaves it as it was).
 */
@Suppress("FunctionName")
suspend fun ReviewStateRequest() {
    val result = withContext(Dispatchers.IO) { MainRepository.getReviewState() } ?: return
    Constants.saveReviewState(result.state == 1)
}
