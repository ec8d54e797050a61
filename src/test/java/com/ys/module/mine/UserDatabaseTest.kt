/*
 * Checks the user database directly: which rows the DAO returns as the online user and as the
 * tourist, and that a version 3 user_info file is upgraded to version 4 when UserDatabaseHelper
 * opens it. freshHelper clears the helper's singleton field by reflection, so each call opens the
 * database file anew. off runs DAO calls on a worker thread and rethrows their failures on the
 * test thread.
 */
package com.ys.module.mine

import android.database.sqlite.SQLiteDatabase
import com.ys.module.mine.repository.UserDatabaseHelper
import com.zm.common.BaseApplication
import data.UserInfoEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserDatabaseTest {

    private fun freshHelper(): UserDatabaseHelper {
        UserDatabaseHelper::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        return UserDatabaseHelper.getInstance()
    }

    private fun <T> off(block: () -> T): T {
        var result: Result<T>? = null
        Thread { result = runCatching(block) }.apply { start() }.join()
        return result!!.getOrThrow()
    }

    @Test
    fun onlineUserIsTheOneLoggedInLast() {
        val dao = freshHelper().userDatabase.userInfoDao()
        off {
            dao.insert(UserInfoEntity(token = "t1", id = 1, member = 0, online = 1))
            // Row 1 is set offline before row 2 is inserted, so only row 2 is online.
            dao.setAllUserOffline()
            dao.insert(UserInfoEntity(token = "t2", id = 2, member = 1, online = 1))

            assertEquals(2, dao.getOnlineUser()!!.id)
            // The tourist is the member 0 row, id 1, even though it is offline.
            assertEquals(1, dao.getTourist()!!.id)
            dao.deleteByUid(2)
            // Deleting the only online row leaves none, and the DAO does not fall back to the
            // tourist.
            assertNull(dao.getOnlineUser())
        }
    }

    @Test
    fun version3DatabaseIsMigratedToVersion4() {
        // user_info as migrations 1->2 and 2->3 leave it
        val file = BaseApplication.app.getDatabasePath("user").apply { parentFile!!.mkdirs() }
        // The file is built with plain SQLite at the helper's "user" database path, before any
        // helper has opened it.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE user_info('token' TEXT NOT NULL DEFAULT '','user_name' TEXT NOT NULL DEFAULT ''," +
                    "'head_img' TEXT NOT NULL DEFAULT '','id' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    "'need_bind_phone' INTEGER NOT NULL DEFAULT 0,'member' INTEGER NOT NULL DEFAULT 0," +
                    "'online' INTEGER NOT NULL DEFAULT 0,'errorCode' INTEGER DEFAULT 0,'errorMessage' TEXT DEFAULT ''," +
                    "'deleted' INTEGER NOT NULL DEFAULT 0,'isDelete' INTEGER NOT NULL DEFAULT 0)")
            db.execSQL("INSERT INTO user_info(token,user_name,head_img,id,member,online) VALUES(?,?,?,?,?,?)",
                arrayOf<Any>("tk", "Ann", "", 7, 1, 1))
            // Marking the file as version 3 makes the helper migrate it when it opens.
            db.version = 3
        }

        val user = off { freshHelper().userDatabase.userInfoDao().getOnlineUser()!! }

        assertEquals(7, user.id)
        assertEquals("tk", user.token)
        assertEquals("Ann", user.user_name)
        // Columns missing from the version 3 table must come back with their defaults: an empty
        // aliPayUserId, a coin of 0 and isDelete false.
        assertEquals("", user.aliPayUserId)
        assertEquals(0, user.coin)
        assertFalse(user.isDelete)
    }
}
