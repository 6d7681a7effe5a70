/*
 * Receives profile-change notices from the web page, each a string code plus a data payload, and
 * applies the matching local effect. These effects are updating the stored user history and the
 * cached user JSON in shared preferences, logging out, clearing data, closing the screen, or
 * sending device information back to the page. handleUrl reads code and data either from a JSON
 * payload or from query parameters and passes them through handleNotice. When handleNotice returns
 * false, handleUrl posts an AccountSdkNoticeEvent on the default EventBus, so codes other than
 * 2000 and 2001, which post it themselves, still produce one event. The static handlerName keeps
 * the last request's handler parameter for the script built by buildClientInfoScript.
 */
package com.renvozo.library.account.protocol;

import org.greenrobot.eventbus.EventBus;
import com.renvozo.library.account.event.AccountSdkNoticeEvent;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkMTAppClientInfo;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserExBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.yy.MTYYSDK;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountSessionManager;
import unnamed.AppContext;
import unnamed.EuRegionChecker;
import unnamed.GsonUtils;
import unnamed.JsRequest;
import unnamed.UrlHandler;
import unnamed.UserHistoryStore;
import unnamed.AccountSdk;

/**
 * 资料变更的通知.
 */
public class AccountSdkJsFunAccountNotice extends UrlHandler {

    /**
     * Handler parameter of the most recent request, shared by all instances and read later when
     * building the reply script; null or empty is replaced by an empty string there.
     */
    public static String handlerName;

