/*
 * Process-wide singleton over one SharedPreferences file. The file holds the push client id,
 * token, debug flag, request flags, server IP list, current IP index and next IP request time.
 * Each getter and setter goes straight to the file through SharedPrefsHelper, except for the IP
 * list, which is also cached in memory. setIpAddressList writes both copies, and getIpAddressList
 * reads the file only while the cache is empty. Most setters return this so calls can be chained,
 * and clearConfig wipes the whole file but not the in-memory list.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class PushPreferences {
    private static final String PREFERENCES_NAME = "mt_push.config";


    public static PushPreferences instance = new PushPreferences();
    /**
     * ip地址
     */
    public ArrayList<String> ipAddressList = new ArrayList<>();

    public static PushPreferences getInstance() {
        return instance;
    }

    public String getDebugTag(Context context) {
        return AppContextHolder.tagFor(isDebug(context));
    }


    public void setClientId(Context context, String clientId) {
        SharedPrefsHelper.putString2(context, PREFERENCES_NAME, "key_client_id_", clientId);
    }

    public String getClientId(Context context) {
        return SharedPrefsHelper.getString2(context, PREFERENCES_NAME, "key_client_id_", "");
    }

    public void setToken(Context context, String token) {
        SharedPrefsHelper.putString2(context, PREFERENCES_NAME, "key_token_", token);
    }

    public String getToken(Context context) {
        return SharedPrefsHelper.getString2(context, PREFERENCES_NAME, "key_token_", "");
    }


    public int getCurrentIpIndex(Context context) {
        // Defaults to 0, the first address, when nothing has been stored.
        return SharedPrefsHelper.getInt2(context, PREFERENCES_NAME, "key_cur_ip_address_index_", 0);
    }


    public PushPreferences setCurrentIpIndex(Context context, int index) {
        SharedPrefsHelper.putInt2(context, PREFERENCES_NAME, "key_cur_ip_address_index_", index);
        return this;
    }

    /**
     * 设置下次 ip地址 请求时间
     */
    public PushPreferences scheduleNextIpRequest(Context context) {
        //24-48小时 时间
        final long delay = (24 + new Random().nextInt(24)) * 60 * 60 * 1000;
        // The delay is 24 + nextInt(24) hours, so 24 to 47 hours. For example, nextInt returning 5
        // gives 29 h, so 104,400,000 ms is added to now. Int arithmetic is enough, since 47 h is
        // 169,200,000 ms.
        final long nextTime = System.currentTimeMillis() + delay;
        PushLog.getLogger().info("mt requestIpAddress next time : " + nextTime);
        SharedPrefsHelper.putLong2(context, PREFERENCES_NAME, "key_request_ip_address_time_", nextTime);
        return this;
    }

    /**
     * 获取ip地址
     */
    public ArrayList<String> getIpAddressList(Context context) {
        // Once the cache has entries, the file is not read again, so a list written to preferences
        // some other way is not seen until the cache is empty.
        if (ipAddressList == null) {
            ipAddressList = new ArrayList<>();
        }
        try {
            if (ipAddressList.size() == 0) {
                String ipList = SharedPrefsHelper.getString2(context, PREFERENCES_NAME, "key_ip_address_list", "");
                if (!TextUtils.isEmpty(ipList)) {
                    // Entries come back exactly as stored, split on commas; split drops trailing
                    // empty strings.
                    String[] iplistArray = ipList.split(",");
                    ipAddressList.addAll(Arrays.asList(iplistArray));
                }
            }
        } catch (Exception e) {
            PushLog.getLogger().error(e);
        }
        return ipAddressList;
    }

    /**
     * 设置ip地址列表
     */
    public PushPreferences setIpAddressList(Context context, ArrayList<String> ipList) {
        // A null or empty list changes nothing, so this method cannot clear the stored list;
        // clearConfig does that.
        if (ipList == null || ipList.size() == 0) {
            return this;
        }
        // The caller's list object becomes the cache, so later changes to it show up in
        // getIpAddressList but not in preferences.
        this.ipAddressList = ipList;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < ipList.size(); i++) {
            String ip = ipList.get(i);
            // Entries are trimmed only in the stored string: ["a ", " b"] is stored as "a,b" while
            // the cache keeps the spaces. An entry that itself contains a comma comes back as two
            // entries.
            stringBuilder.append(ip.trim()).append(",");
        }
        int trimIndex = stringBuilder.length() - 1;
        // The list is non-empty here, so there is always a trailing comma to remove.
        stringBuilder.deleteCharAt(trimIndex);
        SharedPrefsHelper.putString2(context, PREFERENCES_NAME, "key_ip_address_list", stringBuilder.toString());
        return this;
    }

    public long getIpRequestTime(Context context) {
        // Returns 0 when no request time has been scheduled.
        return SharedPrefsHelper.getLong2(context, PREFERENCES_NAME, "key_request_ip_address_time_", 0L);
    }


    /**
     * 是否允许获取ip
     */
    public boolean isIpRequestFlag(Context context) {
        // Off by default, while the token flag below defaults to on.
        return SharedPrefsHelper.getBoolean2(context, PREFERENCES_NAME, "key_request_ip_address_flag_", false);
    }

    public PushPreferences setIpRequestFlag(Context context, boolean flag) {
        SharedPrefsHelper.putBoolean2(context, PREFERENCES_NAME, "key_request_ip_address_flag_", flag);
        return this;
    }

    /**
     * 是否允许获取token
     */
    public boolean isTokenRequestEnabled(Context context) {
        return SharedPrefsHelper.getBoolean2(context, PREFERENCES_NAME, "key_request_token_flag_", true);
    }

    public PushPreferences setTokenRequestEnabled(Context context, boolean flag) {
        SharedPrefsHelper.putBoolean2(context, PREFERENCES_NAME, "key_request_token_flag_", flag);
        return this;
    }


    public void clearConfig(Context context) {
        SharedPrefsHelper.clear2(context, PREFERENCES_NAME);
    }

    public PushPreferences setAppId(String appId) {
        return this;
    }

    public boolean isDebug(Context context) {
        return SharedPrefsHelper.getBoolean2(context, PushPreferences.PREFERENCES_NAME, "key_debug", false);
    }

    public PushPreferences setDebug(@NonNull Context context, boolean debug) {
        SharedPrefsHelper.putBoolean2(context, PushPreferences.PREFERENCES_NAME, "key_debug", debug);
        return this;
    }
}
