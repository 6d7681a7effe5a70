/*
 * Passes the page's share details (title, description, image and link) to the script listener so
 * the host app can share the page. No reply is sent to the page here. The ShareCallback given is
 * an empty anonymous implementation, so it relies entirely on the interface's defaults.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.BaseWebViewScript;
import unnamed.MTCommandScriptListener;
import unnamed.WebViewUtils;

public class MTCommandSharePageInfoScript extends BaseWebViewScript {
    public static class Model implements UnProguard {
        public String title, description, image, link;
    }

    public MTCommandSharePageInfoScript(Activity activity, CommonWebView view, Uri localUri) {
        super(activity, view, localUri);
    }

    @Override
    public boolean execute() {
        parse(new ModelCallback<Model>(Model.class) {
            @Override
            public void onModel(Model value) {
                String description = value.description;
                String image = value.image;
                String link = value.link;
                String title = value.title;

                // Logs every field together with the script's URI.
                WebViewUtils.logDebug("MTScript", "title==" + title + "==localUri=" + getUri() + " shareContent=" + description + " shareImageUrl=" + image + " link:" + link);

                Activity activity = getActivity();

                // Without a listener or an activity, the share request is dropped without notice.
                if (scriptListener != null && activity != null) {
                    scriptListener.sharePage(activity, image, title, description, link, new MTCommandScriptListener.ShareCallback() {});
                }
            }
        });

        return true;
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
