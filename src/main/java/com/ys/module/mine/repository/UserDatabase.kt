/*
 * Room database at schema version 4 that holds the UserInfoEntity table and hands out its DAO
 * through userInfoDao.
 */
package com.ys.module.mine.repository

import androidx.room.Database
import androidx.room.RoomDatabase
import data.UserInfoEntity

@Database(entities = [UserInfoEntity::class], version = 4)
abstract class UserDatabase : RoomDatabase() {
    abstract fun userInfoDao(): UserInfoDao
}
