package com.zm.module.walk.data

/** The floating red packets still to take, by slot. */
data class FloatRedPackageList(val list: List<RandomCoin>? = null)
