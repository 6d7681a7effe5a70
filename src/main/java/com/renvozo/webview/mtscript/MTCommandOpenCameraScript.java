/*
 * Starts the system camera for a page. execute parses the request, and openCamera first lets the
 * script listener handle it. If the listener declines, openCamera checks storage and launches an
 * image-capture intent that writes to a newly created file. The file path is kept in the static
 * imagePath, which outlives this script instance.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.io.File;
import java.util.HashMap;

import unnamed.BaseWebViewScript;
import unnamed.ImageFileUtils;
import unnamed.StorageUtils;
import unnamed.WebViewUtils;

public class MTCommandOpenCameraScript extends BaseWebViewScript {
    /**
     * Overwritten on every launch, so it only ever holds the most recent capture path.
     */
    public static String imagePath;

    public static class Model implements UnProguard {
        public int width, height;
        public HashMap data;
    }

    public MTCommandOpenCameraScript(Activity activity, CommonWebView webView, Uri localUri) {
        super(activity, webView, localUri);
    }

    @Override
    public boolean execute() {
        parse(new ModelCallback<Model>(Model.class) {
            @Override
            public void onModel(Model value) {
                openCamera(value);
            }
        });

        return true;
    }

    public final void openCamera(Model model) {
        int width = model.width;
        int height = model.height;

        String handlerName = getHandlerName();

        final Activity activity = getActivity();
        if (activity == null) return;

        // A listener that returns true takes over completely, and the storage checks below are
        // skipped.
        if (scriptListener != null) {
            boolean tryHandleCamera = scriptListener.onOpenCamera(activity, convertData(model.data));
            if (tryHandleCamera) return;
        }

        // Storage must be readable and have enough free space before any file path is created.
        if (!StorageUtils.isExternalStorageReadable() || !StorageUtils.hasMinimumSpace()) {
            WebViewUtils.logWarning("MTScript", "无法读写存储卡, 不能启动相机");
            return;
        }

        try {
            imagePath = ImageFileUtils.createImagePath();
            final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The URI built from the web view and the new file tells the camera app where to write
            // the photo. The grant flags let it read and write that URI.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, ImageFileUtils.getFileUri(getWebView(), new File(imagePath)));
            cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The result comes back to the activity with request code 680. Failures, such as no
            // app handling the intent, are only logged.
            activity.startActivityForResult(cameraIntent, 680);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
