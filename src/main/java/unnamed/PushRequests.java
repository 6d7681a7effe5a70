/*
 * Static helpers that talk to the push backend: each request method gathers values from the
 * PreferenceStore singleton, the current token and device probes into a string map, turns it into
 * a form-encoded POST through toFormBody, and sends it with the shared OkHttpClient from
 * PushControl and a builder from pushHeaderBuilder. requestStrategy, combineToken and uploadToken
 * block and return whether the server accepted the call. The other request methods enqueue and
 * record the outcome in PreferenceStore, such as the alias-rebind flag or cached wake lists, so a
 * later call can resend. Every method that parses a reply treats a JSON "code" of 1 as success and
 * anything else, including an unreadable body, as failure. parsePushInfo turns an incoming payload
 * into a PushInfo, and resolveSystemVersion caches a version string in a static field.
 */
package unnamed;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.content.Context;
import android.net.Uri;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.library.gdprsdk.GDPRManager;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PopInfo;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.StrategyBean;
import com.renvozo.pushkit.sdk.info.TokenInfo;
import com.renvozo.pushkit.sdk.info.WakeBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only static members; apart from meiosVersion, all the state it reads and writes lives in the
 * PreferenceStore and PushControl singletons.
 */
public class PushRequests {

    /**
     * Cache for resolveSystemVersion: a null or empty value counts as not yet resolved, so the
     * lookup runs again on the next call. It is a plain static field with no synchronization.
     */
    public static String meiosVersion;

