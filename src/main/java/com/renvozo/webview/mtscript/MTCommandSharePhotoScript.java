/*
 * Shares an image from a page and can also save it to the album. For type 2, handleShare asks the
 * page to post the image data and stores this script in the static pendingInstance. For other
 * types, it shares the given image at once. The static saveShareImage decodes the posted base64 on
 * a worker thread, writes a JPEG, and hands its path to the waiting instance as type 3. Because
 * pendingInstance is static, a newer type-2 request replaces an older one. saveImage downloads
 * type-1 images and copies other types from local paths, except files inside the app's data
 * directory.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.io.File;
import java.io.IOException;

import unnamed.AppContext;
import unnamed.BaseWebViewScript;
import unnamed.BitmapUtil;
import unnamed.DownloadHelper;
import unnamed.FileUtils;
import unnamed.ImageFileUtils;
import unnamed.MTCommandScriptListener;
import unnamed.WebViewUtils;

public class MTCommandSharePhotoScript extends BaseWebViewScript {
    /**
     * Serialises saveShareImage workers, so decoding, saving and the hand-off to pendingInstance
     * happen one at a time.
     */
    public static final Object lock = new Object();

    /**
     * Set by a type-2 request. It is cleared when saveShareImage finishes or gets empty data, and
     * by clearPendingInstance.
     */
    public static MTCommandSharePhotoScript pendingInstance;

    public boolean saveAlbum;
    public String title;
    /**
     * True only when a type-2 request showed the loading indicator through a listener. shareImage
     * then hides it.
     */
    public boolean waitingForData = false;

    public static class Model implements UnProguard {
        public String title, image;
        public int type;
        public boolean saveAlbum;
    }

    public MTCommandSharePhotoScript(Activity activity, CommonWebView view, Uri localUri) {
        super(activity, view, localUri);
    }

    public static void clearPendingInstance() {
        pendingInstance = null;
    }

    @Override
    public boolean execute() {
        parse(new ModelCallback<Model>(Model.class) {
            @Override
            public void onModel(Model value) {
                handleShare(value);
            }
        });

        return true;
    }

    public void handleShare(Model model) {
        this.title = model.title;
        this.saveAlbum = model.saveAlbum;
        // Reset so that a direct share does not hide a loading indicator left over from an earlier
        // request.
        waitingForData = false;

        String image = model.image;
        int type = model.type;
        // type 2: the page is asked to post the image data back
        if (type == 2) {
            if (scriptListener != null) {
                waitingForData = true;
                scriptListener.setLoadingVisible(getActivity(), true);
            }
            pendingInstance = this;
            // saveShareImage later uses pendingInstance to find this script once the image data
            // arrives.
            sendResult("javascript:window.postImageData()");
        } else {
            shareImage(image, type);
        }
    }

    /**
     * Runs on the UI thread because saveShareImage calls it from a worker. Saving to the album
     * happens whenever saveAlbum is set, even without a listener.
     */
    public final void shareImage(final String shareImageUrl, final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scriptListener != null) {
                    if (waitingForData) {
                        scriptListener.setLoadingVisible(getActivity(), false);
                    }
                    WebViewUtils.logDebug("MTScript", "onWebViewSharePhoto [title]" + title + " [img]" + shareImageUrl + " [type]" + type);

                    Activity activity = getActivity();
                    if (activity != null) {
                        scriptListener.shareImage(activity, title, shareImageUrl, type, new MTCommandScriptListener.ShareCallback() {});
                    }
                }
                if (saveAlbum) {
                    saveImage(shareImageUrl, type);
                }
            }
        });
    }

    public void saveImage(final String path, final int type) {
        WebViewUtils.logDebug("MTScript", "saveImageAlbum type:" + type);
        // Type 1 treats path as a URL for DownloadHelper. Every other type, including 3 from
        // saveShareImage, treats it as a local file and copies it on a new thread.
        if (type == 1) {
            DownloadHelper.saveImage(path);
        } else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Resolving to the canonical file removes symlinks and '..', so the
                        // data-directory check compares real paths.
                        File source = new File(path).getCanonicalFile();
                        if (isInAppDataDir(source)) {
                            WebViewUtils.logWarning("MTScript", "saveImageAlbum path is not allowed");
                            return;
                        }
                        String destPath = ImageFileUtils.createImagePath();
                        // Copies the file to a fresh image path and asks the media scanner to
                        // index the copy.
                        FileUtils.copyFile(source.getPath(), destPath);
                        WebViewUtils.scanMediaFile(destPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, "CommonWebView-MTCommandSharePhotoScript-saveImageAlbum");
            thread.start();
        }
    }

    /**
     * Returns true when there is no context, which refuses the copy. The separator is appended
     * before the prefix test: with data dir /data/x, /data/x/a.jpg is inside but /data/xy/a.jpg is
     * not.
     */
    private static boolean isInAppDataDir(File file) throws IOException {
        Context context = AppContext.getContext();
        if (context == null) return true;
        String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
    }

    public static void saveShareImage(final String imageData) {
        // Empty data cancels the pending request without sharing anything.
        if (TextUtils.isEmpty(imageData)) {
            pendingInstance = null;
            return;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        // An undecodable string throws and is only logged. The finally block still
                        // clears pendingInstance.
                        byte[] byteArray = Base64.decode(imageData, Base64.NO_WRAP);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                        // An invalid bitmap is neither saved nor shared.
                        if (BitmapUtil.isValidBitmap(bitmap)) {
                            String imagePath = ImageFileUtils.createImagePath();
                            BitmapUtil.saveBitmap(bitmap, imagePath, Bitmap.CompressFormat.JPEG);
                            WebViewUtils.scanMediaFile(imagePath);
                            if (pendingInstance != null) {
                                // Type 3 means a set saveAlbum makes saveImage copy the saved JPEG
                                // again through its file path.
                                pendingInstance.shareImage(imagePath, 3);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Cleared on every outcome, so each data reply serves at most one request.
                        pendingInstance = null;
                    }
                }
            }
        }, "CommonWebView-MTCommandSharePhotoScript-saveShareImage");
        thread.start();
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
