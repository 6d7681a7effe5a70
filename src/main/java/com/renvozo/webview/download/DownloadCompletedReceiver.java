/*
 * Handles the system broadcast sent when a DownloadManager download finishes, for downloads that
 * DownloadHelper registered in its downloadUrls and downloadPaths maps under their download id. A
 * finished APK is opened through AppInfo.openFile; any other file goes to the media scanner and is
 * announced with a toast showing its saved path.
 */
package com.renvozo.webview.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.webview.R;

import unnamed.AppInfo;
import unnamed.DownloadHelper;
import unnamed.WebViewUtils;

/**
 * 后台下载完成之后的处理类
 *
 */
public class DownloadCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (DownloadHelper.downloadUrls != null && DownloadHelper.downloadUrls.containsKey(downId)) {
                // Removing the entry consumes it, so a repeated broadcast for the same id fails
                // the containsKey test and is ignored.
                DownloadHelper.downloadUrls.remove(downId);

                if (DownloadHelper.downloadPaths != null) {
                    String path = DownloadHelper.downloadPaths.get(downId); // 下载的apk或者图片路径
                    DownloadHelper.downloadPaths.remove(downId);
                    if (path != null) {
                        if (WebViewUtils.isApkUrl(path)) {
                            AppInfo.openFile(path);
                        } else {
                            WebViewUtils.scanMediaFile(path);
                            WebViewUtils.showToast(context.getString(R.string.meitu_webview_pic_save_at) + " " + path);
                        }
                    }
                }
            }
        }
    }
}
