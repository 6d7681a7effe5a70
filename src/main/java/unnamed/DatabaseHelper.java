/*
 * Process-wide SQLiteOpenHelper whose schema, migrations and row mapping all come from a pluggable
 * DbConfig. getInstance must run first, because the static insert, query, delete and count helpers
 * read sInstance. Those helpers use its config's writeRow and readRow to turn models into
 * ContentValues and cursor rows back into objects. Each helper opens the database, does one
 * operation and closes it in a finally block, and writes are wrapped in a transaction.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 数据库的辅助类 用于与SQLite数据库配合
 *
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    public DbConfig config;

    /**
     * Set by the first getInstance call; every static helper assumes it is non-null.
     */
    public static DatabaseHelper sInstance;

    public DatabaseHelper(Context context, DbConfig config) {
        super(context, config.getDatabaseName(), null, config.getVersion());
        this.config = config;
    }

    /**
     * 返回帮助类的单例
     *
     * @param context 上下文
     * @param config 数据库配置
     */
    public static DatabaseHelper getInstance(@NonNull Context context, DbConfig config) {
        if (sInstance == null) {
            synchronized (DatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new DatabaseHelper(context, config);
                }
            }
        } else {
            sInstance.setConfig(config);
        }
        return sInstance;
    }

    public final void setConfig(DbConfig config) {
        // A null config leaves the current one in place.
        if (config == null) {
            return;
        }
        this.config = config;
    }

    /**
     * 创建数据库 由系统回调
     * @param db 数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Statements run in list order, so anything a later statement refers to must be created
        // earlier in the list.
        List<String> statements = this.config.getCreateStatements();
        for (String sql : statements) {
            db.execSQL(sql);
        }
    }


    /**
     * 更新数据库 由系统回调
     *
     * @param db 数据库
     * @param oldVersion 旧的版本号
     * @param newVersion 新的版本号
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All version handling is left to the config; nothing here drops or recreates tables.
        this.config.migrate(db, oldVersion, newVersion);
    }

    /**
     * 插入到指定的表 这里使用ContentValues来使用
     *
     * @param tableName 表名
     * @param models 数据模型
     */
    public static <T> void insertAll(String tableName, List<T> models) {

        // One transaction covers every row. If writeRow or insert throws, endTransaction runs
        // without setTransactionSuccessful and none of the rows are kept.
        SQLiteDatabase db = sInstance.getWritableDatabase();

        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();

            Iterator<T> iterator = models.iterator();
            while (iterator.hasNext()) {

                T model = iterator.next();

                sInstance.config.writeRow(tableName, model, values);

                db.insert(tableName, null, values);

                // The same ContentValues is reused, so without clearing, a column set for one
                // model would also be inserted with the next.
                values.clear();
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 调用查询并回调到行对象
     *
     * @param tableName 表名
     * @param sql 查询语句
     * @param selectionArgs 条件
     */
    public static <T> List<T> queryList(@NonNull String tableName,
                                 @NonNull String sql,
                                 @Nullable String[] selectionArgs) {
        SQLiteDatabase db = sInstance.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, selectionArgs);

        try {
            // Capacity is the row count, but rows for which readRow returns null are skipped, so
            // the list can be shorter. An empty result gives an empty list.
            List<T> list = new ArrayList<>(cursor.getCount());
            final boolean exist = cursor.moveToFirst();
            if (exist) {
                do {
                    Object object = sInstance.config.readRow(tableName, cursor);
                    if (object != null) {
                        list.add((T) object);
                    }
                } while (cursor.moveToNext());

            }

            return list;
        } finally {
            cursor.close();
            db.close();
        }
    }

    /**
     * 删除指定表的数据 where的条件由clause参数决定
     * @param tableName 表名
     * @param clause 条件
     * @param whereArgs 条件
     */
    public static void deleteRows(String tableName,
                           String clause,
                           String[] whereArgs) {
        SQLiteDatabase db = sInstance.getWritableDatabase();

        db.beginTransaction();
        try {
            db.delete(tableName, clause, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }

    }

    /**
     * 查询查询指定的数量
     *
     * @param sql 查询语言
     */
    public static int queryCount(@NonNull String sql, @Nullable String[] selectionArgs) {

        SQLiteDatabase db = sInstance.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, selectionArgs);

        // Returns the first column of the first row, so the SQL must put the count there. A query
        // with no rows gives 0.
        try {
            final boolean hasOne = cursor.moveToFirst();
            if (hasOne) {
                return cursor.getInt(0);
            }
        } finally {
            cursor.close();
            db.close();
        }

        return 0;
    }

    /**
     * 定义数据库配置
     */
    public interface DbConfig {

        /**
         * @return 数据库名称
         */
        String getDatabaseName();

        /**
         * @return 数据库版本号
         */
        int getVersion();

        /**
         * 获取数据库创建的指令集合
         *
         * @return statement
         */
        List<String> getCreateStatements();

        /**
         * 当数据库升级的时候 用于做数据迁移和跟新
         *
         * @param db 数据库
         * @param oldVersion 旧版本号
         * @param newVersion 新版本号
         */
        void migrate(SQLiteDatabase db, int oldVersion, int newVersion);

        /**
         * 写入对象至ContentValues表 转成字段
         * @param tableName 表名
         * @param model 模型
         * @param ContentValues ContentValues
         */
        <T> void writeRow(String tableName, T model, ContentValues ContentValues);

        /**
         * 从指定的行数据构建一个对象
         *
         * @param tableName 表名
         * @param row 行数据
         */
        <T> T readRow(String tableName, Cursor row);
    }

}
