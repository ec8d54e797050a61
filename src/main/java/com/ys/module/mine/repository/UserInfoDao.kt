/*
 * Room queries on user_info for the local user record. They clear rows, insert or replace a user,
 * find the online user or a non-member guest, and mark every row offline.
 */
package com.ys.module.mine.repository

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import data.UserInfoEntity

@Dao
interface UserInfoDao {
    @Query("DELETE FROM user_info")
    fun deleteAll()

    /**
     * A row with the same primary key is replaced instead of making the insert fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userInfoEntity: UserInfoEntity)

    /**
     * online is stored as an integer. Without ORDER BY, several online rows yield an unspecified
     * one, and none yields null.
     */
    @Query("SELECT * FROM user_info WHERE online = 1 LIMIT 1")
    fun getOnlineUser(): UserInfoEntity?

    @Query("UPDATE user_info SET online = 0")
    fun setAllUserOffline()

    /**
     * There is no WHERE clause, so every stored row gets the given Alipay user ID.
     */
    @Query("UPDATE user_info SET aliPayUserId = :aliPay")
    fun updateBindAliPay(aliPay: String)

    @Query("DELETE FROM user_info WHERE id = :uid")
    fun deleteByUid(uid: Int)

    @Query("SELECT * FROM user_info WHERE member = 0 LIMIT 1")
    fun getTourist(): UserInfoEntity?

}
