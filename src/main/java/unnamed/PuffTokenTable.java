/*
 * Maps token records to and from rows of a PuffToken SQLite table: createTableSql gives the
 * schema, fillContentValues writes a record's fields into ContentValues, and fromCursor reads one
 * row back. The token array is stored as Gson JSON text and isTest as the string 1 or 0.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

public class PuffTokenTable {

    public static String[] createTableSql() {
        StringBuilder builder = new StringBuilder("CREATE TABLE PuffToken(").append("_id").append(" ").append("INTEGER").append(" PRIMARY KEY AUTOINCREMENT").append(",").append("tag").append(" ").append("TEXT").append(",").append("suffix").append(" ").append("TEXT").append(",").append("isTest").append(" ").append("TEXT").append(",").append("expireTimemillis").append(" ").append("INTEGER").append(",").append("tokens").append(" ").append("TEXT").append(")");
        return new String[]{builder.toString()};
    }

    public static Gson gson = new Gson();

    public static <T> void fillContentValues(T value, ContentValues cv) {
        // The cast throws ClassCastException for anything but a TokenRecord; _id is never written,
        // so the database assigns it.
        PuffTokenDao.TokenRecord token = (PuffTokenDao.TokenRecord) value;
        cv.put("tag", token.tag);
        cv.put("suffix", token.suffix);
        cv.put("isTest", token.isTest ? "1" : "0");
        cv.put("expireTimemillis", token.expireTimeMillis);
        cv.put("tokens", gson.toJson(token.tokens));
    }

    public static PuffTokenDao.TokenRecord fromCursor(Cursor cursor) {
        String json = cursor.getString(cursor.getColumnIndex("tokens"));
        PuffApi.Command[] tokens = gson.fromJson(json, PuffApi.Command[].class);
        
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        PuffTokenDao.TokenRecord obj = new PuffTokenDao.TokenRecord(tokens);
        obj.id = id;
        obj.tag = cursor.getString(cursor.getColumnIndex("tag"));
        obj.suffix = cursor.getString(cursor.getColumnIndex("suffix"));
        // isTest is true only for the exact string 1; a null column throws NullPointerException
        // here.
        obj.isTest = cursor.getString(cursor.getColumnIndex("isTest")).equals("1");
        obj.expireTimeMillis = cursor.getLong(cursor.getColumnIndex("expireTimemillis"));
        return obj;
    }

}
