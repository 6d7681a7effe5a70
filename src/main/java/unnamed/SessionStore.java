/*
 * Stores a login session and cached user data in one shared-preferences file, opened by name
 * through PrefsHelper, and reads them back. saveAccessToken writes the token, open id and expiry
 * together, and ensureValidSession restores them into a session object. User info, the second
 * user-info record and albums are each saved as a JSON string with a millisecond timestamp. The
 * matching is...Expired method compares that timestamp with a cache time given in seconds. The
 * parse methods turn the stored JSON into objects and return null on empty or malformed input.
 * clearSession wipes every key in the file, including keys written by the other methods.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.libmtsns.framwork.util.SNSLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 管理令牌及用户信息缓存的工具类。
 */
public class SessionStore {

    /**
     * Touches storage only when the session is invalid. It then loads the stored token, expiry and
     * open id into the session and returns the session's validity after that restore. When nothing
     * was stored, the session receives "" for the token and "0" for the expiry.
     */
    public static boolean ensureValidSession(Context context, QqSession tencent) {
        if(!tencent.isSessionValid()){
            tencent.setAccessToken(loadToken(context), loadExpiresTime(context));
            tencent.setOpenId(loadOpenId(context));
            SNSLog.info("tencent.isSessionValid():" + tencent.isSessionValid());
            return tencent.isSessionValid();
        }
        return true;
    }

