/*
 * Handles the short-cut list response: with error code 0, it parses the ShortCutEntity array into
 * the view model's shortCuts, and it ignores any other code.
 */
package com.ys.peaswalk.viewmodule

import com.ys.peaswalk.data.ShortCutEntity
import com.zm.common.repository.http.okhttp.HttpResponse
import configs.getArray
import configs.getErrorCode

class ShortCutsResponseHandler(private val viewModel: MainViewModel) :
    Function1<HttpResponse, Unit> {
    override fun invoke(it: HttpResponse) {
        when (it.getErrorCode()) {
            0 -> viewModel.shortCuts.postValue(it.getArray(ShortCutEntity::class.java))
        }
    }
}
