// Stand-in for the maker's HTTP form helper (lib.http.request.form.FormParamsBuilder): builds an OkHttp form body (application/x-www-form-urlencoded) from the added pairs.
package lib.http.request.form

import okhttp3.FormBody
import okhttp3.RequestBody

class FormParamsBuilder {

    private val builder = FormBody.Builder()

    /** Adds one pair in order; the value is sent as its text, a null value as an empty one. */
    fun add(name: String, value: Any?): FormParamsBuilder {
        builder.add(name, value?.toString() ?: "")
        return this
    }

    fun build(): RequestBody = builder.build()
}