    /**
     * Writes the JSON and its save time in milliseconds in one commit, so isUserInfoExpired always
     * measures from the last successful save. The return value is commit's success flag.
     */
    public static boolean saveUserInfo(Context context, String info) {
        SharedPreferences pref = PrefsHelper.getSharedPreferences(context, "com_tencent_sdk_android",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("USERINFO", info);
        editor.putLong("USERINFO_UPDATE_TIME", System.currentTimeMillis());
        return editor.commit();
    }

    /**
     * Same rule as isUserInfoExpired, applied to the WB_USERINFO_UPDATE_TIME stamp written by
     * saveWbUserInfo.
     */
    public static boolean isWbUserInfoExpired(Context context, long cacheTime) {
        SharedPreferences pref = PrefsHelper.getSharedPreferences(context, "com_tencent_sdk_android",
                Context.MODE_APPEND);
        long lastLoginTime = pref.getLong("WB_USERINFO_UPDATE_TIME", 0);
        long delta = System.currentTimeMillis() - lastLoginTime;
        // A negative delta means the stored time is later than the current clock. The stamp is
        // reset to now and the call reports expired, so a call made shortly afterwards sees a
        // small delta and reports not expired.
        if (delta < 0) {
            pref.edit().putLong("WB_USERINFO_UPDATE_TIME", System.currentTimeMillis()).commit();
            return true;
        } else {
            // cacheTime is in seconds. Example: saved at 1,000,000 ms, now 1,005,000 ms and
            // cacheTime 4 give a delta of 5000 > 4000, so the data is expired. A missing stamp
            // defaults to 0, which makes the delta the whole current clock value.
            return delta > cacheTime * 1000;
        }
    }

    /**
     * Decides whether the info stored by saveUserInfo is stale. The cached JSON itself is never
     * read or removed here.
     */
    public static boolean isUserInfoExpired(Context context, long cacheTime) {
        SharedPreferences pref = PrefsHelper.getSharedPreferences(context, "com_tencent_sdk_android",
                Context.MODE_APPEND);
        long lastLoginTime = pref.getLong("USERINFO_UPDATE_TIME", 0);
        long delta = System.currentTimeMillis() - lastLoginTime;
        if (delta < 0) {
            pref.edit().putLong("USERINFO_UPDATE_TIME", System.currentTimeMillis()).commit();
            return true;
        } else {
            return delta > cacheTime * 1000;
        }
    }

    /**
     * Stores the raw album JSON and a timestamp together; loadAlbums and isAlbumsExpired read
     * these two keys back.
     */
    public static boolean saveAlbums(Context context, String info) {
        SharedPreferences pref = PrefsHelper.getSharedPreferences(context, "com_tencent_sdk_android",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("ALBUMINFO", info);
        editor.putLong("ALBUMINFO_UPDATE_TIME", System.currentTimeMillis());
        return editor.commit();
    }

    /**
     * Same expiry rule as isUserInfoExpired, applied to the ALBUMINFO_UPDATE_TIME stamp.
     */
    public static boolean isAlbumsExpired(Context context, long cacheTime) {
        SharedPreferences pref = PrefsHelper.getSharedPreferences(context, "com_tencent_sdk_android",
                Context.MODE_APPEND);
        long lastLoginTime = pref.getLong("ALBUMINFO_UPDATE_TIME", 0);
        long delta = System.currentTimeMillis() - lastLoginTime;
        if (delta < 0) {
            pref.edit().putLong("ALBUMINFO_UPDATE_TIME", System.currentTimeMillis()).commit();
            return true;
        } else {
            return delta > cacheTime * 1000;
        }
    }

    public static boolean saveWbUserInfo(Context context, String info) {
        SharedPreferences pref = PrefsHelper.getSharedPreferences(context, "com_tencent_sdk_android",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("WB_USERINFO", info);
        editor.putLong("WB_USERINFO_UPDATE_TIME", System.currentTimeMillis());
        return editor.commit();
    }

    /**
     * Converts the stored long to a string by concatenation; a missing value gives "0".
     */
    public static String loadExpiresTime(Context context){
        SharedPreferences pref = PrefsHelper.getSharedPreferences(context, "com_tencent_sdk_android",
                Context.MODE_APPEND);
        return pref.getLong("EXPIRESTIME", 0) + "";
    }

    /**
     * A missing open id gives "", never null.
     */
    public static String loadOpenId(Context context){
        SharedPreferences pref = PrefsHelper.getSharedPreferences(context, "com_tencent_sdk_android",
                Context.MODE_APPEND);
        return pref.getString("OPENID", "");
    }

    public static String loadToken(Context context){
        SharedPreferences pref = PrefsHelper.getSharedPreferences(context, "com_tencent_sdk_android",
                Context.MODE_APPEND);
        // The log shows only "***" or "", which tells whether a token exists without printing it.
        SNSLog.debug("readToken: pref:" + (TextUtils.isEmpty(pref.getString("TOKEN", "")) ? "" : "***"));
        return pref.getString("TOKEN", "");
    }

    /**
     * When clear is true, the whole file is wiped first. This also drops cached user info, albums
     * and their timestamps before the three session keys are written in one commit.
     */
    public static boolean saveAccessToken(Context context, String token, long expiresTime, String openid, boolean clear){
        SNSLog.info("TOKEN" + (TextUtils.isEmpty(token) ? "" : "***"));
        SNSLog.info("EXPIRESTIME" + expiresTime);
        SNSLog.info("OPENID" + openid);
        if(clear){
            clearSession(context);
        }
        SharedPreferences pref = PrefsHelper.getSharedPreferences(context, "com_tencent_sdk_android",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        SNSLog.debug("keepAccessToken: pref:" + (TextUtils.isEmpty(token) ? "" : "***"));
        editor.putString("TOKEN", token);
        editor.putString("OPENID", openid);
        editor.putLong("EXPIRESTIME", expiresTime);
        return editor.commit();
    }

    /**
     * 获取本地保存的用户信息
     *
     * @param context
     * @return 返回QQUserInfo
     */
    public static QqUserInfo loadUserInfo(Context context) {
        // A missing entry reads as null, which parseUserInfo turns into a null result.
        SharedPreferences pref = PrefsHelper.getSharedPreferences(context, "com_tencent_sdk_android",
                Context.MODE_APPEND);
        String userinfo = pref.getString("USERINFO", null);
        return parseUserInfo(userinfo);
    }

    /**
     * Reads the JSON saved by saveWbUserInfo; a missing entry also yields null.
     */
    public static WeiboUserInfo loadWbUserInfo(Context context) {
        SharedPreferences pref = PrefsHelper.getSharedPreferences(context, "com_tencent_sdk_android",
                Context.MODE_APPEND);
        String userinfo = pref.getString("WB_USERINFO", null);
        return parseWbUserInfo(userinfo);
    }

    /**
     * 把用户信息转换为WeiboUserInfo对象，所需字段缺失时返回null
     *
     * @param info 要转换的Json格式的用户信息
     * @return 返回WeiboUserInfo对象
     */
    public static WeiboUserInfo parseWbUserInfo(String info) {
        // Null and "" both return null before any JSON parsing.
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        WeiboUserInfo user = new WeiboUserInfo();
        try {
            JSONObject jsonObject = new JSONObject(info);
            // The fields are read from the nested "data" object, not from the top level. A missing
            // "data" key throws and leads to the null return below.
            jsonObject = jsonObject.getJSONObject("data");
            user.birthDay = jsonObject.getInt("birth_day");
            user.birthMonth = jsonObject.getInt("birth_month");
            user.birthYear = jsonObject.getInt("birth_year");
            user.head = jsonObject.getString("head");
            user.introduction = jsonObject.getString("introduction");
            user.isVip = jsonObject.getInt("isvip");
            user.location = jsonObject.getString("location");
            user.name = jsonObject.getString("name");
            user.nick = jsonObject.getString("nick");
            user.sex = jsonObject.getInt("sex");
        } catch (Exception ex) {
            // Any missing key or unparsable value ends here. The caller gets null rather than a
            // partly filled object.
            SNSLog.error(ex.toString());
            return null;
        }
        return user;
    }

    /**
     * 把用户信息转换为QQUserInfo对象，所需字段缺失时返回null
     *
     * @param info 要转换的Json格式的用户信息
     * @return 返回QQUserInfo对象
     */
    public static QqUserInfo parseUserInfo(String info) {
        if (TextUtils.isEmpty(info))
            return null;
        QqUserInfo user = new QqUserInfo();
        try {
            JSONObject jsonObject = new JSONObject(info);
            // Only the nickname is kept. A user object is returned only if none of the ten lookups
            // throws.
            user.nickname = jsonObject.getString("nickname");
            // the remaining fields are only checked for presence
            jsonObject.getString("gender");
            jsonObject.getString("figureurl");
            jsonObject.getString("figureurl_1");
            jsonObject.getString("figureurl_2");
            jsonObject.getString("figureurl_qq_1");
            jsonObject.getString("figureurl_qq_2");
            jsonObject.getInt("is_yellow_vip");
            jsonObject.getInt("yellow_vip_level");
            jsonObject.getInt("is_yellow_year_vip");
        } catch (Exception ex) {
            SNSLog.error(ex.toString());
            return null;
        }
        return user;
    }

    /**
     * Removes every key in the file: token, open id, expiry, the cached JSON records and their
     * timestamps, VIP values and the user name. The commit result is discarded.
     */
    public static void clearSession(Context context){
        SharedPreferences pref = PrefsHelper.getSharedPreferences(context, "com_tencent_sdk_android", Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Writes three VIP values in one commit. Nothing in the methods shown here reads these keys
     * back.
     */
    public static boolean saveVipInfo(Context context, boolean isVip, int vipLevel, boolean isYearVip){
        SharedPreferences pref = PrefsHelper.getSharedPreferences(context, "com_tencent_sdk_android",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("IS_QQ_VIP", isVip);
        editor.putInt("QQ_VIP_LEVEL", vipLevel);
        editor.putBoolean("ITEM_IS_QQ_YEAR_VIP", isYearVip);
        return editor.commit();
    }

    /**
     * Unlike the other save methods, this ignores the commit result and returns nothing.
     */
    public static void saveUserName(Context context, String name) {
        SharedPreferences pref = PrefsHelper.getSharedPreferences(context, "com_tencent_sdk_android",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("userName", name);
        editor.commit();
    }

    /**
     * A missing entry yields null through parseAlbums.
     */
    public static List<AlbumInfo> loadAlbums(Context context) {
        SharedPreferences pref = PrefsHelper.getSharedPreferences(context, "com_tencent_sdk_android",
                Context.MODE_APPEND);
        String json = pref.getString("ALBUMINFO", null);
        return parseAlbums(json);
    }

    public static List<AlbumInfo> parseAlbums(String json) {
        // Null or "" returns null; a non-positive or missing album count returns an empty list
        // instead. The caller can therefore tell "no data stored" apart from "no albums".
        if (TextUtils.isEmpty(json))
            return null;
        try {
            List<AlbumInfo> albums = new ArrayList<>();
            // optInt falls back to 0, so a JSON object without "albumnum" takes the empty-list
            // path.
            if (new JSONObject(json).optInt("albumnum") <= 0) {
                return albums;
            }
            // The loop runs over the array's own length, not over albumnum. With albumnum 5 and
            // three entries, three albums are returned.
            JSONArray jsons = new JSONObject(json).getJSONArray("album");
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject obj = jsons.getJSONObject(i);
                AlbumInfo album = new AlbumInfo();
                album.albumId = obj.getString("albumid");
                album.classId = obj.getInt("classid");
                album.coverUrl = obj.getString("coverurl");
                album.createTime = obj.getString("createtime");
                album.desc = obj.getString("desc");
                album.name = obj.getString("name");
                album.picNum = obj.getInt("picnum");
                album.priv = obj.getInt("priv");
                // One bad entry makes the whole call return null.
                albums.add(album);
            }
            return albums;
        } catch (Exception ex) {
            SNSLog.error(ex.toString());
            return null;
        }

    }
}
