/*
 * Script command that saves an image from a URL through DownloadHelper.saveImage. It answers the
 * page's handler with the path ImageFileUtils derives from that URL, or with a failure code if the
 * save fails.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.BaseWebViewScript;
import unnamed.DownloadHelper;
import unnamed.ImageFileUtils;
import unnamed.JsScriptFactory;

/**
 * 下载图片，并返回图片的保存路径
 *
 */
public class MTCommandDownloadImageScript extends BaseWebViewScript {

    public MTCommandDownloadImageScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        parse(new ModelCallback<Model>(Model.class) {
            @Override
            public void onModel(Model model) {
                downloadImage(model);
            }
        });
        return true;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    public static class Model implements UnProguard {
        public String url;
    }

    public void downloadImage(Model model) {
        String result;
        if (DownloadHelper.saveImage(model.url)) {
            // The path sent back is computed from the URL by buildImagePath and is not a value
            // returned by saveImage.
            String filePath = ImageFileUtils.buildImagePath(model.url);
            result = JsScriptFactory.buildPostMessage(getHandlerName(), "{code:0, path:'" + filePath + "'}");
        } else {
            // On failure the handler receives code 110 instead of a path.
            result = JsScriptFactory.buildCodeMessage(getHandlerName(), 110);
        }
        sendResult(result);
    }
}
