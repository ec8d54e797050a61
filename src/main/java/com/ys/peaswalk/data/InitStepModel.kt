/*
 * Gson target for the server's init_step field; it keeps 0 when the key is absent.
 */
package com.ys.peaswalk.data

import com.google.gson.annotations.SerializedName

class InitStepModel {
    @SerializedName("init_step")
    var initStep: Int? = 0
}
