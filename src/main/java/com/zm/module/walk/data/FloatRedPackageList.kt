package com.zm.module.walk.data

/** The user's floating red packets, by position. */
data class FloatRedPackageList(
    val list: List<RandomCoin> = listOf()
)
