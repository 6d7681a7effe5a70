/*
 * Builds the list of Room schema migrations. The built-in 1-to-2 step always comes first, followed
 * by any extra migrations placed in the static migrations field. That field must be assigned
 * before getMigrations is called, since a new list is assembled on each call.
 */
package com.renvozo.roomupgradehelper;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级数据库版本工具类
 *
 */

public final class MigrationHelper
{
    public static List<Migration> getMigrations()
    {
        List<Migration> list = new ArrayList<>();

        list.add(new Migration1To2());

        if(migrations != null)
        {
            list.addAll(migrations);
        }
        return list;
    }


    public static List<Migration> migrations;

    public static class Migration1To2 extends Migration
    {

        public Migration1To2()
        {
            super(1, 2);
        }

        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            // Both tables gain a nullable TEXT column named ext, so existing rows read NULL there.
            database.execSQL("ALTER TABLE `message` ADD COLUMN `ext` TEXT");
            database.execSQL("ALTER TABLE `session` ADD COLUMN `ext` TEXT");
        }
    }
}
