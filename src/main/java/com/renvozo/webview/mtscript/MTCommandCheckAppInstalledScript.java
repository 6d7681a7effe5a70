/*
 * Script command that reports, for each package name a page lists, whether that app is installed.
 * onModel maps the package list to 1 or 0 flags in the same order, then builds a javascript: URL
 * that posts the flags and the platform name back to the page's handler.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppInfo;
import unnamed.BaseWebViewScript;

/**
 * 检查客户端是否安装了某些App。
 *
 */
public class MTCommandCheckAppInstalledScript extends BaseWebViewScript {

    public MTCommandCheckAppInstalledScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        parse(new ModelCallback<Model>(Model.class) {
            @Override
            public void onModel(Model model) {
                final List<String> packages = model.packages;
                // A null or empty package list sends no reply at all.
                if (packages != null && packages.size() > 0) {
                    final ArrayList<Integer> installedApps = checkInstalledApps(model.packages);
                    final String result = buildResultScript(getHandlerName(), installedApps);
                    sendResult(result);
                }
            }
        });
        return true;
    }

    public final ArrayList<Integer> checkInstalledApps(List<String> packages) {
        final ArrayList<Integer> installedApps = new ArrayList<Integer>();
        for (String pkg : packages) {
            installedApps.add(AppInfo.isAppInstalled(pkg) ? 1 : 0);
        }
        return installedApps;
    }

    public final String buildResultScript(String handler, ArrayList<Integer> installedApps) {
        // Arrays.toString renders the flags as a JS array literal; for example, packages [a, b]
        // with only b installed give apps:[0, 1]. The handler name is inserted without quotes.
        return "javascript:MTJs.postMessage({"
                + "handler:" + handler + ","
                + "result:{"
                + "platform:'android',"
                + "apps:" + Arrays.toString(installedApps.toArray())
                + "}"
                + "});";
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    public static class Model implements UnProguard {
        public List<String> schemes;

        public List<String> packages;   // 客户端应用的package name list, e.g. com.facebook.katana
    }
}
