/*
 * Script command that hands a page's mini program request, given by type, id, username and path,
 * to a MiniProgramCommandHandler. A handler set through setListener is preferred over
 * getFallbackHandler. This class never sends a reply of its own.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.BaseWebViewScript;
import unnamed.MiniProgramCommandHandler;
import unnamed.WebViewUtils;

/**
 * 处理web js脚本传递的的跳转小程序请求
 *
 */

public class MTCommandMiniProgramScript extends BaseWebViewScript {

    /**
     * Handler injected through setListener; while it is null, getFallbackHandler is consulted each
     * time the command executes.
     */
    public MiniProgramCommandHandler listener = null;

    public MTCommandMiniProgramScript(Activity activity, CommonWebView webView, final Uri uri) {
        super(activity, webView, uri);
    }

    public void setListener(MiniProgramCommandHandler listener) {
        this.listener = listener;
    }

    @Override
    public boolean execute() {
        parse(new ModelCallback<Model>(Model.class) {
            @Override
            public void onModel(final Model model) {
                MiniProgramCommandHandler handler = listener != null ? listener : getFallbackHandler();
                // If there is no handler, the request is only logged as a warning.
                if (model != null && handler != null) {
                    handler.handleCommand(getActivity(), getWebView(), model);
                } else {
                    WebViewUtils.logWarning("CommonWebView", "model or scriptListener == null when we received mini program script!");
                }
            }
        });
        return true;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    public static class Model implements UnProguard {
        public int type;

        public String id;

        public String username;

        public String path; // 需要跳转的小程序具体路径
    }
}
