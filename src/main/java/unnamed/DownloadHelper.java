/*
 * Starts APK and image downloads through the system DownloadManager and records each enqueued
 * download id in two shared static maps, one to its URL and one to its local path. download
 * refuses empty or already-tracked URLs, checks storage, clears any same-named file and enqueues
 * into the public Downloads folder, then reports the path to the listener. saveImage enqueues to a
 * path built by ImageFileUtils. Failures are caught, shown as a toast and reported as false.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.renvozo.webview.R;

import java.io.File;
import java.util.HashMap;

public class DownloadHelper {

    /**
     * Keyed by the id DownloadManager.enqueue returns. downloadPaths uses the same keys, and both
     * maps are filled together after a successful enqueue.
     */
    public static HashMap<Long, String> downloadUrls = new HashMap<>();
    public static HashMap<Long, String> downloadPaths = new HashMap<>();

    /**
     * 下载apk
     *
     * @param downloadUrl apk的url
     * @param listener     开始下载后的回调函数
     */
    public static boolean download(String downloadUrl, DownloadApkListener listener) {
        if (TextUtils.isEmpty(downloadUrl)) {
            WebViewUtils.logWarning("DownloadHelper", "download url is null or length = 0");
            return false;
        }

        // containsValue scans every tracked entry, so any URL still present in downloadUrls is
        // refused even if its download has finished.
        if (downloadUrls.containsValue(downloadUrl)) {
            WebViewUtils.logWarning("DownloadHelper", "file is downloading! so return. " + downloadUrl);
            return false;
        }

        // Fails when StorageUtils reports too little space or the Downloads directory can neither
        // be found nor created.
        if (!ensurePublicDir(Environment.DIRECTORY_DOWNLOADS)) {
            return false;
        }
        boolean success = false;
        Context appContext = AppContext.getContext();
        // Runs before enqueueing and deletes any same-named file in the public Downloads
        // directory.
        String fileName = prepareApkFileName(appContext, downloadUrl);
        try {
            DownloadManager downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(downloadUrl));
            downloadRequest.setTitle(fileName);
            downloadRequest.setMimeType("application/vnd.android.package-archive");
            downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);//设置下载文件放在下载目录
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//下载中和下载完成后都显示通知
            long downloadId = downloadManager.enqueue(downloadRequest);
            downloadUrls.put(downloadId, downloadUrl);
            // Rebuilds the same path the request was given, so the listener and downloadPaths
            // point at the file DownloadManager will write.
            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + fileName;
            downloadPaths.put(downloadId, filePath);
            WebViewUtils.logDebug("DownloadHelper", "start download app: " + downloadUrl);
            WebViewUtils.showToast(appContext.getString(R.string.meitu_webview_start_download) + fileName);

            // The listener runs only after a successful enqueue, and on the calling thread.
            if (listener != null) {
                listener.accept(downloadUrl, filePath);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            WebViewUtils.showToast(appContext.getString(R.string.meitu_webview_download_failed));
        }
        return success;
    }


    public static boolean ensurePublicDir(String publicDirName) {
        if (!StorageUtils.hasMinimumSpace()) {
            return false;
        }
        File publicDir = Environment.getExternalStoragePublicDirectory(publicDirName);
        // Succeeds if the directory already exists as a directory, or else if mkdirs creates it.
        return (publicDir.exists() && publicDir.isDirectory()) || publicDir.mkdirs();
    }


    /**
     * Unlike download, this has no duplicate check and no directory check. The same URL can be
     * queued again, and its later id overwrites nothing because each enqueue returns a new key.
     */
    public static boolean saveImage(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            WebViewUtils.logWarning("DownloadHelper", "download url is null or length = 0");
            return false;
        }
        // 磁盘是否可写
        if (!StorageUtils.hasMinimumSpace()) {
            WebViewUtils.logWarning("DownloadHelper", "SD Card can not Write");
            return false;
        }
        boolean success = false;
        Context appContext = AppContext.getContext();
        try {
            DownloadManager downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(downloadUrl));

            File imageFile = new File(ImageFileUtils.buildImagePath(downloadUrl));
            downloadRequest.setDestinationUri(Uri.fromFile(imageFile));
            downloadRequest.setVisibleInDownloadsUi(false);    //不显示到下载管理列表里
            // MimeTypeMap gives null for an unknown or missing extension, which leaves the request
            // without a MIME type.
            downloadRequest.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl)));

            downloadRequest.allowScanningByMediaScanner();

            long downloadId = downloadManager.enqueue(downloadRequest);
            downloadUrls.put(downloadId, downloadUrl);
            downloadPaths.put(downloadId, imageFile.getPath());
            WebViewUtils.logDebug("DownloadHelper", "start save image: " + downloadUrl);
            WebViewUtils.showToast(appContext.getString(R.string.meitu_webview_saving));
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            WebViewUtils.showToast(appContext.getString(R.string.meitu_webview_download_failed));
        }
        return success;
    }


    public static String prepareApkFileName(Context context, String downloadUrl) {
        // Derives a name from the URL. A null result falls back to a fixed APK name.
        String filename = URLUtil.guessFileName(downloadUrl, null, null);
        if (filename == null) {
            filename = "application.apk";
        }

        String externalFilesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + filename;
        File file = new File(externalFilesDir);
        // 删除已存在的同名文件
        if (file.exists()) {
            WebViewUtils.logWarning("DownloadHelper",
                    filename + " apk file exist, delete it, result: " + file.delete());
        }
        return filename;
    }
}
