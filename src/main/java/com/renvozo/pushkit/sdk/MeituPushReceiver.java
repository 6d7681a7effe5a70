/*
 * Base receiver that turns the SDK's internal broadcasts into typed callbacks for the host app.
 * Each broadcast carries a command code in key_action and a channel id in key_channel. doReceive
 * makes sure the SDK context exists, drops everything while combine mode is -1, resolves the
 * channel and its stored token, then dispatches on the code to token, payload, upload-result or
 * bind-result handling. Subclasses must implement onPush, onClickedPush and onReceiveToken; the
 * other callbacks do nothing by default.
 */
package com.renvozo.pushkit.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

import unnamed.AppContextHolder;
import unnamed.PreferenceStore;
import unnamed.PushControl;
import unnamed.PushLog;
import unnamed.PushRequests;
import unnamed.PushStatistics;

/**
 * 通知结果接口
 *
 */
public abstract class MeituPushReceiver extends BroadcastReceiver {
    /**
     * When true, onReceive dispatches on the receiver's own thread. When false, the work is posted
     * to PushControl's handler, so callbacks run later on that handler's thread.
     */
    public boolean uiThread = true;

    private void doReceive(Context context, Intent intent) {
        // Switches to the application context so that PushControl.init gets an Application when
        // one is available.
        context = context.getApplicationContext();
        if (AppContextHolder.applicationContext == null && context instanceof Application) {
            PushControl.init(context);
        }

        // Checked a second time, because the holder can still be empty after the init attempt.
        if (AppContextHolder.applicationContext == null) {
            PushLog.getLogger().error("MeituPushReceiver return, initContext failed.");
            return;
        }

        final Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        final int combine = MeituPush.isCombine();
        // A value of -1 stops every command, bind results included.
        if (combine == -1) return;

        final int cmd = bundle.getInt("key_action");
        final int intentChannelId = bundle.getInt("key_channel");
        final PushChannel intentPushChannel = PushChannel.getPushChannel(intentChannelId);

        PushLog.getLogger().debug("Dispatch cmd=" + cmd
                + " channel=" + intentPushChannel.name() + " combine=" + combine);

        // Broadcasts for the NONE channel are dropped right after the log line.
        if (intentPushChannel == PushChannel.NONE) return;

        PushStatistics recordListener = PushControl.getInstance().getPushkitListener();
        PushChannel curPushChannel = PushChannel.NONE;

        // The current channel comes from the stored token for this channel id, or failing that
        // from a saved pending one. If neither exists it stays NONE, so an unclicked payload is
        // ignored further down.
        TokenInfo ti = PreferenceStore.getInstance().getTokenInfoById(intentChannelId);
        if (ti == null) {
            ti = PreferenceStore.getInstance().getSavedTokenInfo(intentChannelId);
            PushLog.getLogger().debug("receiver get pending tokenInfo");
        }
        if (ti != null) {
            curPushChannel = ti.pushChannel;
        }

        switch (cmd) {
            case 10001: {
                final String token = bundle.getString("key_token");
                PushLog.getLogger().debug("getToken from " + intentPushChannel
                        + " combine=" + combine
                        + " curPushChannel=" + curPushChannel
                        + " token=" + token);

                // An empty token is dropped before any upload.
                if (TextUtils.isEmpty(token)) return;

                TokenInfo tokenInfo = new TokenInfo(intentPushChannel, token);
                PushControl.getInstance().notifyUploadToken(tokenInfo);

                // Combine mode is read again after the upload notice. In mode 1 only tokens from
                // the MT_PUSH channel reach onReceiveToken, in mode 0 every channel does, and any
                // other value uploads the token without a callback.
                final int mode = MeituPush.isCombine();
                if (mode == 1) {
                    if (intentPushChannel.getPushChannelId() == PushChannel.MT_PUSH.getPushChannelId()) {
                        onReceiveToken(context, token, intentPushChannel);
                    }
                } else if (mode == 0) {
                    onReceiveToken(context, token, intentPushChannel);
                }
                break;
            }

            case 10000: {
                final String payload = bundle.getString("key_payload");
                final boolean clicked = bundle.getBoolean("key_clicked", false);
                final boolean arrivalStatistic = bundle.getBoolean("key_arrivalStatistic", true);

                PushLog.getLogger().debug("payload from:" + intentPushChannel
                        + " curPushChannel=" + curPushChannel
                        + " clicked=" + clicked
                        + " arrivalStat=" + arrivalStatistic
                        + " payload=" + payload);

                // Arrivals are handled only on the channel that holds the current token, while
                // clicks pass from any channel. For example, with a token stored on channel A, an
                // unclicked payload from channel B is ignored, but the same payload with
                // clicked=true goes on.
                boolean ignore = (!clicked && curPushChannel != intentPushChannel);
                if (ignore) {
                    return;
                }

                // A payload that does not parse into a PushInfo triggers onEmptyPush and ends
                // handling.
                PushInfo push = PushRequests.parsePushInfo(payload);
                if (push == null) { //格式确定，校验SChema
                    PushLog.getLogger().error("GET_PAYLOAD is not PushKit Schema");
                    onEmptyPush();
                    return;
                }

                // When checkAlias returns false, the id is logged as a duplicate and handling ends
                // before any callback or statistic.
                boolean checkResult1 = PushControl.getInstance().checkAlias(push.id);
                if (!checkResult1) {
                    PushLog.getLogger().error("push.id=" + push.id + " is Duplicate");
                    return;
                }

                PushLog.getLogger().debug("GET_PAYLOAD push.id=" + push.id);

                // Arrival is reported only for an unclicked push with a non-empty id and arrival
                // statistics not turned off; key_arrivalStatistic defaults to true.
                if (!clicked && arrivalStatistic && !TextUtils.isEmpty(push.id)) {
                    PushControl.getInstance().notifyMessageReceived(push);
                }

                final String str = "MeituPushReceiver channel=" + intentChannelId
                        + " clicked=" + clicked
                        + " push.id=" + push.id;

                PushLog.getLogger().debug(str);

                // Light pushes go to the light-push manager and never reach onPush or
                // onClickedPush. record gets 2 for light pushes and 1 for unclicked normal ones;
                // clicked normal pushes are not recorded here.
                if (push.isLightPush()) {
                    PushControl.getInstance().getLightPushManager().notifySendLightPush(push, intentPushChannel);
                    recordListener.record(intentPushChannel.name(), push.id, 2);
                } else {
                    if (clicked) {
                        onClickedPush(context, push, intentPushChannel);
                    } else {
                        onPush(context, push, intentPushChannel);
                        recordListener.record(intentPushChannel.name(), push.id, 1);
                    }
                }
                break;
            }

            // Token upload result; result defaults to false when the extra is missing.
            case 10002: {
                String token = bundle.getString("key_token");
                boolean result = bundle.getBoolean("key_result", false);
                String msg = bundle.getString("key_msg");
                TokenInfo tokenInfo = new TokenInfo(intentPushChannel, token);

                String appLang = bundle.getString("key_app_lang");
                String country = bundle.getString("key_country");
                onTokenUpload(tokenInfo, result, appLang, country, msg);
                break;
            }

            case 10003: {
                String token = bundle.getString("key_token");
                boolean result = bundle.getBoolean("key_result", false);
                String msg = bundle.getString("key_msg");
                TokenInfo tokenInfo = new TokenInfo(intentPushChannel, token);

                // token is reused for the manufacturer-channel token, since tokenInfo has already
                // captured the first value.
                token = bundle.getString("key_token_manu");
                int channelId = bundle.getInt("key_channel_manu");
                PushChannel manuPushChannel = PushChannel.getPushChannel(channelId);

                TokenInfo tokenInfoManu = new TokenInfo(manuPushChannel, token);

                String appLang = bundle.getString("key_app_lang");
                String country = bundle.getString("key_country");
                onTokenCombine(tokenInfo, tokenInfoManu, result, appLang, country, msg);
                break;
            }

            // Each bind callback fires only for an identifier present in the extras, so one
            // broadcast can trigger several callbacks that share the same result and msg. A uid of
            // 0 means no uid.
            case 10100: {
                String token = bundle.getString("key_token");
                boolean result = bundle.getBoolean("key_result", false);
                String imei = bundle.getString("key_imei");
                String gid = bundle.getString("key_gid");
                long uid = bundle.getLong("key_uid", 0L);
                String msg = bundle.getString("key_msg");
                TokenInfo tokenInfo = new TokenInfo(intentPushChannel, token);
                if (!TextUtils.isEmpty(imei)) {
                    onBindIMEI(tokenInfo, imei, result, msg);
                }
                if (!TextUtils.isEmpty(gid)) {
                    onBindGID(tokenInfo, gid, result, msg);
                }
                if (uid != 0L) {
                    onBindUID(tokenInfo, uid, result, msg);
                }
                break;
            }
            // Same pattern as above, for unbind results.
            case 10101: {
                String token = bundle.getString("key_token");
                boolean result = bundle.getBoolean("key_result", false);
                String imei = bundle.getString("key_imei");
                String gid = bundle.getString("key_gid");
                long uid = bundle.getLong("key_uid", 0L);
                String msg = bundle.getString("key_msg");
                TokenInfo tokenInfo = new TokenInfo(intentPushChannel, token);
                if (!TextUtils.isEmpty(imei)) {
                    onUnbindIMEI(tokenInfo, imei, result, msg);
                }
                if (!TextUtils.isEmpty(gid)) {
                    onUnbindGID(tokenInfo, gid, result, msg);
                }
                if (uid != 0L) {
                    onUnbindUID(tokenInfo, uid, result, msg);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 被点击的透传推送
     *
     * @param context     Context
     * @param pushInfo    PushInfo
     * @param pushChannel PushChannel
     */
    public abstract void onClickedPush(Context context, PushInfo pushInfo,
                                       PushChannel pushChannel);

    /**
     * 绑定IMEI结果的回调
     *
     * @param tokenInfo 终端标识信息
     * @param deviceId  绑定的ID
     * @param result    是否成功
     * @param msg       失败时的原因
     * @apiNote 调用了接口 {@link MeituPush#bindIMEI(String)} 时执行的回调
     */
    public void onBindIMEI(TokenInfo tokenInfo, String deviceId, boolean result, String msg) {
    }

    /**
     * 绑定GID结果的回调
     *
     * @param tokenInfo 终端标识信息
     * @param gid       绑定的ID
     * @param result    是否成功
     * @param msg       失败时的原因
     * @apiNote 调用了接口 {@link MeituPush#bindGID(String)} 时执行的回调
     */
    public void onBindGID(TokenInfo tokenInfo, String gid, boolean result, String msg) {
    }

    /**
     * 绑定UID结果的回调
     *
     * @param tokenInfo 终端标识信息
     * @param uid       绑定的UID
     * @param result    是否成功
     * @param msg       失败时的原因
     * @apiNote 调用了接口 {@link MeituPush#bindUid(long)} 时执行的回调
     */
    public void onBindUID(TokenInfo tokenInfo, long uid, boolean result, String msg) {
    }

    /**
     * Called when a payload cannot be parsed; the default does nothing.
     */
    public void onEmptyPush() {
    }

    /**
     * 收到透传推送，仅当前选中渠道的回调会触发
     *
     * @param context     Context
     * @param pushInfo    PushInfo
     * @param pushChannel PushChannel
     */
    public abstract void onPush(Context context, PushInfo pushInfo, PushChannel pushChannel);

    /**
     * 接收到终端标识时执行的回调
     *
     * @param context     Context
     * @param token       终端标识
     * @param pushChannel PushChannel
     */
    public abstract void onReceiveToken(Context context, String token, PushChannel pushChannel);

    /**
     * 融合推送的终端标识上传结果的回调
     *
     * @param tokenInfo     终端标识信息
     * @param tokenInfoManu 厂商通道的终端标识信息
     * @param result        true时，表示成功
     * @param appLang       app内部语言
     * @param country       国家
     * @param msg           错误时的信息
     */
    public void onTokenCombine(TokenInfo tokenInfo, TokenInfo tokenInfoManu,
                               boolean result, String appLang, String country,
                               String msg) {
    }

    /**
     * 上传终端标识时执行的回调
     *
     * @param tokenInfo TokenInfo
     * @param result    是否成功
     * @param appLang   app内部语言
     * @param country   国家
     * @param msg       失败时的原因
     */
    public void onTokenUpload(TokenInfo tokenInfo, boolean result, String appLang, String country,
                              String msg) {
    }

    /**
     * 解绑IMEI结果的回调
     *
     * @param tokenInfo 终端标识信息
     * @param imei      解绑的ID
     * @param result    是否成功
     * @param msg       失败时的原因
     * @apiNote 调用了接口 {@link MeituPush#unbindIMEI()} 时执行的回调
     */
    public void onUnbindIMEI(TokenInfo tokenInfo, String imei, boolean result, String msg) {
    }

    /**
     * 解绑UID结果的回调
     *
     * @param tokenInfo 终端标识信息
     * @param uid       解绑的UID
     * @param result    是否成功
     * @param msg       失败时的原因
     * @apiNote 调用了接口 {@link MeituPush#unbindUid()} 时执行的回调
     */
    public void onUnbindUID(TokenInfo tokenInfo, long uid, boolean result, String msg) {
    }

    /**
     * 解绑GID结果的回调
     *
     * @param tokenInfo 终端标识信息
     * @param gid       解绑的ID
     * @param result    是否成功
     * @param msg       失败时的原因
     * @apiNote 调用了接口 {@link MeituPush#unbindGID()} 时执行的回调
     */
    public void onUnbindGID(TokenInfo tokenInfo, String gid, boolean result, String msg) {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (uiThread) {
            doReceive(context, intent);
        } else {
            // The Runnable captures the context and intent, which are processed after onReceive
            // has returned, on the handler's looper.
            PushControl.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    doReceive(context, intent);
                }
            });
        }
    }

}
