/*
 * Static entry points that open the account web view. Each builds an AccountSdkExtra, resolves the
 * page URL, and starts either the transparent or the regular activity with the extra in the
 * Intent. A page path is resolved against the static webBaseUrl when one is set, or otherwise
 * against a local file path in the SDK's web UI module. The two open overloads differ only in how
 * they start the activity: from an Activity with no request code, or from any Context.
 * openPlatformPage takes a complete URL and can ask for a result.
 */
package com.renvozo.library.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.AccountSdk;
import unnamed.AccountSdkExtraHelper;
import unnamed.TopBarConfig;
import unnamed.WebH5ModuleUtils;

/**
 * 账号SDK的通用WebView
 */
public class AccountSdkWebViewActivity extends BaseAccountSdkWebViewActivity {

    /**
     * WebView的Base URL
     */
    public static String webBaseUrl;

    @Deprecated
    public static String buildUrl(String path) {
        if (TextUtils.isEmpty(webBaseUrl)) {
            return "file://" + WebH5ModuleUtils
                .getModularFilePath(AccountSdk.getWebUiName(), path);
        } else {
            return webBaseUrl + path;
        }
    }

    @Deprecated
    public static String getWebBaseUrl() {
        return webBaseUrl;
    }

    /**
     * 开启一个WebView
     *
     * @param activity     启动使用的Activity
     * @param fixedSession 会话Id
     * @param pageUrl      要跳转的页面路径
     * @param cookie       追加到页面地址后的内容
     */
    public static void open(Activity activity, String fixedSession, String pageUrl, String cookie) {
        AccountSdkExtra extra = new AccountSdkExtra(fixedSession);

        // A null or empty page path falls back to index.html.
        if (!TextUtils.isEmpty(pageUrl)) {
            extra.pageUrl = buildUrl(pageUrl);
        } else {
            extra.pageUrl = buildUrl("index.html");
        }

        // The cookie text is appended to the URL verbatim, with no separator added, so the caller
        // must supply any "?" or "&".
        if (!TextUtils.isEmpty(cookie)) {
            extra.pageUrl += cookie;
        }
        extra.sessionId = fixedSession;

        AccountSdkExtraHelper.applyDefaults(extra);

        // A request code of -1 makes launchForResult call plain startActivity, so this caller gets
        // no activity result.
        launchForResult(activity, extra, -1);
    }

    /**
     * 开启一个WebView
     *
     * @param context      启动使用的Context
     * @param fixedSession 会话Id
     * @param pageUrl      要跳转的页面路径
     * @param cookie       追加到页面地址后的内容
     */
    public static void open(Context context, String fixedSession, String pageUrl, String cookie) {
        AccountSdkExtra extra = new AccountSdkExtra(fixedSession);

        if (!TextUtils.isEmpty(pageUrl)) {
            extra.pageUrl = buildUrl(pageUrl);
        } else {
            extra.pageUrl = buildUrl("index.html");
        }

        if (!TextUtils.isEmpty(cookie)) {
            extra.pageUrl += cookie;
        }
        extra.sessionId = fixedSession;

        AccountSdkExtraHelper.applyDefaults(extra);

        launch(context, extra);
    }

    /**
     * The extra is stored under the key "AccountSdkExtra", which
     * BaseAccountSdkWebViewActivity.onCreate reads back. If putExtra throws, the Intent's class
     * loader is set and the call is retried once, and a second failure propagates.
     */
    public static void launch(Context context, AccountSdkExtra extra) {
        Intent intent = new Intent(context, (extra.transparent ? AccountSdkWebViewTransActivity.class : AccountSdkWebViewActivity.class));
        try {
            intent.putExtra(AccountSdkExtra.class.getSimpleName(), extra);
        } catch (Exception e) {
            intent.setExtrasClassLoader(AccountSdkExtra.class.getClassLoader());
            intent.putExtra(AccountSdkExtra.class.getSimpleName(), extra);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launchForResult(Activity activity, AccountSdkExtra extra, int requestCode) {
        Intent intent = new Intent(activity, (extra.transparent ? AccountSdkWebViewTransActivity.class : AccountSdkWebViewActivity.class));
        try {
            intent.putExtra(AccountSdkExtra.class.getSimpleName(), extra);
        } catch (Exception e) {
            intent.setExtrasClassLoader(AccountSdkExtra.class.getClassLoader());
            intent.putExtra(AccountSdkExtra.class.getSimpleName(), extra);
        }
        // A negative request code means the caller expects no result, so the activity is started
        // normally.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 启动平台消息相关
     *
     * @param activity    启动需要Activity
     * @param url         URL
     * @param extraData   带回H5的业务字段
     * @param requestCode 跳转 Requestcode
     */
    public static void openPlatformPage(Activity activity, String url, String extraData, int requestCode) {
        // The client app key serves as the session id, and the loading dialog is turned off for
        // platform pages.
        AccountSdkExtra extra = new AccountSdkExtra(AccountSdk.getClientAppKey());

        extra.pageUrl = url;

        extra.showDialog = false;

        extra.extraData = extraData;

        // This is a static flag, so the top bar stays enabled for every page opened afterwards,
        // not just this one.
        TopBarConfig.topBarEnabled = true;

        launchForResult(activity, extra, requestCode);
    }


}
