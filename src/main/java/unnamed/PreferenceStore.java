/*
 * Keeps every push setting in one private SharedPreferences file, reached through a single shared
 * instance. Each call reopens the file through AppContextHolder's application context, so that
 * context must be set before any access. Writes use apply, which saves in the background while
 * later reads in this process already see the new values. Setters that change an alias also raise
 * alias_rebind, and setAliasRebind(false) saves the aliases that were bound. The channel methods
 * all read the combine key to pick channels.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The push kit's persisted state, in the preferences file pushkit.store.
 * <p>
 * A token is "received" when its channel reports it (saveTokenInfo) and "bound" once the push
 * server took it (saveToken); clearTokenInfos drops the received ones after an upload. The
 * strategy decides the channels: combine mode (1) runs MT_PUSH with one vendor channel, single
 * mode (0) one channel; -1 means no strategy yet.
 */
public class PreferenceStore {
    public static final String SDK_VERSION = "1.0.0";

    /**
     * Created eagerly when the class loads; the static helpers below go through it as well.
     */
    public static final PreferenceStore instance = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return instance;
    }

    public SharedPreferences prefs() {
        // getSharedPreferences returns the same cached object for the same name, so calling it for
        // every access is cheap but still needs the context.
        return AppContextHolder.applicationContext.getSharedPreferences("pushkit.store", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Missing keys read as an empty string, never null; getStoredTokenInfo calls indexOf on
        // the result without a null check.
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * An empty stored string makes Gson return null, and invalid JSON throws and is logged; in
     * both cases the caller gets an empty ArrayList.
     */
    public List<String> getList(String key) {
        List<String> list = null;
        try {
            list = new Gson().fromJson(getString(key), new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            PushLog.getLogger().error(key, e);
        }
        return list == null ? new ArrayList<String>() : list;
    }

    // region channels and tokens

    public static PushChannel[] getPushChannels() {
        // For example, combine 1 with combine_channel 5 gives {MT_PUSH, channel 5}; combine 0 with
        // single_channel 3 gives {channel 3}; -1 or any other value gives null.
        PreferenceStore store = getInstance();
        int combine = store.getCombine();
        if (combine == 1) {
            return new PushChannel[]{PushChannel.MT_PUSH, PushChannel.getPushChannel(store.getManuChannelId())};
        } else if (combine == 0) {
            return new PushChannel[]{PushChannel.getPushChannel(store.prefs().getInt("single_channel", 0))};
        }
        return null;
    }

    public static TokenInfo loadMtToken() {
        // Reads the bound token, not a received one, stored under MT_PUSH's id.
        return getInstance().getTokenInfoById(PushChannel.MT_PUSH.getPushChannelId());
    }

    public int getCombine() {
        return prefs().getInt("combine", -1);
    }

    /**
     * @return whether the value changed
     */
    public boolean setCombine(int combine) {
        // Comparing first lets callers act only on a real change; with nothing stored, getCombine
        // is -1, so setCombine(-1) returns false and writes nothing.
        if (getCombine() == combine) {
            return false;
        }
        putInt("combine", combine);
        return true;
    }

    public boolean isCombined() {
        return getCombine() == 1;
    }

    public int getStrategyType() {
        return getCombine();
    }

    public int getShowNewNotification() {
        return getCombine();
    }

    public void setCombineChannel(int channelId) {
        // One edit writes both keys, so the mode and its channel are saved together.
        prefs().edit().putInt("combine", 1).putInt("combine_channel", channelId).apply();
    }

    public void setSingleChannel(int channelId) {
        prefs().edit().putInt("combine", 0).putInt("single_channel", channelId).apply();
    }

    public int getManuChannelId() {
        return prefs().getInt("combine_channel", 0);
    }

    /**
     * Compares with ==; when no strategy is stored, getPushChannels gives null and the answer is
     * false.
     */
    public boolean isStrategyChannel(PushChannel channel) {
        PushChannel[] channels = getPushChannels();
        if (channels != null) {
            for (PushChannel c : channels) {
                if (c == channel) return true;
            }
        }
        return false;
    }

    public TokenInfo tokenAt(String key, int channelId) {
        // The key is the prefix followed by the channel id, e.g. bound_7; a missing or empty value
        // gives null instead of a TokenInfo.
        String token = prefs().getString(key + channelId, null);
        return TextUtils.isEmpty(token) ? null : new TokenInfo(PushChannel.getPushChannel(channelId), token);
    }

    public TokenInfo getTokenInfoById(int channelId) {
        return tokenAt("bound_", channelId);
    }

    public TokenInfo getTokenInfo(PushChannel channel) {
        return channel == null ? null : getTokenInfoById(channel.getPushChannelId());
    }

    public TokenInfo getManuTokenInfo() {
        return getTokenInfoById(getManuChannelId());
    }

    public TokenInfo getSingleTokenInfo() {
        return getTokenInfoById(prefs().getInt("single_channel", 0));
    }

    public TokenInfo getSavedTokenInfo(int channelId) {
        return tokenAt("received_", channelId);
    }

    /**
     * The last bound token, kept under key as "channelId:token".
     */
    public TokenInfo getStoredTokenInfo(String key) {
        String value = getString(key);
        // saveToken writes this form under key_token_info. Only the first colon splits the value,
        // so "3:ab:cd" gives channel 3 and token "ab:cd"; an empty or colon-less value gives null.
        int colon = value.indexOf(':');
        if (colon < 0) {
            return null;
        }
        return new TokenInfo(PushChannel.getPushChannel(Integer.parseInt(value.substring(0, colon))), value.substring(colon + 1));
    }

    public void saveToken(TokenInfo tokenInfo) {
        // Writes the per-channel bound_ key and the combined key_token_info in a single apply, so
        // the two are saved together.
        int id = tokenInfo.pushChannel.getPushChannelId();
        prefs().edit().putString("bound_" + id, tokenInfo.deviceToken)
                .putString("key_token_info", id + ":" + tokenInfo.deviceToken).apply();
    }

    public void saveTokenInfo(TokenInfo tokenInfo) {
        // A null token or one without a channel is ignored; a null deviceToken removes the key,
        // since putString with null acts as remove, and it then reads back as no token.
        if (tokenInfo != null && tokenInfo.pushChannel != null) {
            putString("received_" + tokenInfo.pushChannel.getPushChannelId(), tokenInfo.deviceToken);
        }
    }

    public void clearTokenInfos() {
        SharedPreferences.Editor editor = prefs().edit();
        // All removals collect on one editor and are saved together by a single apply; bound_ keys
        // are kept.
        for (String key : prefs().getAll().keySet()) {
            if (key.startsWith("received_")) editor.remove(key);
        }
        editor.apply();
    }

    public boolean isTokenReady() {
        PushChannel[] channels = getPushChannels();
        if (channels == null || channels.length == 0) {
            return false;
        }
        // Only the first channel is checked, which is MT_PUSH in combine mode; either a bound or a
        // received token for it counts.
        return getTokenInfo(channels[0]) != null || getSavedTokenInfo(channels[0].getPushChannelId()) != null;
    }

    public boolean isReupload() {
        return prefs().getBoolean("reupload", false);
    }

    public void setReupload(boolean reupload) {
        putBoolean("reupload", reupload);
    }

    public long getLastBindTime() {
        return prefs().getLong("last_bind", 0);
    }

    public void setLastTokenTime(long time) {
        putLong("last_bind", time);
    }

    // endregion

    // region aliases

    public long getUid() {
        return prefs().getLong("uid", 0);
    }

    public void setUid(long uid) {
        if (uid != getUid()) {
            // Like the IMEI and GID setters below, a changed uid also raises alias_rebind in the
            // same edit; an equal value writes nothing.
            prefs().edit().putLong("uid", uid).putBoolean("alias_rebind", true).apply();
        }
    }

    public void setBindUid(long uid) {
        setUid(uid);
    }

    public void setBindNotify(boolean notify) {
        putBoolean("bind_notify", notify);
    }

    public String getImei() {
        return getString("imei");
    }

    public void setImei(String imei) {
        // getImei never returns null, so setImei(null) always counts as a change and raises
        // alias_rebind.
        if (!TextUtils.equals(imei, getImei())) {
            prefs().edit().putString("imei", imei).putBoolean("alias_rebind", true).apply();
        }
    }

    public void setBindIMEI(String imei) {
        setImei(imei);
    }

    public String getGid() {
        return getString("gid");
    }

    public void setGid(String gid) {
        if (!TextUtils.equals(gid, getGid())) {
            prefs().edit().putString("gid", gid).putBoolean("alias_rebind", true).apply();
        }
    }

    public void setBindGID(String gid) {
        setGid(gid);
    }

    public boolean isRebind() {
        return prefs().getBoolean("alias_rebind", false);
    }

    /**
     * A confirmed bind (false) records the aliases it bound, so a later unbind removes exactly
     * those.
     */
    public void setAliasRebind(boolean rebind) {
        SharedPreferences.Editor editor = prefs().edit().putBoolean("alias_rebind", rebind);
        if (!rebind) {
            editor.putString("alias", getImei()).putString("sub_alias", getGid());
        }
        editor.apply();
    }

    public String getAlias() {
        return getString("alias");
    }

    public String getSubAlias() {
        return getString("sub_alias");
    }

    public long getAliasTime() {
        return prefs().getLong("alias_time", 0);
    }

    public void setAliasTime(long time) {
        putLong("alias_time", time);
    }

    public void clearAliases() {
        // Leaves alias_rebind and the current imei and gid untouched, so only the record of the
        // last bind is forgotten.
        prefs().edit().remove("alias").remove("sub_alias").remove("alias_time").apply();
    }

    // endregion

    // region settings

    public boolean isDebug() {
        return prefs().getBoolean("debug", false);
    }

    public void setDebug(boolean debug) {
        putBoolean("debug", debug);
    }

    public String getCountry() {
        return getString("country");
    }

    public void setCountry(String country) {
        putString("country", country);
    }

    public String getBindCountry() {
        return getCountry();
    }

    public void setBindCountry(String country) {
        setCountry(country);
    }

    public void setAppLang(String appLang) {
        putString("app_lang", appLang);
    }

    public String getBindAppLang() {
        return getString("app_lang");
    }

    public void setBindAppLang(String appLang) {
        setAppLang(appLang);
    }

    public String getLocale() {
        return getString("locale");
    }

    public void setLocale(String locale) {
        putString("locale", locale);
    }

    public void setFlavor(String flavor) {
        putString("flavor", flavor);
    }

    public String getSource() {
        // Reads the flavor key that setFlavor writes.
        return getString("flavor");
    }

    public void setShowLog(boolean showLog) {
        putBoolean("show_log", showLog);
    }

    public void setOsType(int osType) {
        putInt("os_type", osType);
    }

    public boolean isSignEnabled() {
        return prefs().getBoolean("use_http_sig", false);
    }

    public void setUseHttpSig(boolean useHttpSig) {
        putBoolean("use_http_sig", useHttpSig);
    }

    public String getClientChannels() {
        return getString("client_channels");
    }

    public void setClientChannels(String channels) {
        putString("client_channels", channels);
    }

    public void setProcessName(String name) {
        putString("process_name", name);
    }

    public void setMainProcessName(String name) {
        putString("main_process_name", name);
    }

    public String getDeviceId() {
        return getString("device_id");
    }

    public void setDeviceId(String deviceId) {
        putString("device_id", deviceId);
    }

    /**
     * Notifications show from startHour to endHour; an end above 24 runs past midnight.
     */
    public void setActiveHours(int startHour, int endHour) {
        prefs().edit().putInt("start_hour", startHour).putInt("end_hour", endHour).apply();
    }

    public Pair<Integer, Integer> getSleepTime() {
        // The defaults 0 and 24 cover the whole day when nothing is stored.
        return new Pair<>(prefs().getInt("start_hour", 0), prefs().getInt("end_hour", 24));
    }

    /**
     * 1 while the user lets the app's pushes show.
     */
    public int getNotifySwitch() {
        return prefs().getInt("notify_switch", 1);
    }

    public void setWakeState(int state) {
        putInt("wake_state", state);
    }

    /**
     * Wake state 2 forbids waking other apps and light pushes.
     */
    public boolean isForbidden(int state) {
        // True only when the stored wake state equals the argument; nothing stored reads as 0, so
        // isForbidden(0) is then true.
        return prefs().getInt("wake_state", 0) == state;
    }

    public boolean isChannelSupported(int wakeType) {
        // The key is built from the type, e.g. wake_support_3; a type with no stored flag reads
        // false.
        return prefs().getBoolean("wake_support_" + wakeType, false);
    }

    public String getBaseUrl() {
        return AppContextHolder.getMainHost(isDebug());
    }

    public String getStrategyBaseUrl() {
        String host = getString("strategy_host");
        // A stored strategy host wins; otherwise the main host for the current debug flag is used.
        return TextUtils.isEmpty(host) ? getBaseUrl() : host;
    }

    public void setStrategyHost(String host) {
        // Adds a trailing slash when it is missing, so "api" is stored as "api/" and "api/" stays
        // as it is.
        putString("strategy_host", host.endsWith("/") ? host : host + "/");
    }

    // endregion

    // region app lists

    public Map<String, String> getTargetMap() {
        Map<String, String> map = null;
        try {
            map = new Gson().fromJson(getString("target_map"), new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            PushLog.getLogger().error("target_map", e);
        }
        return map == null ? new HashMap<String, String>() : map;
    }

    public void saveTargetMap(Map<String, String> map) {
        // Gson writes a null map as the string "null", which getTargetMap reads back as null and
        // then returns as an empty map.
        putString("target_map", new Gson().toJson(map));
    }

    public List<String> getInstalledApps() {
        return getList("installed_apps");
    }

    public void saveInstalledApps(List<String> apps) {
        putString("installed_apps", new Gson().toJson(apps));
    }

    public List<String> getTriedPkgs() {
        return getList("tried_pkgs");
    }

    /**
     * Takes ready-made JSON, which getTriedPkgs parses as a list of strings; anything of another
     * shape reads back as an empty list. The other package-list setters behave the same way.
     */
    public void setTriedPkgs(String json) {
        putString("tried_pkgs", json);
    }

    public List<String> getSuccessPkgs() {
        return getList("success_pkgs");
    }

    public void setSuccessPkgs(String json) {
        putString("success_pkgs", json);
    }

    public List<String> getBeenWakePkgs() {
        return getList("been_wake_pkgs");
    }

    public void setBeenWakePkgs(String json) {
        putString("been_wake_pkgs", json);
    }

    public String getLightPushCache() {
        return getString("light_push_cache");
    }

    /**
     * Kept as a JSON array of {"payload", "channelId"}, the form LightPushManager parses back.
     */
    public void saveLightPushCache(List<Pair<PushInfo, PushChannel>> pushes) {
        JSONArray array = new JSONArray();
        try {
            // An exception stops the loop, but the entries already added are still saved, because
            // putString runs after the catch.
            for (Pair<PushInfo, PushChannel> push : pushes) {
                array.put(new JSONObject().put("payload", push.first.payload).put("channelId", push.second.getPushChannelId()));
            }
        } catch (Exception e) {
            PushLog.getLogger().error("light push cache", e);
        }
        putString("light_push_cache", array.toString());
    }

    public void clearLightPush() {
        prefs().edit().remove("light_push_cache").apply();
    }

    // endregion
}
