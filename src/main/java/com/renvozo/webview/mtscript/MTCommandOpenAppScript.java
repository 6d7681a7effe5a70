/*
 * Opens another app on behalf of a page. execute parses the page's JSON into Model and hands it to
 * openApp, which first asks needsInstallOrUpdate whether the package is missing or older than the
 * requested version. If it is, openApp downloads an APK link, loads any other link in the web
 * view, or opens the market page. Otherwise it fires the scheme as a VIEW intent, and launches the
 * package directly only when there is no scheme. useWebViewDownload is set once, at construction,
 * and chooses between the in-app APK download and the market.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.AppInfo;
import unnamed.BaseWebViewScript;
import unnamed.DownloadHelper;
import unnamed.WebViewUtils;

/**
 * Description: 打开app的脚本
 */
public class MTCommandOpenAppScript extends BaseWebViewScript {
    /**
     * Filled from the page's JSON by parse. The JSON key "package" maps to packageName because
     * package is a Java keyword.
     */
    public static class Model implements UnProguard {
        @SerializedName("package")
        public String packageName;
        public String scheme;
        public String url;
        public int version;

        public String push_title;
        public String push_installed;
        public String push_not_installed;
    }

    /**
     * Keeps its default of true when the constructor gets a null web view.
     */
    public boolean useWebViewDownload = true;

    public MTCommandOpenAppScript(Activity activity, CommonWebView view, Uri localUri) {
        super(activity, view, localUri);
        if (view != null) {
            useWebViewDownload = view.isCanDownloadApk();
        }
    }

    @Override
    public boolean execute() {
        parse(new ModelCallback<Model>(Model.class) {
            @Override
            public void onModel(Model value) {
                openApp(value);
            }
        });

        return true;
    }

    /**
     * An empty package name always gives false. A missing app gives true. An installed app needs
     * an update only when version is positive and higher than the installed code: for example,
     * version 120 against installed 115 gives true, and version 0 gives false.
     */
    public final boolean needsInstallOrUpdate(Model model) {
        final String packageName = model.packageName;

        if (TextUtils.isEmpty(packageName)) return false;

        boolean isInstalled = AppInfo.isAppInstalled(packageName);
        if (!isInstalled) return true;

        int version = model.version;
        return version > 0 && WebViewUtils.getVersionCode(packageName) < version;
    }

    /**
     * Installs or updates the app when needed, otherwise opens it by scheme or package name.
     *
     * @param model
     */
    public boolean openApp(Model model) {
        final String packageName = model.packageName;
        final String scheme = model.scheme;
        final String url = model.url;

        Activity activity = getActivity();

        // Every install or update branch returns here, so an outdated app is never opened by
        // scheme or package.
        if (needsInstallOrUpdate(model)) {
            if (!TextUtils.isEmpty(url)) {
                if (WebViewUtils.isApkUrl(url)) {
                    if (useWebViewDownload) {
                        CommonWebView webView = getWebView();
                        // With no web view, the download still starts, with a null listener.
                        DownloadHelper.download(url, webView != null ? webView.getDownloadApkListener() : null);
                    } else {
                        WebViewUtils.openMarket(activity, packageName);
                    }
                } else {
                    loadUrl(getWebView(), url);
                }
            } else {
                WebViewUtils.openMarket(activity, packageName);
            }
            return true;
        }

        // A scheme takes priority over the package name. A failed start is only logged, and the
        // method still returns true.
        if (activity != null && !TextUtils.isEmpty(scheme)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(scheme));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        // Reached when no install is needed, which includes an empty package name, so installation
        // is checked again before launching.
        if (!TextUtils.isEmpty(packageName) && AppInfo.isAppInstalled(packageName)) {
            AppInfo.launchApp(activity, packageName);
        }

        return true;
    }

    public void loadUrl(CommonWebView view, String url) {
        if (view != null) {
            view.loadUrl(url);
        }
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
