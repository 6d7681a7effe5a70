/*
 * Script command that passes a page's analytics event, made of an event id, a type and string
 * attributes, to the host app. The web view's log event listener takes priority. Only when it is
 * absent does the script listener's countEvent receive the event, and that call leaves out the
 * type.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

import unnamed.BaseWebViewScript;

/**
 * web js脚本传递的统计消息,由外部接入处理
 *
 */

public class MTCommandCountScript extends BaseWebViewScript {

    public MTCommandCountScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        parse(new ModelCallback<Model>(Model.class) {
            @Override
            public void onModel(Model model) {
                // A missing event id skips forwarding but still sends the callback reply below.
                if (model != null && !TextUtils.isEmpty(model.eventId)) {
                    Activity activity = getActivity();
                    // With no activity the method returns before the reply, so the page's callback
                    // is never answered.
                    if (activity == null) {
                        return;
                    }

                    CommonWebView webView = getWebView();
                    if (webView != null && webView.getWebPageLogEventListener() != null) {
                        webView.getWebPageLogEventListener().send(activity, model.eventId, model.attributes, model.type);
                    } else if (scriptListener != null) {
                        scriptListener.countEvent(activity, model.eventId, model.attributes);
                    }
                }
                sendResult(getCallbackId());
            }
        });
        return true;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    public static class Model implements UnProguard {
        public String type;
        public String eventId;  // 事件ID
        public HashMap<String, String> attributes;  // 自定义的参数对
    }
}
