package com.ys.peaswalk.viewmodule

import com.zm.common.repository.http.okhttp.KueOkHttpRequest

/** The launcher shortcut list; the answer goes to [MainViewModel.shortCuts]. */
class ShortCutsRequest(viewModel: MainViewModel) : KueOkHttpRequest() {
    init {
        url = "common/short_cuts"
        synch = false
        then(ShortCutsResponseHandler(viewModel))
    }
}
