/*
 * Holds the Room migration steps for user_info from version 1 to 4, which UserDatabaseHelper
 * registers. Step 1→2 copies the rows into a temporary backup, recreates the table with id as an
 * autoincrement primary key, and copies the rows back. Steps 2→3 and 3→4 read the current column
 * names with an empty query and add each new column only when it is missing, so a table that
 * already has the column does not fail. Step 3→4 then rebuilds the table in the entity's layout.
 */
package com.ys.module.mine.repository

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class UserRoomMigration {
    companion object {


        //数据库升级
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // A TEMPORARY table lives only on this connection. Its nine columns must match the
                // order of the SELECT below and of the recreated table, because both copies are
                // made by position.
                database.execSQL(
                    "CREATE TEMPORARY TABLE user_info_backup(" +
                            "'token' TEXT NOT NULL DEFAULT ''," +
                            "'user_name' TEXT NOT NULL DEFAULT ''," +
                            "'head_img' TEXT NOT NULL DEFAULT ''," +
                            "'id' INTEGER NOT NULL DEFAULT 0," +
                            "'need_bind_phone' INTEGER NOT NULL DEFAULT 0," +
                            "'member' INTEGER NOT NULL DEFAULT 0," +
                            "'online' INTEGER NOT NULL DEFAULT 0," +
                            "'errorCode' INTEGER DEFAULT 0," +
                            "'errorMessage' TEXT DEFAULT '')"
                )
                // Every existing user is migrated with their stored member and online values.
                database.execSQL(
                    "INSERT INTO user_info_backup " +
                            "SELECT user_info.token,user_info.user_name,user_info.head_img,user_info.id,user_info.need_bind_phone,user_info.member,user_info.online,user_info.errorCode,user_info.errorMessage FROM user_info"
                )
                // SQLite cannot turn an existing column into a primary key in place, so the table
                // is dropped and created again.
                database.execSQL("DROP TABLE user_info")
                database.execSQL(
                    "CREATE TABLE user_info(" +
                            "'token' TEXT NOT NULL DEFAULT ''," +
                            "'user_name' TEXT NOT NULL DEFAULT ''," +
                            "'head_img' TEXT NOT NULL DEFAULT ''," +
                            "'id' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                            "'need_bind_phone' INTEGER NOT NULL DEFAULT 0," +
                            "'member' INTEGER NOT NULL DEFAULT 0," +
                            "'online' INTEGER NOT NULL DEFAULT 0," +
                            "'errorCode' INTEGER DEFAULT 0," +
                            "'errorMessage' TEXT DEFAULT '')"
                )
                // SELECT * maps columns by position, so both tables must declare the same nine
                // columns in the same order. Two old rows sharing an id would fail the primary key
                // here.
                database.execSQL(
                    "INSERT INTO user_info " +
                            "SELECT * FROM user_info_backup"
                )
                database.execSQL("DROP TABLE user_info_backup")
            }
        }

        //数据库升级, roomdb2.3加新字段需要手动迁移
        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // LIMIT 0 reads no rows but still exposes the column names, so the check works on
                // an empty table, and getColumnIndex returns -1 for an absent column.
                database.query("SELECT * FROM user_info LIMIT 0").use { c ->
                    if (c.getColumnIndex("deleted") == -1) {
                        // SQLite needs a non-null default to add a NOT NULL column, so existing
                        // rows get 0.
                        database.execSQL("ALTER TABLE user_info ADD COLUMN 'deleted' INTEGER NOT NULL DEFAULT 0")
                    }
                    if (c.getColumnIndex("isDelete") == -1) {
                        database.execSQL("ALTER TABLE user_info ADD COLUMN 'isDelete' INTEGER NOT NULL DEFAULT 0")
                    }
                }
            }
        }

        //数据库升级, roomdb3.4加新字段需要手动迁移
        val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.query("SELECT * FROM user_info LIMIT 0").use { c ->
                    if (c.getColumnIndex("aliPayUserId") == -1) {
                        // Existing rows get an empty string for aliPayUserId.
                        database.execSQL("ALTER TABLE user_info ADD COLUMN 'aliPayUserId' TEXT DEFAULT ''")
                    }
                }
                // The 1→2 rebuild made head_img NOT NULL and has none of bingPhone, bingWx,
                // inviteCode, balance and coin, so the table is rebuilt as UserInfoEntity has it,
                // keeping the rows and the columns the old table has.
                val kept = database.query("SELECT * FROM user_info LIMIT 0").use { it.columnNames.toList() }
                // Room compares the table with the entity after migrating, so this definition must
                // match the entity. Columns the old table lacks, such as balance, take their
                // defaults or NULL in the copy.
                database.execSQL(
                    "CREATE TABLE user_info_v4(`token` TEXT NOT NULL DEFAULT '', `user_name` TEXT NOT NULL DEFAULT '', " +
                            "`head_img` TEXT, `id` INTEGER NOT NULL, `need_bind_phone` INTEGER NOT NULL DEFAULT 0, " +
                            "`bingPhone` TEXT, `bingWx` TEXT, `inviteCode` TEXT, `member` INTEGER NOT NULL DEFAULT 0, " +
                            "`online` INTEGER NOT NULL DEFAULT 0, `balance` REAL NOT NULL DEFAULT 0, `coin` INTEGER NOT NULL DEFAULT 0, " +
                            "`deleted` INTEGER NOT NULL DEFAULT 0, `isDelete` INTEGER NOT NULL DEFAULT 0, `aliPayUserId` TEXT DEFAULT '', " +
                            "`errorCode` INTEGER, `errorMessage` TEXT, PRIMARY KEY(`id`))"
                )
                // Names are backquoted so one list serves as both the target and the source column
                // list; for example, kept [token, id] gives `token`,`id`.
                val columns = kept.joinToString(",") { "`$it`" }
                // Naming the columns copies them by name rather than by position, so the new
                // table's column order can differ from the old one.
                database.execSQL("INSERT INTO user_info_v4($columns) SELECT $columns FROM user_info")
                // The old table is dropped first, so the name user_info is free for the rename.
                database.execSQL("DROP TABLE user_info")
                database.execSQL("ALTER TABLE user_info_v4 RENAME TO user_info")
            }
        }


    }
}
