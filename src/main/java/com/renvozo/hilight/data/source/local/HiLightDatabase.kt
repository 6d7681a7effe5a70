/*
 * Room database over user, message and session tables, exposed as a lazily built, process-wide
 * singleton whose file name depends on the configured environment.
 */
package com.renvozo.hilight.data.source.local

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.config.ApplicationConfig.EnvironmentEnum
import com.renvozo.hilight.data.entity.MTMsgEntity
import com.renvozo.hilight.data.entity.SessionEntity
import com.renvozo.hilight.data.entity.UserEntity
import com.renvozo.roomupgradehelper.MigrationHelper
import unnamed.AppContext
import unnamed.Converters
import unnamed.MessageDao
import unnamed.SessionDao
import unnamed.UserDao

@Database(
    entities = [UserEntity::class,
      MTMsgEntity::class,
      SessionEntity::class],
    version = 2,
    exportSchema = true
)
@TypeConverters(Converters::class)
abstract class HiLightDatabase : RoomDatabase() {
  companion object {

    @Volatile
    private var instance: HiLightDatabase? = null

    /**
     * Double-checked locking on the volatile field means createDatabase runs at most once even
     * when several threads call this first.
     */
    fun getInstance(): HiLightDatabase = instance ?: synchronized(this) {
      instance ?: createDatabase().also { instance = it }
    }

    /**
     * Registered migrations are tried first. If no migration path covers a version change, Room
     * drops and recreates the tables, which loses their data.
     */
    private fun createDatabase() = Room.databaseBuilder(
        AppContext.getContext(), HiLightDatabase::class.java, getDatabaseName()
    )
        .addMigrations(*MigrationHelper.getMigrations().toTypedArray())
        .fallbackToDestructiveMigration()
        .build()

    private fun getDatabaseName() =
        when (ApplicationConfig.environment) {
          EnvironmentEnum.BETA -> "hilight_beta.db"
          EnvironmentEnum.ALPHA -> "hilight_debug.db"
          else -> "hilight.db"
        }
  }


  abstract fun userDao(): UserDao
  abstract fun msgDao(): MessageDao
  abstract fun sessionDao(): SessionDao
}
