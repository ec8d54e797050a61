/*
 * Mutable record where type and status default to null, openStatus to 1, localStatus to 0 and
 * isTips to false.
 */
package com.zm.module.walk.data

data class Curettage(var type: String? = null, var status: Int? = null,
                     var openStatus: Int = 1, var localType: String? = "",var localStatus: Int = 0, var isTips: Boolean =false)
