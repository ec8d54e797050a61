/*
 * Wraps a nullable mutable list of Curettage, which starts empty by default.
 */
package com.zm.module.walk.data

data class CurettageList(var items: MutableList<Curettage>? = ArrayList())
