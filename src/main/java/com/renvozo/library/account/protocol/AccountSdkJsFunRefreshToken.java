/*
 * Stores refreshed login tokens sent by the web page. The page URL is read when handle runs and
 * must pass the whitelist check before any data is used. The data comes from the JSON reply's data
 * field or from the data URI parameter. dealWithRefreshToken maps it to an
 * AccountSdkLoginConnectBean and adds module client tokens parsed from the same JSON. It then
 * saves the tokens under the client app key and posts a DnsQuery event that carries the bean.
 */
package com.renvozo.library.account.protocol;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountSdk;
import unnamed.AccountSessionManager;
import unnamed.DnsQuery;
import unnamed.GsonUtils;
import unnamed.JsRequest;
import unnamed.LoginSuccessUtil;
import unnamed.UrlHandler;
import unnamed.WebH5ModuleUtils;

public class AccountSdkJsFunRefreshToken extends UrlHandler {

    @Override
    public boolean handle(Uri uri, final Activity activity, final CommonWebView view) {
        if (activity == null) {
            return false;
        }
        // Read once here, so the whitelist check uses the page's URL at request time, not when the
        // reply arrives.
        final String url = view != null ? view.getUrl() : null;
        JsRequest request = new JsRequest(activity, view, uri);
        if (request.hasHandlerCode()) {
            request.execute(request.new JsCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {
                }

                @Override
                public void onReceiveString(String retString) {
                    String data = null;
                    try {
                        JSONObject obj = new JSONObject(retString);
                        // A parse failure leaves data null and a missing key gives an empty
                        // string. The empty check in dealWithRefreshToken makes both a no-op.
                        data = obj.optString("data");
                    } catch (JSONException e) {
                        AccountSdkLog.error(e.getMessage());
                    }
                    if (isPageUrlAllowed(url)) {
                        forwardRefreshToken(AccountSdkJsFunRefreshToken.this, data);
                    }
                }
            });
        } else {
            String data = getParam(uri, "data");
            if (isPageUrlAllowed(url)) {
                dealWithRefreshToken(data);
            }
        }
        return true;
    }

    private static boolean isPageUrlAllowed(String url) {
        // An empty URL passes. Only a non-empty URL that WebH5ModuleUtils rejects blocks the
        // request.
        if (!TextUtils.isEmpty(url) && !WebH5ModuleUtils.isUrlAllowed(url)) {
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.warn(">>>> dealWithRefreshToken failed ! url is not in WhiteList <<<<");
            }
            return false;
        }
        return true;
    }

    public final void dealWithRefreshToken(String data) {
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            // The data carries login tokens, so only its length is logged
            AccountSdkLog.info("-->>> dealWithJsAction :" + (data != null ? data.length() : 0));
        }
        if (TextUtils.isEmpty(data)){
            return;
        }
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = null;
        //参数为空判断
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject = null;
            try {
                // Gson and org.json parse the same text separately. If Gson throws, the bean stays
                // null and nothing is saved. If only the JSONObject fails, the bean is saved
                // without module clients.
                accountSdkLoginConnectBean = GsonUtils.fromJson(data, AccountSdkLoginConnectBean.class);
                jsonObject = new JSONObject(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (accountSdkLoginConnectBean != null) {
                if (jsonObject != null) {
                    accountSdkLoginConnectBean.setModuleClients(LoginSuccessUtil.parseModuleClientTokens(jsonObject));
                }
                // The tokens are saved before the event is posted, so they are already stored when
                // any DnsQuery subscriber runs.
                AccountSessionManager.saveLoginTokens(accountSdkLoginConnectBean, AccountSdk.getClientAppKey());
                EventBus.getDefault().post(new DnsQuery(accountSdkLoginConnectBean));
            }
        }
    }

    @Override
    public void prepare(Uri uri) {

    }

    @Override
    public void release(Uri uri) {

    }

    public static void forwardRefreshToken(AccountSdkJsFunRefreshToken caller, String data) {
        caller.dealWithRefreshToken(data);
    }

    public static class Model implements UnProguard {
    }
}
