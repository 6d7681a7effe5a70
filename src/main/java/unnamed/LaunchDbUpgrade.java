/*
 * Adds a nullable text source column to the existing t_launch table.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class LaunchDbUpgrade implements BaseColumns {
	public static void addSourceColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE t_launch ADD COLUMN source TEXT");
	}
}
