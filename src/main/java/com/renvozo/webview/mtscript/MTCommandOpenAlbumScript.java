/*
 * Script command that lets a page pick an image from the system album, with a target width and
 * height. openAlbum stores the requested size and handler name in static fields. It then either
 * lets the script listener take over or starts a chooser for image content with request code 681.
 * Given an image URL, loadAlbumResults builds two scripts from those statics on a background
 * thread, resets the statics, and loads both scripts into the web view on the main thread.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

import unnamed.BaseWebViewScript;
import unnamed.JsScriptFactory;

/**
 * 选取系统相册图片
 *
 */
public class MTCommandOpenAlbumScript extends BaseWebViewScript {

    /**
     * These are static, so only one album request can be pending at a time; a second openAlbum
     * overwrites the first request's size and handler.
     */
    public static int targetWidth = 0;
    public static int targetHeight = 0;
    public static String handler = "0";

    public MTCommandOpenAlbumScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    public static int setTargetWidth(int width) {
        targetWidth = width;
        return width;
    }

    public static int setTargetHeight(int height) {
        targetHeight = height;
        return height;
    }

    public static String setHandler(String handlerName) {
        handler = handlerName;
        return handlerName;
    }

    public static String getHandler() {
        return handler;
    }

    public static int getTargetWidth() {
        return targetWidth;
    }

    public static int getTargetHeight() {
        return targetHeight;
    }

    public static void loadAlbumResults(WebView webView, final String url) {
        new AsyncTask<Void, Void, String[]>() {
            @Override
            public String[] doInBackground(Void... params) {
                String[] scripts = JsScriptFactory.buildCameraDataScripts(
                        MTCommandOpenAlbumScript.getHandler(), url,
                        MTCommandOpenAlbumScript.getTargetWidth(), MTCommandOpenAlbumScript.getTargetHeight());
                return scripts;
            }

            @Override
            public void onPostExecute(String[] scripts) {
                // Resetting to 0 and "0" clears the pending request, so a later result that
                // arrives without a new openAlbum uses these defaults.
                MTCommandOpenAlbumScript.setTargetWidth(0);
                MTCommandOpenAlbumScript.setTargetHeight(0);
                MTCommandOpenAlbumScript.setHandler("0");
                if (webView != null) {
                    // Both scripts are loaded in order; the indexing assumes
                    // buildCameraDataScripts returns at least two entries.
                    webView.loadUrl(scripts[0]);
                    webView.loadUrl(scripts[1]);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean execute() {
        parse(new ModelCallback<Model>(Model.class) {
            @Override
            public void onModel(Model model) {
                openAlbum(model);
            }
        });
        return true;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    public static class Model implements UnProguard {
        public HashMap data;
        public int width;
        public int height;
    }

    public final void openAlbum(Model model) {
        // The statics are written before the activity check, so they change even when no album is
        // opened.
        targetHeight = model.height;
        targetWidth = model.width;
        handler = getHandlerName();

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // 外部监听可接管相册选取
        if (scriptListener != null && scriptListener.onOpenAlbum(activity, convertData(model.data))) {
            // When the listener accepts the request, which it receives with model.data passed
            // through convertData, no chooser is shown.
            return;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(intent, activity.getString(R.string.meitu_webview_choose_file));
        activity.startActivityForResult(chooserIntent, 681);
    }
}
