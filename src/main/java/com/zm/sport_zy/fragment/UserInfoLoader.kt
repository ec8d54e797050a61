package com.zm.sport_zy.fragment

import com.ys.module.mine.repository.UserDatabaseHelper
import data.UserInfoEntity

/** The signed-in user from the user database (call off the main thread); null when there is none. */
internal fun loadUserInfo(): UserInfoEntity? =
    UserDatabaseHelper.getInstance().userDatabase.userInfoDao().getOnlineUser()
