/*
 * Script command that asks WebH5ModuleUtils to download an H5 module, given its module name and
 * URL. It passes along the activity, web view, script listener and the disableRefresh flag.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.BaseWebViewScript;
import unnamed.WebH5ModuleUtils;

/**
 * 下载 H5 模块
 *
 */
public class MTCommandDownloadModularScript extends BaseWebViewScript {

    public MTCommandDownloadModularScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        parse(new ModelCallback<Model>(Model.class) {
            @Override
            public void onModel(Model model) {
                downloadModule(model);
            }
        });
        return true;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    public static class Model implements UnProguard {
        public boolean disableRefresh;
        public String url;  // 下载地址
        public String module;   // 模块名
    }

    public void downloadModule(Model model) {
        final String url = model.url;
        final String module = model.module;
        // Both url and module must be non-empty or no download is requested; either way, the
        // callback reply is sent as soon as this call returns.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(module)) {
            WebH5ModuleUtils.downloadModule(getActivity(), module, url, getWebView(), scriptListener, model.disableRefresh);
        }
        sendResult(getCallbackId());
    }
}