    /**
     * accountNotice?data={"code":2000,"data":""}&handler=accountNotice
     * 不同的code对应不同的操作
     */
    @Override
    public boolean handleUrl(Uri uri, final Activity activity, final CommonWebView webview) {
        JsRequest parser = new JsRequest(activity, webview, uri);
        handlerName = getParam(uri, "handler");
        // With a handler code the payload arrives as a JSON string; only onReceiveString is used,
        // and a payload that fails to parse is printed and produces no event.
        if (parser.hasHandlerCode()) {
            parser.execute(parser.new JsCallback<Model>(Model.class) {
                @Override
                public void onReceiveString(String jsonData) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        String code = jsonObject.optString("code");
                        String data = jsonObject.optString("data");
                        boolean state = dispatchNotice(AccountSdkJsFunAccountNotice.this,activity, code, data, webview);
                        if (!state) {
                            EventBus.getDefault().post(new AccountSdkNoticeEvent(activity, code, data));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReceiveValue(Model model) {
                }
            });
        } else {
            String code = getParam(uri, "code");
            String data = getParam(uri, "data");
            // Direct call, unlike the JSON branch; a null code parameter is not handled and only
            // posts the event.
            boolean state = handleNotice(activity, code, data, webview);
            if (!state) {
                EventBus.getDefault().post(new AccountSdkNoticeEvent(activity, code, data));
            }
        }
        return true;
    }

    /**
     * Static route into handleNotice used from the anonymous callback; it adds no logic of its
     * own.
     */
    public static boolean dispatchNotice(AccountSdkJsFunAccountNotice notice, Activity activity, String code, String data, CommonWebView webview) {
        return notice.handleNotice(activity, code, data, webview);
    }

    /**
     * 返回 true 表示通知事件已在此发出
     */
    public final boolean handleNotice(Activity mActivity, String code, String data, CommonWebView mWebView) {
        AccountSdkUserHistoryBean user = new AccountSdkUserHistoryBean();
        if (code == null) {
            return false;
        }
        // Unknown codes fall out of the switch and return false, so the caller still posts the
        // event.
        switch (code) {
            case "5000":// 登陆用户个人信息
            {
                try {
                    // Stores the raw data string, not the parsed fields, under
                    // PREFERENCES_KEY_USER; if data is not valid JSON the exception is printed and
                    // neither the history nor the preferences change.
                    JSONObject object = new JSONObject(data);
                    user.setUid(object.optString("id"));
                    user.setAvatar(object.optString("avatar"));
                    user.setScreen_name(object.optString("screen_name"));
                    user.setPhone_cc(object.optString("phone_cc"));
                    user.setEmail(object.optString("email"));
                    user.setPhone(object.optString("phone"));
                    UserHistoryStore.updateHistoryUser(user);

                    //存到本地
                    final String PREFERENCES_KEY_USER = "PREFERENCES_KEY_USER";
                    SharedPreferences sp = AppContext.getApplication().getSharedPreferences("ACCOUNT_TABLE", Application.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(PREFERENCES_KEY_USER, data);
                    editor.apply();
                    if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.logDebug("update info finish:" + data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "5001":// 登出用户个人信息
            {
                if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logInfo(">>>>> clear history user info");
                }

                // Returns false after logging out so the caller still posts the notice event.
                AccountSdk.logout();
                return false;
            }

            case "5003":
            {
                // Asks the host screen to finish as a back action; without a registered callback
                // this code only leads to the event.
                Callback callback = getCallback();
                if(callback != null){
                    callback.finishActivityForBack();
                }
                break;
            }

            case "2001": // 修改绑定手机
            case "2000": // 绑定手机
            {
                if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logDebug("user change phone success" + data);
                }
                Callback callback = getCallback();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The history entry is keyed by the current account id, not by anything in
                    // data; only the phone fields come from the payload.
                    user.setUid(AccountSdk.getIdEx());
                    user.setPhone_cc(jsonObject.optString("phone_cc"));
                    user.setPhone(jsonObject.optString("phone"));
                    UserHistoryStore.updateHistoryUser(user);
                    //将用户信息更新到本地
                    SharedPreferences sp = AppContext.getApplication().getSharedPreferences("ACCOUNT_TABLE", Application.MODE_PRIVATE);
                    final String PREFERENCES_KEY_USER = "PREFERENCES_KEY_USER";
                    String userJson = sp.getString(PREFERENCES_KEY_USER, "");
                    if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.logDebug("original user data: " + userJson);
                    }
                    // Merges into the previously stored user JSON; if nothing usable is stored,
                    // userEx is null and the preferences are left as they are.
                    AccountSdkUserExBean userEx = GsonUtils.fromJson(userJson, AccountSdkUserExBean.class);
                    if (userEx != null) {
                        userEx.setPhone_cc(user.getPhone_cc());
                        userEx.setPhone(user.getPhone());
                        // Association fields are overwritten only when the payload carries a
                        // non-empty value, so a notice without assoc_phone leaves has_assoc_phone
                        // unchanged.
                        if (!TextUtils.isEmpty(jsonObject.optString("assoc_uid"))) {
                            userEx.setAssoc_uid(jsonObject.optString("assoc_uid"));
                        }
                        if (!TextUtils.isEmpty(jsonObject.optString("assoc_phone_cc"))) {
                            userEx.setAssoc_phone_cc(jsonObject.optString("assoc_phone_cc"));
                        }
                        if (!TextUtils.isEmpty(jsonObject.optString("assoc_phone"))) {
                            userEx.setAssoc_phone(jsonObject.optString("assoc_phone"));
                            userEx.setHas_assoc_phone(true);
                        }
                        SharedPreferences.Editor edit = sp.edit();
                        String userJson2 = GsonUtils.toJson(userEx);
                        edit.putString(PREFERENCES_KEY_USER, userJson2);
                        edit.apply();
                        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.logDebug("update user data: " + userJson2);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when data fails to parse, so the event is posted and the screen is
                    // marked to finish on exit in every case; returning true stops the caller from
                    // posting a second event.
                    EventBus.getDefault().post(new AccountSdkNoticeEvent(mActivity, code, data));
                    if (callback != null) {
                        callback.markFinishOnExit();
                    }
                }
                return true;
            }

            case "2003":// 删除手机
            {
                if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logDebug("user delete phone success" + data);
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    //将用户信息更新到本地
                    SharedPreferences sp = AppContext.getApplication().getSharedPreferences("ACCOUNT_TABLE", Application.MODE_PRIVATE);
                    final String PREFERENCES_KEY_USER = "PREFERENCES_KEY_USER";
                    String userJson = sp.getString(PREFERENCES_KEY_USER, "");
                    if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.logDebug("original user data: " + userJson);
                    }
                    AccountSdkUserExBean userEx = GsonUtils.fromJson(userJson, AccountSdkUserExBean.class);
                    if (userEx != null) {
                        String phoneStr = jsonObject.optString("phone");
                        // Association data is cleared only when the deleted phone equals the
                        // stored assoc_phone, e.g. deleting "12345" while assoc_phone is "12345"
                        // resets all four assoc fields; otherwise the stored JSON is rewritten
                        // unchanged.
                        if(!TextUtils.isEmpty(phoneStr) && phoneStr.equals(userEx.getAssoc_phone())){
                            userEx.setAssoc_uid("");
                            userEx.setAssoc_phone("");
                            userEx.setAssoc_phone_cc("");
                            userEx.setHas_assoc_phone(false);
                        }
                        SharedPreferences.Editor edit = sp.edit();
                        String userJson2 = GsonUtils.toJson(userEx);
                        edit.putString(PREFERENCES_KEY_USER, userJson2);
                        edit.apply();
                        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.logDebug("update user data: " + userJson2);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }

            case "1009": // 设置数据收集功能
            {
                try {
                    JSONObject object = new JSONObject(data);
                    // optBoolean yields false when allowCollection is missing, so a payload
                    // without it turns collection off.
                    boolean allowCollection = object.optBoolean("allowCollection");
                    // The flag goes to setDebug when a user is logged in and to setReleaseMode
                    // otherwise; in both cases the page then receives the client info script built
                    // with the same flag.
                    if (AccountSdk.isLoggedIn()) {
                        AccountSdk.setDebug(allowCollection);
                    } else {
                        AccountSdk.setReleaseMode(allowCollection);
                    }
                    loadJsBridgeUrl(mWebView, allowCollection);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            //清除所有数据
            case "5004":
            {
                try {
                    // Any failure while clearing is printed and ignored; the code still returns
                    // false so the event is posted.
                    AccountSessionManager.clearAllData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            case "4001":
            case "4002":
            {
                // Both codes close the screen through the callback and then leave the event post
                // to the caller.
                Callback callback = getCallback();
                if(callback!=null){
                    callback.finishActivitySafely();
                }
                return false;
            }


            case "6000":
            {
                if (!TextUtils.isEmpty(data)) {
                    String type = null;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // getString throws when type is missing, leaving type null; only the YY
                        // live platform value triggers the bind message, and other types do
                        // nothing here.
                        type = jsonObject.getString("type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(!TextUtils.isEmpty(type) && AccountSdkPlatform.YY_LIVE.getValue().equals(type)) {
                        MTYYSDK.pushBindMessageToYYSever(true);
                    }
                }
                break;
            }
        }
        return false;
    }

    /**
     * 将设备信息通过 js 回传给网页
     *
     * @param mWebView
     */
    public void loadJsBridgeUrl(final CommonWebView mWebView, final boolean isUploadDeviceInfo) {
        // The script is built on the calling thread, then loadUrl is posted to the web view's
        // message queue so it runs on the thread that owns the view; mWebView must not be null.
        final String jsCode = buildClientInfoScript(isUploadDeviceInfo);
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(jsCode);
            }
        });
    }

    /**
     * 返回给网页的设备参数信息脚本，不允许收集时各项为空。
     */
    public static String buildClientInfoScript(boolean isUploadDeviceInfo) {
        // handlerName comes from the latest handleUrl call, so the reply targets whichever request
        // arrived last.
        if (TextUtils.isEmpty(handlerName)) {
            handlerName = "";
        }
        // When isUploadDeviceInfo is false every device field is set to an empty string instead of
        // being read.
        AccountSdkMTAppClientInfo appClientInfo = new AccountSdkMTAppClientInfo();
        appClientInfo.setClient_network(isUploadDeviceInfo ? EuRegionChecker.getNetwork(AppContext.getApplication()) : "");
        appClientInfo.setClient_operator(isUploadDeviceInfo ? EuRegionChecker.getOperator(AppContext.getApplication()) : "");
        appClientInfo.setImei(isUploadDeviceInfo ? EuRegionChecker.getImei(AppContext.getApplication(), "") : "");
        appClientInfo.setAndroid_id(isUploadDeviceInfo ? EuRegionChecker.getAndroidId(AppContext.getApplication()) : "");
        appClientInfo.setClient_model(isUploadDeviceInfo ? EuRegionChecker.getModel() : "");
        appClientInfo.setDevice_name(isUploadDeviceInfo ? EuRegionChecker.getDeviceName() : "");
        appClientInfo.setClient_os(isUploadDeviceInfo ? EuRegionChecker.getOsVersion() : "");
        appClientInfo.setIccid(isUploadDeviceInfo ? EuRegionChecker.getIccid(AppContext.getApplication(), "") : "");
        // The payload is the Gson JSON of the info object, embedded as a JavaScript object
        // literal.
        return "javascript:WebviewJsBridge.postMessage(" + "{handler: " + handlerLiteral(handlerName) + "," + "data: " + GsonUtils.toJson(appClientInfo) + "});";
    }

    /**
     * Digit-only names are emitted as bare numbers and anything else as a JSON-quoted string:
     * "10027" becomes 10027, while accountNotice becomes "accountNotice" with quotes. name must
     * not be null; callers replace null beforehand.
     */
    static String handlerLiteral(String name) {
        if (name.matches("\\d+")) {
            return name;
        }
        return JSONObject.quote(name);
    }

    /**
     * Empty model: the JSON callbacks read the raw string instead of mapped fields.
     */
    public static class Model implements UnProguard {
    }

    @Override
    public void onBeforeHandle(Uri uri) {

    }

    @Override
    public void onAfterHandle(Uri uri) {

    }
}
