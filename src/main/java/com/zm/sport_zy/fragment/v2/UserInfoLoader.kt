package com.zm.sport_zy.fragment.v2

import data.UserInfoEntity

/** The signed-in user from the user database (call off the main thread); null when there is none. */
internal fun loadUserInfo(): UserInfoEntity? = com.zm.sport_zy.fragment.loadUserInfo()