    /**
     * Builds the form body for every request here; any entry whose key or value is null is dropped
     * rather than sent, so callers can put possibly-null values, such as a missing token or imei,
     * without checking them first.
     */
    public static RequestBody toFormBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param == null) {
                continue;
            }
            String key = param.getKey();
            String value = param.getValue();
            // A null value would make FormBody.Builder.add throw, so it is skipped here. This
            // means a field can be silently absent from the request instead of sent empty.
            if (key != null && value != null) {
                builder.add(param.getKey(), param.getValue());
            }
        }
        return builder.build();
    }

    /**
     * 解绑别名
     */
    public static void unbindAliases() {
        final Context context = MeituPush.getContext();
        final String aliases;
        // Reads the stored alias fields (getAlias, getSubAlias, getAliasTime), not the getImei,
        // getUid and getGid values that bindAliases sends, so the unbind request names whatever
        // the store holds under those keys.
        final String imei = PreferenceStore.getInstance().getAlias();
        final String imei2 = PreferenceStore.getInstance().getSubAlias();
        final long uid = PreferenceStore.getInstance().getAliasTime();
        aliases = PushLog.buildAliasParam(uid, imei, imei2);
        // An empty alias parameter means there is nothing to unbind, so no request is made and no
        // result is logged.
        if (TextUtils.isEmpty(aliases)) {
            return;
        }
        // The server identifies the device by its current token; without one the method returns
        // quietly, leaving the stored aliases untouched.
        TokenInfo tokenInfo = MeituPush.getTokenInfo();
        if (tokenInfo == null) {
            return;
        }
        final String deviceToken = tokenInfo.deviceToken;
        final int channelId = tokenInfo.pushChannel.getPushChannelId();
        Map<String, String> params = new HashMap<>();
        params.put("aliases", aliases);
        params.put("channel", String.valueOf(channelId));
        params.put("device_token", deviceToken);
        // The path is joined by plain concatenation, so the stored base URL must already end with
        // its separator.
        String url = PreferenceStore.getInstance().getBaseUrl()
                + "alias/unbind.json";
        PushLog.getLogger().info("start to unbind aliases " + params.toString());
        final RequestBody body = toFormBody(params);
        Request.Builder builder = PushHeadersKt.pushHeaderBuilder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();
        // enqueue returns at once; the callbacks run later on an OkHttp dispatcher thread, so the
        // captured values are final locals and not re-read from the store.
        PushControl.getInstance().getConnection().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                PushLog.getLogger().error("unbindAlias error. ", ex);
                // Network failure is logged as a failed unbind with the exception message; the
                // stored aliases are kept.
                PushLog.logUnbindResult(context, false, deviceToken, channelId, uid, imei,
                        imei2, ex.getMessage());
            }

            @Override
            public void onResponse(Call call, Response rep) throws IOException {
                boolean success;
                String error = null;
                // code starts at 0, so a body that cannot be read or parsed falls into the failure
                // branch with the exception message as the error.
                int code = 0;
                try {
                    String strRep = rep.body().string();
                    JSONObject jsonObject = new JSONObject(strRep);
                    PushLog.getLogger().info("unbindAlias response = " + strRep);
                    code = jsonObject.optInt("code");
                } catch (Exception ex) {
                    PushLog.getLogger().error("unbindAlias", ex);
                    error = ex.getMessage();
                }
                // Only a code of 1 clears the stored aliases; any other reply leaves them, so a
                // later unbindAliases sends the same values again.
                if (code == 1) {
                    PreferenceStore.getInstance().clearAliases();
                    success = true;
                } else {
                    success = false;
                }
                PushLog.logUnbindResult(context, success, deviceToken, channelId, uid, imei,
                        imei2, error);
            }
        });
    }

    /**
     * 解析后台接口返回的渠道策略信息，判断成功与否
     * @return 渠道策略应用结果 true为成功
     */
    public static boolean requestStrategy() {
        // Runs synchronously: it sends the request, applies the reply and returns true only when
        // the reply had code 1 and every step that applies it finished without throwing.
        Context context = MeituPush.getContext();
        boolean success = false;
        TokenInfo tokenInfo = MeituPush.getTokenInfo();
        Map<String, String> mapParam = new HashMap<>();
        // When the SDK has no current token, the token stored under "key_token_info" is used. If
        // both are null, the request is still sent without device_token and channel.
        if (tokenInfo == null) {
            tokenInfo = PreferenceStore.getInstance().getStoredTokenInfo("key_token_info");
        }
        if (tokenInfo != null) {
            mapParam.put("device_token", tokenInfo.deviceToken);
            mapParam.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));
        }
        // All three versions are read up front, even though each is sent only when its channel id
        // appears in the client channels.
        int emuiApiLevel = DeviceInfoUtils.getEmuiApiLevel(context);
        int hwidVersion = DeviceInfoUtils.getHwidVersionCode(context);
        int xmsfVersion = DeviceInfoUtils.getXmsfVersionCode(context);
        String channels = PreferenceStore.getInstance().getClientChannels();
        mapParam.put("client_channels", channels);
        // Each channel check is String.contains on the stored client-channels text, not a parse
        // into ids: the parameter is added whenever the id's digits occur anywhere in that string.
        if (channels.contains(Integer.toString(PushChannel.OPPO.getPushChannelId()))) {
            // The support flags are sent as "1" or "0"; for example, a device where
            // isOppoSupported returns false sends support_opush=0.
            int supportOpush = PushLog.isOppoSupported(context) ? 1 : 0;
            mapParam.put("support_opush", Integer.toString(supportOpush));
        }
        if (channels.contains(Integer.toString(PushChannel.VIVO.getPushChannelId()))) {
            int supportVpush = PushLog.isVivoSupported(context) ? 1 : 0;
            mapParam.put("support_vpush", Integer.toString(supportVpush));
        }
        if (channels.contains(Integer.toString(PushChannel.MEI_ZU.getPushChannelId()))) {
            String flymever = DeviceInfoUtils.getDisplayVersion(context);
            // The display version is sent only when non-empty, so a device without one sends no
            // flyme field at all.
            if (!TextUtils.isEmpty(flymever)) {
                mapParam.put("flyme", "" + flymever);
            }
        }

        if (channels.contains(Integer.toString(PushChannel.FCM.getPushChannelId()))) {
            // getGmsState's int is passed through unchanged as has_gms.
            int hasGms = PushLog.getGmsState(context);
            mapParam.put("has_gms", Integer.toString(hasGms));
        }

        // A version of 0 or less is treated as not installed, and the field is omitted.
        if (channels.contains(Integer.toString(PushChannel.XIAO_MI.getPushChannelId())) && xmsfVersion > 0) {
            mapParam.put("xmsf_version", "" + xmsfVersion);
        }
        if (channels.contains(Integer.toString(PushChannel.HUA_WEI.getPushChannelId()))) {
            if (emuiApiLevel > 0) {
                mapParam.put("emui_api_level", "" + emuiApiLevel);
            }
            if (hwidVersion > 0) {
                mapParam.put("hwid_version", "" + hwidVersion);
            }
        }
        // isChannelSupported is asked about ids 2 and 1; the two answers shape support_wake here
        // and filter the returned wake list below.
        boolean isWakeIOenable = PreferenceStore.getInstance().isChannelSupported(2);
        boolean isWakeAIenabled = PreferenceStore.getInstance().isChannelSupported(1);
        // Lists the ids whose isChannelSupported call returned false: neither true gives "[1,2]",
        // only 1 true gives "[2]", only 2 true gives "[1]", and both true gives "[]".
        String supportWake = "[" + (isWakeAIenabled ? "" : Integer.toString(1))
                + (isWakeIOenable || isWakeAIenabled ? "" : ",")
                + (isWakeIOenable ? "" : Integer.toString(2)) + "]";
        // When both ids are supported, the "[]" string is not sent at all.
        if (!(isWakeIOenable && isWakeAIenabled)) {
            mapParam.put("support_wake", supportWake);
        }
        PushLog.getLogger().info("reqStrategy Param=" + mapParam.toString());
        String platform = PushLog.getPlatformPath(context);
        // Uses the strategy base URL, not getBaseUrl, followed by the platform path from
        // getPlatformPath, so this endpoint can live on a different host from the other requests.
        String url = PreferenceStore.getInstance().getStrategyBaseUrl() + platform + "/push/strategy/channel.json";
        RequestBody body = toFormBody(mapParam);
        Request.Builder builder = PushHeadersKt.pushHeaderBuilder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();
        OkHttpClient client = PushControl.getInstance().getConnection();
        String strRep = null;
        int code;
        int channelId;
        boolean combine;
        String host;
        List<WakeBean> mlistWake;
        Map<String, String> mapPkg;
        long delayWakeTime;
        success = false;
        try {
            // execute blocks the calling thread until the reply arrives; Android throws if network
            // I/O runs on the main thread, so callers need a worker thread.
            Response rep = client.newCall(request).execute();
            PushChannel pushChannel = PushChannel.NONE;
            strRep = rep.body().string();
            Gson gson = new Gson();
            // Gson fills only the fields present in the JSON; a missing code stays 0 and a missing
            // combine stays false, which leads to the failure path.
            StrategyBean strategyBean = gson.fromJson(strRep, StrategyBean.class);
            code = strategyBean.code;
            channelId = 0;
            // Only the first entry of channels is used; an empty or missing array leaves channelId
            // at 0.
            if (strategyBean.channels != null && strategyBean.channels.length > 0) {
                channelId = strategyBean.channels[0];
            }
            combine = strategyBean.combine;
            host = strategyBean.host;
            mlistWake = strategyBean.listWakes;
            mapPkg = strategyBean.map;
            delayWakeTime = strategyBean.t_then_wake;
            // The wake delay has a floor of 30000: a reply of 5000 becomes 30000, while 60000 is
            // kept as is.
            if (delayWakeTime < 30000) {
                delayWakeTime = 30000;
            }
            // When isChannelSupported(2) was true, the wake list is passed through
            // WakeBean.clearExceptionTask with 2, and the same is done with 1 below; the result
            // replaces the list.
            if (isWakeIOenable) {
                mlistWake = WakeBean.clearExceptionTask(mlistWake, 2);
            }
            if (isWakeAIenabled) {
                mlistWake = WakeBean.clearExceptionTask(mlistWake, 1);
            }
            // The app's own package is removed from the map before it is handed to sendMonitorMap.
            if (mapPkg != null) {
                mapPkg.remove(context.getPackageName());
            }
            StringBuilder infoBuilder = new StringBuilder();
            // A null or empty list or map is logged as a blank size, not as 0.
            infoBuilder.append("respStrategy    :    ")
                    .append("code=").append(code)
                    .append(" channelId=").append(channelId)
                    .append(" combine=").append(combine)
                    .append(" host=").append(host)
                    .append(" listWake.size=").
                            append(mlistWake == null || mlistWake.size() <= 0 ? "" : mlistWake.size())
                    .append(" mapPkg.size=")
                    .append(mapPkg == null || mapPkg.size() <= 0 ? "" : mapPkg.size());
            PushLog.getLogger().info(infoBuilder.toString());
            // Any code other than 1 leaves channels, host and wake schedule unchanged, and the
            // method returns false.
            if (code == 1) {
                if (URLUtil.isNetworkUrl(host)) {
                    PreferenceStore.getInstance().setStrategyHost(host);
                }
                PushChannel pc = PushChannel.getPushChannel(channelId);
                PushChannel[] pushChannels;
                // In combine mode, the base MT_PUSH channel runs alongside the returned channel;
                // otherwise only the returned channel is used. Either way, the stored mode is
                // written before the switch.
                if (combine) {
                    PreferenceStore.getInstance().setCombineChannel(channelId);
                    pushChannels = new PushChannel[]{PushChannel.MT_PUSH, pc};
                } else {
                    PreferenceStore.getInstance().setSingleChannel(channelId);
                    pushChannels = new PushChannel[]{pc};
                }
                // The channels are switched before the monitor map is sent and before wake is
                // scheduled, so a throw in a later step leaves the switch in place while the
                // method returns false.
                PushControl.getInstance().switchChannels(pushChannels);
                PushControl.getInstance().getTokenUploader().sendMonitorMap(mapPkg);
                // Wake is scheduled only when the filtered list still has entries, using the
                // clamped delay.
                if (mlistWake != null && mlistWake.size() > 0) {
                    PushControl.getInstance().getLocalBroadCastMgr().scheduleWake(delayWakeTime, mlistWake);
                }

                // GDPRManager.isInGdpr returning true means GDPR restrictions apply, so the jpush wake
                // stays off in that case.
                if (!GDPRManager.isInGdpr(AppContextHolder.applicationContext)) {
                    PushControl.getInstance().initJpushWake();
                } else {
                    PushLog.getLogger().info("isGDPR forbid jpush.wake");
                }
                // Set only after every step in the code-1 branch has returned; an exception
                // anywhere before this line lands in the catch, and false is returned.
                success = true;
            }
        } catch (Throwable ex) {
            // Logs the raw reply for diagnosis; it is null when the failure came before the body
            // was read.
            PushLog.getLogger().error("respStrategy=" + strRep);
            PushLog.getLogger().error("respStrategy errors", ex);
        }
        return success;
    }

    /**
     * 绑定别名
     */
    public static void bindAliases() {
        final Context context = MeituPush.getContext();
        // Nothing is sent unless the store's rebind flag is set; the callbacks below set it back
        // to true on failure, so binding is retried on a later call.
        boolean isRebind = PreferenceStore.getInstance().isRebind();
        PushLog.getLogger().info("checkNeedBindAlias--> isRebind=" + isRebind);
        if (!isRebind) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // isCombine returns -1, 1 or 0 here: -1 skips binding, 1 sends both the MT_PUSH token and
        // the manufacturer token, and 0 sends only the single-channel token.
        int mode = MeituPush.isCombine();
        final String deviceToken;
        final int channelId;
        if (mode == -1) {
            return;
        } else if (mode == 1) {
            // In combine mode, each token is optional: a missing manufacturer token only drops
            // manu_token and manu_channel, and a missing MT_PUSH token leaves deviceToken null and
            // channelId 0 for the result log.
            TokenInfo tokenInfo = PreferenceStore.getInstance().getTokenInfo(PushChannel.MT_PUSH);
            TokenInfo tokenInfoManu = PreferenceStore.getInstance().getManuTokenInfo();
            if (tokenInfoManu != null) {
                params.put("manu_token", tokenInfoManu.deviceToken);
                params.put("manu_channel", Integer.toString(tokenInfoManu.pushChannel.getPushChannelId()));
            } else {
                PushLog.getLogger().info("combine bindAlias. tokenInfoManu is null.");
            }
            if (tokenInfo != null) {
                deviceToken = tokenInfo.deviceToken;
                channelId = tokenInfo.pushChannel.getPushChannelId();
                params.put("device_token", deviceToken);
                params.put("channel", Integer.toString(channelId));
            } else {
                PushLog.getLogger().info("combine bindAlias. tokenInfo is null.");
                deviceToken = null;
                channelId = 0;
            }
        } else if (mode == 0) {
            TokenInfo tokenInfo = PreferenceStore.getInstance().getSingleTokenInfo();
            if (tokenInfo != null) {
                deviceToken = tokenInfo.deviceToken;
                channelId = tokenInfo.pushChannel.getPushChannelId();
                params.put("device_token", deviceToken);
                params.put("channel", Integer.toString(channelId));
            } else {
                PushLog.getLogger().info("single. tokenInfo is null.");
                channelId = 0;
                deviceToken = null;
            }
        } else {
            // Any other mode value still sends the request, with aliases and silent but no token
            // fields.
            deviceToken = null;
            channelId = 0;
        }
        final String imei = PreferenceStore.getInstance().getImei();
        final long uid = PreferenceStore.getInstance().getUid();
        final String imei2 = PreferenceStore.getInstance().getGid();
        // The notification status is sent as the "silent" field, whatever its int value is.
        int silent = DeviceInfoUtils.getNotifyStatus(context);
        final String aliases = PushLog.buildAliasParam(uid, imei, imei2);
        // Aliases are optional here; without them, the request still carries the token and silent
        // fields.
        if (!TextUtils.isEmpty(aliases)) {
            params.put("aliases", aliases);
        }
        params.put("silent", String.valueOf(silent));
        String url = PreferenceStore.getInstance().getBaseUrl()
                + "alias/bind.json";
        PushLog.getLogger().info("start to bindAliases channel=" + params.toString());
        final RequestBody body = toFormBody(params);
        Request.Builder builder = PushHeadersKt.pushHeaderBuilder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();
        // Asynchronous: the rebind flag is settled only inside the callbacks, so a second call
        // made before they run sends the same bind again.
        PushControl.getInstance().getConnection().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                PushLog.getLogger().error("bind aliases errors ", ex);
                // A network failure re-arms the rebind flag, so the next bindAliases call sends
                // again.
                PreferenceStore.getInstance().setAliasRebind(true);
                PushLog.logBindResult(context, false, deviceToken, channelId, uid, imei, imei2, ex.getMessage());
            }

            @Override
            public void onResponse(Call call, Response rep) throws IOException {
                boolean success;
                String error = null;
                // Defaults to 0, so an unreadable or non-JSON body is treated like a rejected bind
                // and re-arms the flag.
                int code = 0;
                try {
                    String strRep = rep.body().string();
                    PushLog.getLogger().info("bind aliases response = " + strRep);
                    JSONObject jsonObject = new JSONObject(strRep);
                    code = jsonObject.optInt("code");
                } catch (Exception ex) {
                    PushLog.getLogger().error("bind aliases Exception", ex);
                    error = ex.getMessage();
                }
                // Only a code of 1 clears the rebind flag; the result is logged with the values
                // captured before the request.
                if (code == 1) {
                    PushLog.getLogger().info("bind uid success ");
                    PreferenceStore.getInstance().setAliasRebind(false);
                    success = true;
                } else {
                    PushLog.getLogger().info("bind aliases failed ");
                    PreferenceStore.getInstance().setAliasRebind(true);
                    success = false;
                }
                PushLog.logBindResult(context, success, deviceToken, channelId, uid, imei, imei2, error);
            }
        });
    }

    /**
     * 反序列化接口的推送信息
     * @param data 后台json格式字符串
     */
    public static PushInfo parsePushInfo(String data) {
        // Returns null in three cases: the sdk_uri scheme is not "mtpushsdk", the payload is a dry
        // run, or any parsing step throws.
        PushInfo pushInfo = null;
        try {
            pushInfo = new PushInfo();
            JSONObject json = new JSONObject(data);
            // payload keeps the whole raw JSON string, so fields not copied below are still
            // available to consumers.
            pushInfo.payload = data;
            // optString yields "" for a missing sdk_uri; Uri.parse of "" has no scheme, so such a
            // payload is rejected.
            Uri uri = Uri.parse(json.optString("sdk_uri"));
            if (!"mtpushsdk".equals(uri.getScheme())) {
                return null;
            }
            // id and taskType are filled in before the dry-run check, even though a dry run
            // returns null.
            pushInfo.taskType = uri.getQueryParameter("task_type");
            pushInfo.id = json.optString("id");
            String dry = uri.getQueryParameter("dryrun");
            // A non-numeric dryrun value makes parseInt throw, and the catch returns null. A value
            // of exactly 1 reports the arrival through notifyMessageReceived(null) and then
            // discards the message.
            if (!TextUtils.isEmpty(dry) && 1 == Integer.parseInt(dry)) {
                PushLog.getLogger().info("dryrun for testing msg arrival rate");
                PushControl.getInstance().notifyMessageReceived(null);
                return null;
            }
            pushInfo.sdk_uri = json.optString("sdk_uri");
            pushInfo.title = json.optString("title");
            pushInfo.desc = json.optString("desc");
            pushInfo.uri = json.optString("uri");
            pushInfo.url = json.optString("url");
            pushInfo.sound = json.optString("sound");
            pushInfo.attachment = json.optString("attachment");
            pushInfo.bigPicture = json.optString("big_picture_url");
            pushInfo.extra = json.optString("extra");
            // optString fields default to "" and expire defaults to 0 when the key is absent, so
            // the PushInfo fields are empty rather than null.
            pushInfo.expire = json.optLong("expire");
            pushInfo.pkg = json.optString("pkg");
            pushInfo.scheme = json.optString("scheme");
            // popInfo is attached only when a "pop" object exists; without it, pushInfo.popInfo
            // keeps whatever PushInfo's constructor set.
            PopInfo popInfo = new PopInfo();
            JSONObject pop = json.optJSONObject("pop");
            if (pop != null) {
                popInfo.title = pop.optString("title");
                popInfo.desc = pop.optString("desc");
                JSONArray buttons = pop.optJSONArray("buttons");
                if (buttons != null) {
                    popInfo.buttons = new String[buttons.length()];
                    for (int i = 0; i < buttons.length(); i++) {
                        // Each entry is cast to String; a number, object or JSON null entry makes
                        // the cast throw, and the whole payload then parses to null.
                        popInfo.buttons[i] = (String) buttons.opt(i);
                    }
                }
                pushInfo.popInfo = popInfo;
            }

        } catch (Exception e) {
            // Any failure logs the raw payload and returns null, so callers only need a null
            // check.
            PushLog.getLogger().error("parsePushInfo [" + data + "]", e);
            pushInfo = null;
        }
        return pushInfo;
    }

    /**
     * 上传合并模式下的两个token，并记录绑定结果。
     *
     * @return true绑定成功 false绑定失败
     */
    public static boolean combineToken(TokenInfo tokenInfo, TokenInfo tokenInfoManu) {
        Context context = MeituPush.getContext();
        Map<String, String> params = new HashMap<>();
        boolean success = false;
        // Both TokenInfo arguments and their pushChannel fields are dereferenced immediately, so
        // neither may be null.
        String deviceToken = tokenInfo.deviceToken;
        String deviceTokenManu = tokenInfoManu.deviceToken;
        final int channelId = tokenInfo.pushChannel.getPushChannelId();
        final int channelIdManu = tokenInfoManu.pushChannel.getPushChannelId();
        long uid = PreferenceStore.getInstance().getUid();
        String imei = PreferenceStore.getInstance().getImei();
        String imei2 = PreferenceStore.getInstance().getGid();
        int silent = DeviceInfoUtils.getNotifyStatus(context);
        // changed is sent as "1" when the store reports combined mode and "0" otherwise.
        int changed = PreferenceStore.getInstance().isCombined() ? 1 : 0;
        // The last bind time is sent as last_request_time, in the same units the store keeps it.
        long lastBind = PreferenceStore.getInstance().getLastBindTime();
        params.put("device_token", tokenInfo.deviceToken);
        params.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));
        params.put("manu_token", tokenInfoManu.deviceToken);
        params.put("manu_channel", String.valueOf(tokenInfoManu.pushChannel.getPushChannelId()));
        params.put("silent", String.valueOf(silent));
        params.put("changed", Integer.toString(changed));
        params.put("last_request_time", Long.toString(lastBind));
        String aliases = PushLog.buildAliasParam(uid, imei, imei2);
        if (!TextUtils.isEmpty(aliases)) {
            params.put("aliases", aliases);
        }

        String url = PreferenceStore.getInstance().getBaseUrl()
                + "token/combine.json";
        PushLog.getLogger().info("start to combineToken: " + params.toString());
        RequestBody body = toFormBody(params);
        Request.Builder builder = PushHeadersKt.pushHeaderBuilder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();
        String lang = null;
        String country = null;
        OkHttpClient client = PushControl.getInstance().getConnection();
        try {
            // Blocking call, like requestStrategy; the boolean result is known only when the reply
            // has been handled.
            Response rep = client.newCall(request).execute();
            // clearTokens runs as soon as any reply arrives, before the code is checked, and again
            // in the catch, so it happens whether the bind succeeds or fails.
            PushControl.getInstance().clearTokens();
            int code = 0;
            String strRep = null;
            // A missing or empty body leaves code at 0, which is handled as a failed bind that
            // sets the reupload flag.
            if (rep.body() != null) {
                strRep = rep.body().string();
                PushLog.getLogger().info("combine response = " + strRep);
            }
            if (!TextUtils.isEmpty(strRep)) {
                JSONObject json = new JSONObject(strRep);
                code = json.optInt("code");
            }
            if (code == 1) {
                // The old tokens are read before saveToken overwrites them; reading them
                // afterwards would hand notifyTokenChanged the new values and hide any change.
                TokenInfo tokenInfoOldMt = PreferenceStore.getInstance().getTokenInfoById(tokenInfo.pushChannel.getPushChannelId());
                TokenInfo tokenInfoOldManu = PreferenceStore.getInstance().getTokenInfoById(tokenInfoManu.pushChannel.getPushChannelId());
                PushLog.getLogger().info("combine token success ");
                long now = System.currentTimeMillis();
                PreferenceStore.getInstance().saveToken(tokenInfo);
                PreferenceStore.getInstance().saveToken(tokenInfoManu);
                // The tokens are saved first and clearTokenInfos runs after them; the last-token
                // time and reupload flag are then updated, so the next decision to upload sees
                // this success.
                PreferenceStore.getInstance().clearTokenInfos();
                PreferenceStore.getInstance().setLastTokenTime(now);
                PreferenceStore.getInstance().setReupload(false);
                // The rebind flag is cleared only when this request carried aliases, since only
                // then did the server bind them.
                if (!TextUtils.isEmpty(aliases)) {
                    PreferenceStore.getInstance().setAliasRebind(false);
                }
                // Language and country come from the response via CommonParamsInterceptor and are
                // used only for the result log.
                lang = CommonParamsInterceptor.getLang(rep);
                country = CommonParamsInterceptor.getCountry(rep);
                success = true;
                PushControl.getInstance().sendTokenToHandler(tokenInfo);//绑定成功，则通知用户。
                // Arguments go new MT_PUSH, old MT_PUSH, new manufacturer, old manufacturer;
                // notifyTokenChanged compares the second with the first and the fourth with the
                // third.
                notifyTokenChanged(tokenInfo, tokenInfoOldMt, tokenInfoManu, tokenInfoOldManu);
            } else {
                success = false;
                PushLog.getLogger().info("bind token failed ");
                PreferenceStore.getInstance().setReupload(true);
            }
            // Logged on every reply that reaches this point; the error argument is null because a
            // rejected code is not an exception.
            PushLog.logCombineResult(context, code == 1, deviceToken, channelId, deviceTokenManu, channelIdManu, lang, country, null);
            if (code == 1
                    && !TextUtils.isEmpty(aliases)) {
                // A bind result is also logged, but only when aliases were part of this request
                // and it succeeded.
                PushLog.logBindResult(context, true, deviceToken, channelId, uid, imei, imei2, null);
            }
        } catch (Throwable ex) {
            // 绑定成功之后的异常不改变返回结果
            PushLog.getLogger().error("combindToken errors ", ex);
            // The catch does not reset success: if a step after success = true throws, such as
            // notifyTokenChanged, the method still returns true, while reupload is set true and a
            // failed combine is logged.
            PushControl.getInstance().clearTokens()
            ;
            PreferenceStore.getInstance().setReupload(true);
            PushLog.logCombineResult(context, false, deviceToken, channelId, deviceTokenManu, channelIdManu, lang, country, ex.getMessage());
        }
        return success;
    }

    /**
     * Parameters are used by position: the first is the token just saved, and the second is what
     * the store held before, as both callers pass them. The third and fourth are a second new and
     * old pair, or null for a single channel.
     */
    public static void notifyTokenChanged(TokenInfo oldToken, TokenInfo oldDiffToken, TokenInfo newToken, TokenInfo newDiffToken) {
        // With no first token there is nothing to compare, and nothing is reported.
        if (oldToken == null) {
            return;
        }
        PushStatistics statistics = PushControl.getInstance().getPushkitListener();
        if (newToken != null) {
            // Two pairs are checked: the second against the first, and the fourth against the
            // third. A change in either one sends a single report that carries both pairs.
            boolean diff = TokenInfo.isDiff(oldDiffToken, oldToken);
            boolean diffManu = TokenInfo.isDiff(newDiffToken, newToken);
            if (diff || diffManu) {
                // A null previous token is reported as "" so the report always gets a string.
                statistics.reportTokenChange(oldToken.pushChannel.name(),
                        oldDiffToken == null ? "" : oldDiffToken.deviceToken,
                        oldToken.deviceToken,
                        newToken.pushChannel.name(),
                        newDiffToken == null ? "" : newDiffToken.deviceToken,
                        newToken.deviceToken);
            }
        } else {
            // With no third token, only the first pair is compared, and the three-argument report
            // is used.
            boolean diff = TokenInfo.isDiff(oldDiffToken, oldToken);
            if (diff) {
                statistics.reportTokenChange(oldToken.pushChannel.name(),
                        oldDiffToken != null ? oldDiffToken.deviceToken : "",
                        oldToken.deviceToken);
            }
        }
    }

    /**
     * 上传单通道的token，并记录绑定结果。
     *
     * @return true绑定成功 false绑定失败
     */
    public static boolean uploadToken(TokenInfo tokenInfo) {
        // The single-channel form of combineToken, with the same blocking call, the same flags and
        // the same rule that a throw after success keeps the return value.
        Context context = MeituPush.getContext();
        Map<String, String> params = new HashMap<>();
        boolean success = false;
        // tokenInfo and its pushChannel are dereferenced here, so a null argument throws before
        // any request is made.
        String deviceToken = tokenInfo.deviceToken;
        final int channelId = tokenInfo.pushChannel.getPushChannelId();
        long uid = PreferenceStore.getInstance().getUid();
        String imei = PreferenceStore.getInstance().getImei();
        String imei2 = PreferenceStore.getInstance().getGid();
        int silent = DeviceInfoUtils.getNotifyStatus(context);
        int changed = PreferenceStore.getInstance().isCombined() ? 1 : 0;
        long lastBind = PreferenceStore.getInstance().getLastBindTime();
        // Unlike combineToken, no manu_token or manu_channel is sent; the server sees only this
        // channel.
        params.put("device_token", tokenInfo.deviceToken);
        params.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));
        params.put("silent", String.valueOf(silent));
        params.put("changed", Integer.toString(changed));
        params.put("last_request_time", Long.toString(lastBind));
        String aliases = PushLog.buildAliasParam(uid, imei, imei2);
        if (!TextUtils.isEmpty(aliases)) {
            params.put("aliases", aliases);
        }

        String url = PreferenceStore.getInstance().getBaseUrl()
                + "token/upload.json";
        PushLog.getLogger().info("start to uploadToken: " + params.toString());
        RequestBody body = toFormBody(params);
        Request.Builder builder = PushHeadersKt.pushHeaderBuilder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();
        String lang = null;
        String country = null;
        OkHttpClient client = PushControl.getInstance().getConnection();
        try {
            Response rep = client.newCall(request).execute();
            // As in combineToken, the in-memory tokens are cleared as soon as any reply arrives,
            // before its code is known.
            PushControl.getInstance().clearTokens();
            int code = 0;
            String strRep = null;
            if (rep.body() != null) {
                strRep = rep.body().string();
                PushLog.getLogger().info("upload response = " + strRep);
            }
            if (!TextUtils.isEmpty(strRep)) {
                JSONObject json = new JSONObject(strRep);
                code = json.optInt("code");
            }
            if (code == 1) {
                // Read before saveToken so it still holds the previously stored token for this
                // channel id, or null if there was none.
                TokenInfo tokenInfoOld = PreferenceStore.getInstance().getTokenInfoById(tokenInfo.pushChannel.getPushChannelId());
                PushLog.getLogger().info("bind token success ");
                long now = System.currentTimeMillis();
                PreferenceStore.getInstance().saveToken(tokenInfo);
                PreferenceStore.getInstance().clearTokenInfos();
                PreferenceStore.getInstance().setLastTokenTime(now);
                PreferenceStore.getInstance().setReupload(false);
                // The rebind flag is cleared only when aliases went with this upload.
                if (!TextUtils.isEmpty(aliases)) {
                    PreferenceStore.getInstance().setAliasRebind(false);
                }
                lang = CommonParamsInterceptor.getLang(rep);
                country = CommonParamsInterceptor.getCountry(rep);
                success = true;
                PushControl.getInstance().sendTokenToHandler(tokenInfo);//绑定成功，则通知用户。
                // The third and fourth arguments are null, so notifyTokenChanged compares only the
                // old stored token with the new one.
                notifyTokenChanged(tokenInfo, tokenInfoOld, null, null);
            } else {
                success = false;
                PushLog.getLogger().info("bind token failed ");
                PreferenceStore.getInstance().setReupload(true);
            }
            // logUploadResult records success as code == 1, with language and country taken only
            // on success.
            PushLog.logUploadResult(context, code == 1, deviceToken, channelId, lang, country, null);
            if (code == 1
                    && !TextUtils.isEmpty(aliases)) {
                PushLog.logBindResult(context, true, deviceToken, channelId, uid, imei, imei2, null);
            }
        } catch (Throwable ex) {
            // 绑定成功之后的异常不改变返回结果
            PushLog.getLogger().error("uploadToken errors ", ex);
            // Same recovery as combineToken: tokens cleared, reupload re-armed, a failure logged,
            // and the earlier success value returned unchanged.
            PushControl.getInstance().clearTokens()
            ;
            PreferenceStore.getInstance().setReupload(true);
            PushLog.logUploadResult(context, false, deviceToken, channelId, lang, country, ex.getMessage());
        }
        return success;
    }

    /**
     * 确认消息接收, 接收消息与点击消息是实时发送的
     */
    public static void ackMessageReceived(@NonNull PushInfo pushInfo) {
        Context context = MeituPush.getContext();
        final String id = pushInfo.id;
        final String taskType = pushInfo.taskType;
        final String sdk_uri = pushInfo.sdk_uri;
        // Only the exact id "0" is skipped; an empty id is still acknowledged.
        if ("0".equals(id)) {
            return;
        }
        // Without a current token, no acknowledgement is sent.
        TokenInfo tokenInfo = MeituPush.getTokenInfo();
        if (tokenInfo == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("task_id", id);
        params.put("task_type", taskType);
        // sdk_uri is added only when non-empty, so a payload without one sends just the task
        // fields.
        if (!TextUtils.isEmpty(sdk_uri)) {
            params.put("sdk_uri", sdk_uri);
        }
        long uid = PreferenceStore.getInstance().getUid();
        params.put("uid", Long.toString(uid));
        params.put("device_token", tokenInfo.deviceToken);
        params.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));
        long lastBind = PreferenceStore.getInstance().getLastBindTime();
        // last_bind is sent only once a bind time has been stored; 0 means none has been stored.
        if (lastBind != 0) {
            params.put("last_bind", Long.toString(lastBind));
        }
        String platform = PushLog.getPlatformPath(context);
        // As in requestStrategy, the platform path goes between the base URL and the endpoint.
        String url = PreferenceStore.getInstance().getBaseUrl()
                + platform + "/push/message/ack.json";
        RequestBody body = toFormBody(params);
        PushLog.getLogger().info("reqMsgReceivedAck " + params.toString());
        Request.Builder builder = PushHeadersKt.pushHeaderBuilder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();
        // The reply is only logged; there is no retry or caching, so a failed acknowledgement is
        // lost.
        PushControl.getInstance().getConnection().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                PushLog.getLogger().error("requestMsgReceivedAck failure.", ex);
            }

            @Override
            public void onResponse(Call call, Response rep) throws IOException {
                String strRep = rep.body().string();
                PushLog.getLogger().info("requestMsgReceivedAck response = " + strRep);
            }
        });
    }

    /**
     * clear the given device tokens on the server
     *
     * @param tokens device tokens to be cleared
     */
    public static void clearTokens(final List<String> tokens) {
        // Nothing is sent for a null or empty list, or before the application context is
        // available, since the success path needs it to delete local copies.
        if (tokens == null || tokens.size() == 0 || AppContextHolder.applicationContext == null) {
            return;
        }
        TokenInfo tokenInfo = MeituPush.getTokenInfo();
        if (tokenInfo == null) {
            return;
        }
        // Gson writes the list as a JSON array, for example the tokens a and b become ["a","b"],
        // sent in one form field.
        String needClearTokens = new Gson().toJson(tokens);
        Map<String, String> params = new HashMap<>();
        // The current token identifies the device making the request, in addition to the tokens
        // being cleared.
        params.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));
        params.put("device_token", tokenInfo.deviceToken);
        params.put("clear_device_tokens", needClearTokens);
        String url = PreferenceStore.getInstance().getBaseUrl()
                + "token/clear.json";
        RequestBody body = toFormBody(params);
        PushLog.getLogger().info("reqTokenClear " + params.toString());
        Request.Builder builder = PushHeadersKt.pushHeaderBuilder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();
        PushControl.getInstance().getConnection().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                PushLog.getLogger().error("reqTokenClear failure", ex);
            }

            @Override
            public void onResponse(Call call, Response rep) throws IOException {
                try {
                    String strRep = rep.body().string();
                    PushLog.getLogger().info("reqTokenClear response=" + strRep);
                    JSONObject json = new JSONObject(strRep);
                    int code = json.optInt("code");
                    if (code == 1) {//如果移除token成功
                        PushLog.getLogger().info("reqTokenClear done");
                        // Local copies are deleted only after the server confirms with code 1; a
                        // failure or any other code leaves them in place.
                        DeviceInfoUtils.deleteTokensFromSdcard(AppContextHolder.applicationContext, tokens);
                    }
                } catch (Exception ex) {
                    PushLog.getLogger().error("reqTokenClear failure2", ex);
                }
            }
        });
    }

    /**
     * 反馈消息被点击
     */
    public static void reportMessageClicked(final PushInfo pushInfo, final PushChannel taskChannelId) {
        Context context = MeituPush.getContext();
        // The channel comes from the caller, not from the current token, so a click reported on
        // one channel uses that channel's stored token.
        final int channelId =  taskChannelId.getPushChannelId();
        final String taskId = pushInfo.id;
        final String taskType = pushInfo.taskType;
        final String sdk_uri = pushInfo.sdk_uri;
        // Unlike ackMessageReceived, an empty task id is also skipped.
        if (TextUtils.isEmpty(taskId) || "0".equals(taskId)) {
            return;
        }
        String deviceToken = null;
        // The token may be missing for this channel; device_token is then left out, but the click
        // is still reported.
        TokenInfo tokenInfo = PreferenceStore.getInstance().getTokenInfoById(channelId);
        if (tokenInfo != null) {
            deviceToken = tokenInfo.deviceToken;
        }
        Map<String, String> params = new HashMap<>();
        params.put("task_id", taskId);
        params.put("task_type", taskType);
        if (!TextUtils.isEmpty(sdk_uri)) {
            params.put("sdk_uri", sdk_uri);
        }
        long uid = PreferenceStore.getInstance().getUid();
        params.put("uid", Long.toString(uid));
        if (!TextUtils.isEmpty(deviceToken)) {
            params.put("device_token", deviceToken);
        }
        params.put("channel", String.valueOf(channelId));
        // If getImei returns null, toFormBody drops the field, and the request goes without imei.
        params.put("imei", PreferenceStore.getInstance().getImei());
        String platform = PushLog.getPlatformPath(context);
        String url = PreferenceStore.getInstance().getBaseUrl()
                + platform + "/push/message/clicked.json";
        RequestBody body = toFormBody(params);
        PushLog.getLogger().info("reqMsgClickedAck " + params.toString());
        Request.Builder builder = PushHeadersKt.pushHeaderBuilder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();
        // The reply is only logged, with no retry, the same as ackMessageReceived.
        PushControl.getInstance().getConnection().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                PushLog.getLogger().error("requestMsgClicked error.", ex);
            }

            @Override
            public void onResponse(Call call, Response rep) throws IOException {
                String strRep = rep.body().string();
                PushLog.getLogger().info("requestMsgClicked response = " + strRep);
            }
        });
    }

    /**
     * 打点各渠道唤醒统计
     * @param listTried   尝试唤醒的列表
     * @param listSuccess 实际唤醒的列表
     */
    public static void uploadWakeStats(List<String> listTried, List<String> listSuccess) {
        final Context context = MeituPush.getContext();
        TokenInfo tokenInfo = MeituPush.getTokenInfo();
        if (tokenInfo == null) {
            return;
        }
        // These lists hold wake results cached by earlier attempts that failed or were made
        // offline; they are merged with the new ones so no result is lost.
        List<String> triedPkgList = PreferenceStore.getInstance().getTriedPkgs();
        final List<String> successPkgList = PreferenceStore.getInstance().getSuccessPkgs();
        if (triedPkgList != null && triedPkgList.size() > 0) {
            // addAll changes the caller's lists, so listTried and listSuccess must be mutable and
            // will contain the cached entries afterwards.
            listTried.addAll(triedPkgList);
        }
        // Passing through a HashSet removes duplicates and loses order: tried a,b plus cached b,c
        // becomes three packages in no fixed order.
        listTried = new LinkedList<>(new HashSet<>(listTried));
        if (successPkgList != null && successPkgList.size() > 0) {
            listSuccess.addAll(successPkgList);
        }
        listSuccess = new LinkedList<>(new HashSet<>(listSuccess));
        // With no tried packages, nothing is sent and nothing new is cached, even if listSuccess
        // has entries.
        if (listTried.size() == 0) {
            PushLog.getLogger().info("doWakeCount return.listTried is empty");
            return;
        }
        // The TypeToken gives Gson the List<String> element type for serialization, so the field
        // is a JSON array of strings.
        final String triedJson = new Gson().toJson(listTried, new TypeToken<List<String>>() {
        }.getType());
        final String successJson = new Gson().toJson(listSuccess, new TypeToken<List<String>>() {
        }.getType());
        // Offline, the merged lists are cached as JSON and the method returns; the next call
        // merges them back in.
        if (!PushLog.isNetworkAvailable(context)) {
            PushLog.getLogger().error("doWakeCount return. no net.");
            PreferenceStore.getInstance().setTriedPkgs(triedJson);
            PreferenceStore.getInstance().setSuccessPkgs(successJson);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("pkgs_tried", triedJson);
        params.put("pkgs_success", successJson);
        long uid = PreferenceStore.getInstance().getUid();
        String imei = PreferenceStore.getInstance().getImei();
        String imei2 = PreferenceStore.getInstance().getGid();
        String aliases = PushLog.buildAliasParam(uid, imei, imei2);
        if (!TextUtils.isEmpty(aliases)) {
            params.put("aliases", aliases);
        }
        params.put("device_token", tokenInfo.deviceToken);
        params.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));

        String url = PreferenceStore.getInstance().getBaseUrl()
                + "stats/waking.json";
        PushLog.getLogger().info("start to upload wake: " + params.toString());
        RequestBody body = toFormBody(params);
        Request.Builder builder = PushHeadersKt.pushHeaderBuilder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();
        PushControl.getInstance().getConnection().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                PushLog.getLogger().error("upload wake1", ex);
                // A network failure caches the merged lists, just as the offline path does.
                PreferenceStore.getInstance().setTriedPkgs(triedJson);
                PreferenceStore.getInstance().setSuccessPkgs(successJson);
            }

            @Override
            public void onResponse(Call call, Response rep) throws IOException {
                int code = 0;
                try {
                    String strRep = rep.body().string();
                    PushLog.getLogger().info("wake response=" + strRep);
                    JSONObject json = new JSONObject(strRep);
                    // getInt, unlike the optInt used elsewhere, throws when code is missing; the
                    // catch leaves code at 0, so the data is re-cached.
                    code = json.getInt("code");
                } catch (Exception ex) {
                    PushLog.getLogger().error("upload wake2", ex);
                }
                String pkgsTried;
                String pkgsSucs;
                // The cache is cleared only when the server confirms with code 1; otherwise the
                // merged JSON, which already contains the older entries, is written back.
                if (code == 1) {//上报打点成功之后，删除数据
                    pkgsTried = "";
                    pkgsSucs = "";
                } else {//若失败则缓存这次的数据
                    pkgsTried = triedJson;
                    pkgsSucs = successJson;
                }
                PreferenceStore.getInstance().setTriedPkgs(pkgsTried);
                PreferenceStore.getInstance().setSuccessPkgs(pkgsSucs);
            }
        });
    }

    /**
     * 上报APP被其他APP唤醒
     * @param pkg 当前APP被唤醒的APP包名
     */
    public static void uploadBeenWakeStats(String pkg) {
        TokenInfo tokenInfo = MeituPush.getTokenInfo();
        if (tokenInfo == null) {
            return;
        }
        Context context = MeituPush.getContext();
        // The stored list gets the new package appended, so getBeenWakePkgs must return a mutable
        // list.
        List<String> listBeenWake = PreferenceStore.getInstance().getBeenWakePkgs();
        listBeenWake.add(pkg);
        // Duplicates are removed, so the same waking package is reported once per upload however
        // many times it was cached.
        listBeenWake = new LinkedList<>(new HashSet<>(listBeenWake));
        if (listBeenWake.size() == 0) {
            PushLog.getLogger().info("doBeenWakeCount return. list is empty");
            return;
        }
        // One JSON array string is used both as the form field and as the value cached on failure.
        final String successJson = new Gson().toJson(listBeenWake, new TypeToken<List<String>>() {
        }.getType());
        Map<String, String> params = new HashMap<>();
        if (listBeenWake.size() > 0) {
            params.put("pkgs_success", successJson);
        }
        long uid = PreferenceStore.getInstance().getUid();
        String imei = PreferenceStore.getInstance().getImei();
        String imei2 = PreferenceStore.getInstance().getGid();
        String aliases = PushLog.buildAliasParam(uid, imei, imei2);
        if (!TextUtils.isEmpty(aliases)) {
            params.put("aliases", aliases);
        }
        params.put("device_token", tokenInfo.deviceToken);
        params.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));
        String url = PreferenceStore.getInstance().getBaseUrl()
                + "stats/waked.json";
        PushLog.getLogger().info("start to upload beenWake: " + params.toString());
        RequestBody body = toFormBody(params);
        Request.Builder builder = PushHeadersKt.pushHeaderBuilder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();
        PushControl.getInstance().getConnection().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                PushLog.getLogger().error("upload beenWake1", ex);
                // On network failure, the merged list is cached for the next call.
                PreferenceStore.getInstance().setBeenWakePkgs(successJson);
            }

            @Override
            public void onResponse(Call call, Response rep) throws IOException {
                String pkgsSucs;
                int code = 0;
                try {
                    String strRep = rep.body().string();
                    PushLog.getLogger().info("beenWake response=" + strRep);
                    JSONObject json = new JSONObject(strRep);
                    code = json.optInt("code");
                } catch (Exception ex) {
                    PushLog.getLogger().error("upload beenWake2", ex);
                }
                if (code == 1) {//上报打点成功之后，删除数据:
                    pkgsSucs = "";
                    // The test is a substring match of the app's own package name in the JSON
                    // text; when it matches, the alias time is set to now, which is what
                    // unbindAliases later reads as the uid.
                    String pkg = AppContextHolder.applicationContext.getPackageName();
                    if (successJson.contains(pkg)) {
                        PreferenceStore.getInstance().setAliasTime(System.currentTimeMillis());
                    }
                } else {//若失败则缓存这次的数据
                    pkgsSucs = successJson;
                }
                // An empty string clears the cache after success; otherwise this upload's list is
                // cached again.
                PreferenceStore.getInstance().setBeenWakePkgs(pkgsSucs);
            }
        });
    }

    /**
     * 上报已卸载APP的APPID
     */
    public static void reportUninstall(final Context context, final List<String> tokens, final List<String> appIds) {
        // Nothing is sent without app ids; the tokens argument alone is not enough.
        if (appIds==null || appIds.size() == 0) {
            PushLog.getLogger().error("reqUnisntall return. size=0");
            return;
        }
        // Unlike the wake uploads, an offline call is dropped without caching anything.
        if (!PushLog.isNetworkAvailable(context)) {
            PushLog.getLogger().error("reqUninstall return. no net.");
            return;
        }
        String appidsJson = new Gson().toJson(appIds);
        Map<String, String> params = new HashMap<>();
        // Only the app ids go to the server; the tokens list is kept for the success callback.
        params.put("app_ids", appidsJson);
        String url = PreferenceStore.getInstance().getBaseUrl()
                + "stats/uninstall.json";
        PushLog.getLogger().info("start to reqUninstall: " + params.toString());
        RequestBody body = toFormBody(params);
        Request.Builder builder = PushHeadersKt.pushHeaderBuilder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();
        PushControl.getInstance().getConnection().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                PushLog.getLogger().error("reqUninstall failure", ex);
            }

            @Override
            public void onResponse(Call call, Response rep) throws IOException {
                int code = 0;
                try {
                    String strRep = rep.body().string();
                    PushLog.getLogger().info("respUninstall=" + strRep);
                    JSONObject json = new JSONObject(strRep);
                    code = json.optInt("code");
                } catch (Exception ex) {
                    PushLog.getLogger().error("reqUninstall exception", ex);
                }
                if (code == 1) {
                    // The given tokens are handed to removeAndSave only after the server confirms
                    // with code 1; any other outcome leaves them as they were.
                    PushControl.getInstance().getTokenUploader().removeAndSave(tokens);
                }
            }
        });
    }

    /**
     * Returns the cached version when one is set. Otherwise, a fingerprint equal to the fixed
     * constant reads a system property, any other non-empty fingerprint asks getSystemVersion, and
     * an empty or null one gives "unknown".
     */
    public static String resolveSystemVersion(Context context, String fingerprint) {
        if(!TextUtils.isEmpty(meiosVersion)){
            return meiosVersion;
        }
        // The comparison ignores case, so the fingerprint matches in upper or lower case.
        final String fingerprintEverywhere = "6184557077625634817";
        if (fingerprintEverywhere.equalsIgnoreCase(fingerprint)) {
            // The property defaults to ""; an empty result is cached but still counts as
            // unresolved, so the next call looks it up again.
            meiosVersion = SystemProperties.get("ro.build.version.meios", "");
        } else if (!TextUtils.isEmpty(fingerprint)) {
            meiosVersion = PushLog.getSystemVersion(context);
        } else {
            // "unknown" is returned but not stored, so a later call with a non-empty fingerprint
            // can still resolve the version.
            return "unknown";
        }
        return meiosVersion;
    }
}
