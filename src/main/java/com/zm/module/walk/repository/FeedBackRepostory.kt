/*
 * Sends user feedback as a multipart POST: the map becomes form fields and the files go under
 * "pics". The callback gets the raw response only when its error code is 0. Any other code shows
 * the server's error message as a toast.
 */
package com.zm.module.walk.repository

import com.zm.common.Kue
import com.zm.common.util.ToastUtils

import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp

import java.io.File

object FeedBackRepostory {

    /**
     * The callback is not invoked for a non-zero error code, so callers cannot tell a rejected
     * request from one still pending.
     */
    fun postFeedBack(map: Map<String, Any>, files: Array<File>, callback: (response: Any) -> Unit) {
        Kue.kue.getHttp().postMultipart {
            url = "common/feedback/saveFeedback"
            data = mapOf(
                "pics" to files
            )
            formDataPart = map
            synch = false
            headers = mutableMapOf("Content-Type" to "multipart/form-data")
            then {
                try {
                    // Exceptions from the callback are caught here as well and logged.
                    if (it.getErrorCode() == 0) {
                        callback(it)
                    } else {
                        ToastUtils.toast(it.getErrorMessage())
                    }

                } catch (e: Exception) {
                    // failures while handling the response are logged
                    e.printStackTrace()
                }

            }

        }
    }
}
