/*
 * Lazily creates one process-wide helper that opens the Room database file named user, with the
 * migrations from 1 to 4 registered.
 */
package com.ys.module.mine.repository

import android.content.Context
import androidx.room.Room
import com.zm.common.BaseApplication

class UserDatabaseHelper(context: Context){

    /**
     * Opening an older file runs the registered steps in order. If a version gap has no path, Room
     * throws at open instead of dropping the data.
     */
    val userDatabase = Room.databaseBuilder(context, UserDatabase::class.java, "user")
        .addMigrations(UserRoomMigration.MIGRATION_1_2).addMigrations(UserRoomMigration.MIGRATION_2_3).addMigrations(UserRoomMigration.MIGRATION_3_4)
        .build()
    


    companion object{
        @Volatile private var INSTANCE:UserDatabaseHelper? = null

        fun getInstance():UserDatabaseHelper{
            // Double-checked locking: the volatile field and the second null check inside the lock
            // keep two threads from building two databases.
            if (INSTANCE == null) {
                synchronized(UserDatabaseHelper::class) {
                    if (INSTANCE == null) {
                        INSTANCE = UserDatabaseHelper(BaseApplication.app)
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
