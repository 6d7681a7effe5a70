/*
 * Wraps one shared Gson instance for serializing objects and for parsing JSON into an object or
 * into an ArrayList of a given element class. Parse failures are reported with the error message
 * and the raw input, and the method returns null instead of throwing.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.renvozo.library.account.open.AccountLogReport;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

/**
 * Gson工具类
 *
 */
public final class GsonUtils {
    public static Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> ArrayList<T> fromJsonToList(String json, Class<T> clazz) {
        // A Class object alone loses the list's element type, so ArrayList<clazz> is built at
        // runtime. For example, clazz String gives ArrayList<String>.
        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, clazz);
        ArrayList<T> list = null;
        try {
            list = gson.fromJson(json, type);
        } catch (Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.INVALID_DATA,
                    AccountLogReport.Field.ERROR_INFO, "fromJsonToList", e.getMessage() + ", RawData:" + json);
        }
        // Stays null when parsing threw, so callers must check for null.
        return list;
    }

    @Nullable
    public static <T> T fromJson(String json, Class<T> classOfT) {
        T result = null;
        try {
            result = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.INVALID_DATA,
                    AccountLogReport.Field.ERROR_INFO, "fromJson", e.getMessage() + ", RawData:" + json);
        }
        // Null after any parse exception, which has already been reported with the raw JSON.
        return result;
    }
}
