/*
 * Keeps H5 module folders unpacked from zip archives, either the bundled assets or a downloaded
 * update, plus a few small storage, memory and URL helpers. downloadModule fetches a zip into
 * Download/<module> through the script listener and records its file name in shared preferences.
 * uncompressModularIfNeed then runs uncompressModularSync on a new thread. That method first makes
 * sure the "common" asset module is unpacked and then decides whether the named module must be
 * re-extracted. It compares the stored folder timestamp and size, app version code and asset zip
 * size, all of which are written back after each successful extraction. The static fields
 * downloadState and downloading keep two runs of the sync and download steps from overlapping.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebH5ModuleUtils {
    /**
     * Path of the bundled common archive, relative to the assets root; it is also used as the
     * preference key suffix for that archive's recorded version and size.
     */
    public static final String MODULE_ZIP_PATH = "webH5" + File.separator + "common.zip";

    private static final String TAG = "MTCommandWebH5Utils";

    /**
     * Preference table for every key below; each key has the upper-cased module name or zip path
     * appended, so "common" and "COMMON" share one entry.
     */
    private static final String SP_TABLE = "WEB_H5";

    //解压后zip包size
    private static final String KEY_MODULAR_ZIP_SIZE = "KEY_MODULAR_ZIP_SIZE";
    //解压后zip包版本号
    private static final String KEY_MODULAR_ZIP_VERSION = "KEY_MODULAR_ZIP_VERSION";
    //解压后zip包最后修改时间
    private static final String KEY_MODULAR_MODIFY_TIME = "KEY_MODULAR_MODIFY_TIME";
    //解压后模块文件夹size
    private static final String KEY_MODULAR_MODIFY_SIZE = "KEY_MODULAR_MODIFY_SIZE";
    //命令新加模块zip文件名
    private static final String KEY_TOPIC_NEW_ZIP_FILE_NAME = "KEY_TOPIC_NEW_ZIP_FILE_NAME";

    /**
     * Run state for uncompressModularSync: any value other than STATE_IDLE makes a new call return
     * early, and the method puts it back to STATE_IDLE before each return that follows its busy
     * check.
     */
    public static int downloadState = ModuleCallback.STATE_IDLE;
    /**
     * Memoised result of getTotalMemoryMb; zero means not yet computed.
     */
    public static int cachedMemoryMb = 0;

    /**
     * 判断模块是否有更新
     *
     * @param dstModularDir        模块文件夹
     * @param moduleLastUpdateTime 记录的最后修改时间
     * @param moduleLastSize       记录的模块文件夹大小
     * @return 是否有更新
     */
    public static boolean isModularModified(File dstModularDir, long moduleLastUpdateTime, long moduleLastSize) {
        boolean isModified = true;

        // In developer mode only the folder timestamp is compared, so a size change with an
        // unchanged timestamp is not detected.
        if (CommonWebView.getIsForDeveloper()) {
            return dstModularDir.lastModified() != moduleLastUpdateTime ? true : false;
        } else {

            long lastModified = dstModularDir.lastModified();

            isModified = lastModified != moduleLastUpdateTime;

            // When the timestamps match, a stored size of zero or less (the default when nothing
            // was recorded) forces a re-extract; otherwise the folder size is measured again, e.g.
            // stored 5000 against measured 5120 gives true.
            if (!isModified) {
                isModified = moduleLastSize <= 0 || WebViewUtils.getFileSize(dstModularDir) != moduleLastSize;
            }
        }

        return isModified;
    }

    public static int getMemoryClassMb() {
        // Computed from the smaller screen dimension divided by the display density as reported by
        // DisplayUtils, not from any memory figure.
        return (int) (DisplayUtils.getScreenMinSize() / DisplayUtils.getDensity());
    }

    /**
     * 获取内存总量,单位 MB
     *
     * @return 内存总量
     */
    public static int getTotalMemoryMb() {
        // A failed read stores the 1024 fallback, so the value is positive after the first call
        // and /proc/meminfo is normally read only once.
        if (cachedMemoryMb > 0) {
            return cachedMemoryMb;
        }

        String memInfo = null;
        BufferedReader br = null;
        try {
            // Only the first line of /proc/meminfo is read, which has the form "MemTotal:  3876532
            // kB".
            br = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            String line = br.readLine();
            if (line != null) {
                memInfo = line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (memInfo != null) {
            try {
                // The number between ':' and the first 'k' is in kB, e.g. "MemTotal:  3876532 kB"
                // gives 3876532 / 1024 = 3785 MB; a missing 'k' makes substring throw and leads to
                // the fallback.
                int begin = memInfo.indexOf(':');
                int end = memInfo.indexOf('k');
                long memory = (Long.parseLong(memInfo.substring(begin + 1, end).trim()));
                // Clamps absurdly large values so the int cast cannot overflow.
                if (memory / 1024 > Integer.MAX_VALUE) {
                    cachedMemoryMb = Integer.MAX_VALUE;
                } else {
                    cachedMemoryMb = (int) (memory / 1024);
                }
            } catch (Exception e) {
                cachedMemoryMb = 0;
            }
        }

        // A missing line, a parse failure or a zero value all end here with 1024 MB.
        if (cachedMemoryMb <= 0) {
            Debug.warning(TAG, "get memory fail, use default value 1024MB");
            //获取失败时，采用 1024MB 作为保守值
            cachedMemoryMb = 1024;
        }
        return (cachedMemoryMb);
    }

    public static File getWebH5Dir() {
        File dir = null;
        WebH5Config config = CommonWebView.getWebH5Config();
        // The configured storage path wins over the app's external files dir; the result is the
        // root for the module, Download and Cache folders.
        if (config != null && !TextUtils.isEmpty(config.getStoragePath())) {
            dir = new File(config.getStoragePath());
        } else {
            File moduleFile = AppContext.getApplication().getExternalFilesDir(null);
            dir = new File(moduleFile, "webH5");
        }

        // A plain file at this path is deleted so the directory can be created; null means storage
        // is unusable, and every caller treats it as such.
        if (dir.exists() && dir.isFile() && !dir.delete()) {
            return null;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }

        return dir;
    }

    /**
     * Each key gets its own file under Cache, named by ImageFileUtils.toFileName(key); the old
     * file is deleted first, so an empty or null value removes the entry.
     */
    public static void saveKeyValueToFile(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        File cacheDirFile = getCacheDir();
        if (cacheDirFile != null) {
            File keyFile = new File(cacheDirFile, ImageFileUtils.toFileName(key));
            FileUtils.deleteFile(keyFile);
            if (!TextUtils.isEmpty(value)) {
                FileUtils.writeString(value, keyFile.getAbsolutePath());
                WebViewUtils.logDebug(TAG, "saveKeyValue2File key:" + key + " value:" + value);
            }
        }
    }

    public static File getCacheDir() {
        File webH5DirFile = getWebH5Dir();
        if (webH5DirFile == null) {
            return null;
        }

        return new File(webH5DirFile, "Cache");
    }

    /**
     * Counterpart of saveKeyValueToFile; returns null for an empty key, a missing file or a read
     * error.
     */
    public static String readKeyValueFile(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        String value = null;

        String fileName = ImageFileUtils.toFileName(key);
        File cacheDirFile = getCacheDir();
        File keyFile = new File(cacheDirFile, fileName);
        if (keyFile.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(keyFile);
                value = IoUtils.readText(inputStream);
            } catch (Throwable error) {
                error.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return value;
    }

    /**
     * 是否为JSON对象或数组字符串，空字符串也返回true
     *
     * @param content 待检查的字符串
     * @return 是否为JSON
     */
    public static boolean isJson(String content) {
        // Null or empty content returns true without parsing; otherwise an object parse is tried
        // and then an array parse, e.g. "[1,2]" fails as an object but passes as an array, while
        // "abc" returns false.
        if (!TextUtils.isEmpty(content)) {
            try {
                new JSONObject(content);
            } catch (JSONException e) {
                try {
                    new JSONArray(content);
                } catch (JSONException e1) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Returns false only when the storage root is missing or extraction fails, and true when the
     * unpacked folder is already current.
     */
    public static boolean uncompressCommonModule() {
        boolean result = false;

        File newModularFile = getModularDir("common");

        result = newModularFile != null;

        if (result) {
            boolean updates = false;

            int currentVersion = AppInfo.getVersionCode();
            // Checks run in order: folder missing, folder changed since the last extraction, app
            // version code differs from the recorded one, asset size differs from the recorded
            // size.
            if (!newModularFile.exists()) {
                WebViewUtils.logDebug(TAG, "通用模块不存在");
                updates = true;
            } else if (isModularModified(newModularFile, getModularModifyTime("common"), getModularModifySize("common"))) {
                WebViewUtils.logDebug(TAG, "通用模块最后修改时间不一致，重新解压");
                updates = true;

                // The changed folder is removed first so files no longer in the archive do not
                // survive the re-extract.
                FileUtils.deleteFileTree(newModularFile, true);
            } else if (currentVersion != getModularZipVersion(MODULE_ZIP_PATH)) {
                WebViewUtils.logDebug(TAG, MODULE_ZIP_PATH + "模块最后版本号不一致，重新解压");
                updates = true;
            } else {
                long zipSize = getAssetZipSize(MODULE_ZIP_PATH);
                if (getModularZipSize(MODULE_ZIP_PATH) != zipSize) {
                    WebViewUtils.logDebug(TAG, MODULE_ZIP_PATH + "模块最后zip大小不一致，重新解压");
                    updates = true;
                }
            }

            if (updates) {
                int zipsize = 0;
                InputStream is = null;
                try {
                    is = AppContext.getApplication().getAssets().open(MODULE_ZIP_PATH);
                    // Size is taken with available() on the asset stream, the same measure
                    // getAssetZipSize uses, so the next launch compares like with like.
                    zipsize = is.available();
                    result = unzipStream(is, newModularFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    WebViewUtils.logDebug(TAG, "通用模块解压" + (result ? "成功" : "失败"));
                    if (result) {
                        // Timestamp and size are read after unpacking so the next
                        // isModularModified call compares against the freshly written folder.
                        long lastModified = newModularFile.lastModified();
                        if (lastModified > 0) {
                            WebViewUtils.logDebug(TAG, "通用模块设置最后修改时时间:" + lastModified);
                            setModularModifyTime("common", lastModified);
                        }
                        setModularModifySize("common", WebViewUtils.getFileSize(newModularFile));
                        setModularZipVersion(MODULE_ZIP_PATH, currentVersion);
                        setModularZipSize(MODULE_ZIP_PATH, zipsize);
                        WebViewUtils.logDebug(TAG, "通用模块设置最后zip信息 size:" + zipsize + " version:" + currentVersion);
                    }
                }

            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Module folders live at <root>/<moduleName>; the folder may not exist yet.
     */
    public static File getModularDir(String moduleName) {
        File webH5DirFile = getWebH5Dir();
        if (webH5DirFile == null) {
            return null;
        }

        return new File(webH5DirFile, moduleName);
    }

    public static File getDownloadDir(String moduleName) {
        File webH5DirFile = getWebH5Dir();
        if (webH5DirFile == null) {
            return null;
        }

        // Downloaded archives for a module go to <root>/Download/<moduleName>.
        return new File(webH5DirFile, "Download" + File.separator + moduleName);
    }

    /**
     * Returns null when either name is empty or storage is unavailable; the returned file need not
     * exist.
     */
    public static String getModularFilePath(String moduleName, String fileName) {
        if (!TextUtils.isEmpty(moduleName) && !TextUtils.isEmpty(fileName)) {
            File modularDir = getModularDir(moduleName);
            if (modularDir != null) {
                return new File(modularDir, fileName).getAbsolutePath();
            }
        }
        return null;
    }

    //模块解压相关 start
    public static void setModularZipSize(String zipPath, long zipSize) {
        if (TextUtils.isEmpty(zipPath)) {
            return;
        }

        // Key example: "webH5/common.zip" becomes KEY_MODULAR_ZIP_SIZE + "WEBH5/COMMON.ZIP".
        SharedPreferencesUtils.putValue(SP_TABLE, KEY_MODULAR_ZIP_SIZE + zipPath.toUpperCase(), zipSize);
    }

    public static long getModularZipSize(String zipPath) {
        if (TextUtils.isEmpty(zipPath)) {
            return 0;
        }
        // Defaults to 0, which differs from any non-empty asset size and so forces an extraction
        // on first run.
        return SharedPreferencesUtils.getValue(SP_TABLE, KEY_MODULAR_ZIP_SIZE + zipPath.toUpperCase(), 0L);
    }

    public static void setModularModifyTime(String moduleName, long modifyTime) {
        if (TextUtils.isEmpty(moduleName) && modifyTime <= 0) {
            return;
        }

        // Holds the folder timestamp recorded after a successful extraction, keyed by the
        // upper-cased module name.
        SharedPreferencesUtils.putValue(SP_TABLE, KEY_MODULAR_MODIFY_TIME + moduleName.toUpperCase(), modifyTime);
    }

    public static long getModularModifyTime(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return 0;
        }
        // Defaults to 0 when nothing has been recorded.
        return SharedPreferencesUtils.getValue(SP_TABLE, KEY_MODULAR_MODIFY_TIME + moduleName.toUpperCase(), 0L);
    }


    public static void setModularZipVersion(String zipPath, int version) {
        if (TextUtils.isEmpty(zipPath)) {
            return;
        }

        // Holds the app version code that was current when this archive was last extracted.
        SharedPreferencesUtils.putValue(SP_TABLE, KEY_MODULAR_ZIP_VERSION + zipPath.toUpperCase(), version);
    }

    public static int getModularZipVersion(String zipPath) {
        if (TextUtils.isEmpty(zipPath)) {
            return 0;
        }
        // Defaults to 0, which differs from any non-zero version code and so forces an extraction.
        return SharedPreferencesUtils.getValue(SP_TABLE, KEY_MODULAR_ZIP_VERSION + zipPath.toUpperCase(), 0);
    }

    public static void setModularModifySize(String moduleName, long modifySize) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }

        // Holds the folder size measured after extraction; a stored 0 makes isModularModified
        // report a change.
        SharedPreferencesUtils.putValue(SP_TABLE, KEY_MODULAR_MODIFY_SIZE + moduleName.toUpperCase(), modifySize);
    }

    public static long getModularModifySize(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return 0;
        }
        return SharedPreferencesUtils.getValue(SP_TABLE, KEY_MODULAR_MODIFY_SIZE + moduleName.toUpperCase(), 0L);
    }


    public static void putTopicNewZipFileName(String moduleName, String zipFileName) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }

        // Records the file name of a downloaded zip waiting to be extracted; passing null clears
        // the pending update.
        SharedPreferencesUtils.putValue(SP_TABLE, KEY_TOPIC_NEW_ZIP_FILE_NAME + moduleName.toUpperCase(), zipFileName);
    }

    public static String getTopicNewZipFileName(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return null;
        }

        return SharedPreferencesUtils.getValue(SP_TABLE, KEY_TOPIC_NEW_ZIP_FILE_NAME + moduleName.toUpperCase(), null);
    }

    public static void saveTopicNewZipFileName(String moduleName, String zipFileName) {
        // Same as putTopicNewZipFileName.
        putTopicNewZipFileName(moduleName, zipFileName);
    }

    //模块解压相关 end


    public static long getAssetZipSize(String assetZipFileName) {
        // available() of the opened asset stream serves as its size; 0 is returned when the asset
        // cannot be opened.
        long zipsize = 0;
        InputStream is = null;
        try {
            is = ResourceUtils.getResources2().getAssets().open(assetZipFileName);
            zipsize = is.available();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return zipsize;
    }

    /**
     * Returns true only after every entry is written; the first rejected entry, failed mkdirs or
     * exception returns false and leaves any files already written in place.
     */
    public static boolean unzipStream(InputStream is, File unzipDirectory) {

        boolean success = false;
        ZipInputStream zis = null;
        OutputStream os = null;

        try {
            WebViewUtils.logDebug(TAG, "unzipFile unzipDirectory = " + unzipDirectory.getAbsolutePath());

            // Closing zis in the finally block also closes the wrapped stream, and the callers'
            // own close calls on it are harmless.
            zis = new ZipInputStream(is);

            // The target folder is created before any entry is read.
            if (!unzipDirectory.exists() && !unzipDirectory.mkdirs()) {
                WebViewUtils.logDebug(TAG, "unzipFile.mkdirs() fail");
                return success;
            }

            for (ZipEntry zipentry = zis.getNextEntry(); zipentry != null; zipentry = zis.getNextEntry()) {
                String name = new String(zipentry.getName().getBytes());
                if (zipentry.isDirectory()) {
                    File d = new File(unzipDirectory, name);
                    // The canonical-path check rejects entries such as "../x" that would resolve
                    // outside unzipDirectory.
                    if (!isInsideDirectory(unzipDirectory, d)) {
                        WebViewUtils.logDebug(TAG, "unzipFile entry outside directory: " + name);
                        return success;
                    }
                    if (!d.exists()) {
                        if (!d.mkdirs()) {
                            return success;
                        }
                    }
                } else {
                    File unpacked = new File(unzipDirectory, name);
                    if (!isInsideDirectory(unzipDirectory, unpacked)) {
                        WebViewUtils.logDebug(TAG, "unzipFile entry outside directory: " + name);
                        return success;
                    }
                    // File entries may come before their directory entries, or without them, so
                    // the parent is created here.
                    if (!unpacked.getParentFile().exists()) {
                        unpacked.getParentFile().mkdirs();
                    }
                    // Existing files are overwritten; each stream is closed once its entry is
                    // copied, before the next entry opens.
                    os = new FileOutputStream(unpacked);

                    byte[] buffer = new byte[4096];
                    int read = 0;
                    // Copies in 4096-byte chunks until read returns -1, which marks the end of the
                    // current entry, not of the archive.
                    while ((read = zis.read(buffer, 0, buffer.length)) != -1) {
                        os.write(buffer, 0, read);
                    }

                    os.close();
                }
            }
            // Reached only after getNextEntry returns null, meaning every entry was handled.
            success = true;
        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return success;
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        // Canonical paths resolve ".." and links; an IOException here reaches unzipStream's catch
        // and yields false.
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator stops a sibling like ".../common2" from passing as inside
        // ".../common".
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }

    private static boolean isHostMatch(String host, String domain) {
        // Matches the exact host or a subdomain at a label boundary: "photo-app.example" matches
        // "m.photo-app.example" but not "xphoto-app.example", while ".photo-app.example" matches
        // subdomains only.
        return host.equals(domain) || host.endsWith(domain.startsWith(".") ? domain : "." + domain);
    }

    public static boolean isUrlAllowed(String urlStr){
        // Test and developer builds allow every URL, including empty ones.
        if (CommonWebView.getIsForTest() || CommonWebView.getIsForDeveloper()) {
            return true;
        }

        if (TextUtils.isEmpty(urlStr)) {
            return false;
        }

        // URLUtil.isNetworkUrl is true only for http and https, so every other scheme is allowed
        // without a host check.
        if (!URLUtil.isNetworkUrl(urlStr)) {
            return true;
        }

        Uri uri = Uri.parse(urlStr);
        final String host = uri.getHost();
        // An http(s) URL with no host falls through to false.
        if (!TextUtils.isEmpty(host)) {
            // The runtime extra whitelist is consulted before the built-in hosts; null entries are
            // skipped.
            final ArrayList<String> hostList = CommonWebView.getExtraHostWhiteList();
            if (hostList != null) {
                for (String item : hostList) {
                    if (item != null && isHostMatch(host, item)) {
                        return true;
                    }
                }
            }

            if (isHostMatch(host, "photo-app.example") || isHostMatch(host, "video-app.example") || isHostMatch(host, "app-data.example") || isHostMatch(host, "app-cloud.example")) {
                return true;
            }
            if (isHostMatch(host, "camera-app.example")) {
                return true;
            }

        }
        return false;
    }

    /**
     * Single-download flag for downloadModule; it is cleared on each early return and in both
     * download callbacks.
     */
    public static boolean downloading = false;

    /**
     * Returns its argument so the call can be used inside an expression.
     */
    public static boolean setDownloading(boolean bool) {
        downloading = bool;
        return bool;
    }

    /**
     * 结果回调
     */
    public interface ModuleCallback {
        /**
         * During an extraction callbacks get STATE_DOWNLOAD_FINISH before unzipping, then
         * STATE_NO_NEED_UNZIP on success or STATE_UNZIP_FAIL on failure with justDownloadFile
         * true; STATE_ING is sent only by downloadModule.
         */
        public static final int STATE_IDLE = 1001;
        public static final int STATE_ING = 1002;
        public static final int STATE_DOWNLOAD_FINISH = 1003;
        public static final int STATE_NO_NEED_UNZIP = 1004;
        public static final int STATE_UNZIP_FAIL = 1005;

        /**
         * 状态变化回调
         */
        public void onResult(int state, boolean justDownloadFile);
    }

    public static synchronized void uncompressModularSync(final String moduleName, final String commonZipFile, ModuleCallback callback) {
        // The method holds the class lock for its whole run, so a non-idle value here comes from a
        // call made back in from a callback during a run, or from code assigning the public field.
        // Only STATE_DOWNLOAD_FINISH is echoed to the caller; other states return silently.
        if (downloadState != ModuleCallback.STATE_IDLE) {
            if (downloadState == ModuleCallback.STATE_DOWNLOAD_FINISH) {
                if (callback != null) {
                    callback.onResult(ModuleCallback.STATE_DOWNLOAD_FINISH, false);
                }
            }
            return;
        }

        downloadState = ModuleCallback.STATE_ING;

        // The common module is always checked first; if it fails, the named module is not touched.
        if (!uncompressCommonModule()) {
            downloadState = ModuleCallback.STATE_IDLE;
            if (callback != null) {
                callback.onResult(ModuleCallback.STATE_UNZIP_FAIL, false);
            }
        } else {
            // With an empty module name only the common module is handled and the callback is
            // never called.
            if (TextUtils.isEmpty(moduleName)) {
                downloadState = ModuleCallback.STATE_IDLE;
                return;
            }

            File dstModularDir = getModularDir(moduleName);
            if (dstModularDir == null) {
                downloadState = ModuleCallback.STATE_IDLE;
                return;
            }

            File downloadDir = getDownloadDir(moduleName);
            File downloadFile = null;
            boolean updates = false;

            if (downloadDir != null) {
                String zipFileName = getTopicNewZipFileName(moduleName);
                // A pending downloaded zip takes priority over the asset checks; if its file is
                // gone, the record is cleared so later runs use the asset checks again.
                if (!TextUtils.isEmpty(zipFileName)) {
                    File dstDownloadFile = new File(downloadDir, zipFileName);
                    if (dstDownloadFile.exists()) {
                        downloadFile = dstDownloadFile;
                        WebViewUtils.logDebug(TAG, moduleName + "模块存在在线新版本");
                        updates = true;
                    } else {
                        WebViewUtils.logDebug(TAG, moduleName + "模块新版本下载文件已丢失");
                        putTopicNewZipFileName(moduleName, null);
                    }
                }
            }


            if (!updates) {

                // Without commonZipFile, as when called after a download, only a pending download
                // can cause an extraction; otherwise the callback gets STATE_NO_NEED_UNZIP.
                if (!TextUtils.isEmpty(commonZipFile)) {
                    if (!dstModularDir.exists()) {
                        WebViewUtils.logDebug(TAG, moduleName + "模块不存在");
                        updates = true;
                    } else if (isModularModified(dstModularDir, getModularModifyTime(moduleName), getModularModifySize(moduleName))) {
                        WebViewUtils.logDebug(TAG, moduleName + "模块最后修改时间不一致，重新解压");
                        updates = true;

                        // The changed folder is deleted so the asset's contents replace it
                        // entirely.
                        FileUtils.deleteFileTree(dstModularDir, true);
                    } else {

                        int localVersion = getModularZipVersion(commonZipFile);
                        // The app version code acts as the archive version, as for the common
                        // module.
                        int onlineVersion = AppInfo.getVersionCode();

                        if (onlineVersion != localVersion) {
                            WebViewUtils.logDebug(TAG, commonZipFile + "模块最后版本号不一致，重新解压");
                            updates = true;
                        } else {
                            long assetZipFileSize = getAssetZipSize(commonZipFile);
                            if (getModularZipSize(commonZipFile) != assetZipFileSize) {
                                WebViewUtils.logDebug(TAG, commonZipFile + "模块最后zip大小不一致，重新解压");
                                updates = true;
                            }
                        }
                    }
                }

            }

            if (updates) {
                // The state is set before the callback so a call made back in from it sees
                // STATE_DOWNLOAD_FINISH.
                downloadState = ModuleCallback.STATE_DOWNLOAD_FINISH;

                if (callback != null) {
                    callback.onResult(ModuleCallback.STATE_DOWNLOAD_FINISH, false);
                }

                boolean result = true;
                InputStream is = null;
                int zipsize = 0;
                try {
                    // zipsize stays 0 for a downloaded file; it is only used for the asset records
                    // below.
                    if (downloadFile != null) {
                        is = new FileInputStream(downloadFile);
                    } else {
                        is = AppContext.getApplication().getAssets().open(commonZipFile);
                        zipsize = is.available();
                    }
                    result = unzipStream(is, dstModularDir);
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The downloaded archive and its record are removed whether or not extraction
                    // succeeded, so the same file is not retried.
                    if (downloadFile != null) {
                        FileUtils.deleteFile(downloadFile);
                        putTopicNewZipFileName(moduleName, null);
                        WebViewUtils.logDebug(TAG, moduleName + "模块删除在线压缩包文件");
                    }

                    WebViewUtils.logDebug(TAG, moduleName + "模块解压" + (result ? "成功" : "失败"));
                    if (result) {

                        long modifyTime = dstModularDir.lastModified();
                        if (modifyTime > 0) {
                            WebViewUtils.logDebug(TAG, moduleName + "模块设置最后修改时时间");
                            setModularModifyTime(moduleName, modifyTime);
                        }
                        setModularModifySize(moduleName, WebViewUtils.getFileSize(dstModularDir));

                        // After a downloaded update the asset records stay as they were, so once
                        // they exist a later run with the same commonZipFile does not re-extract
                        // the asset unless the folder, version or asset size changes.
                        if (downloadFile == null && !TextUtils.isEmpty(commonZipFile)) {
                            setModularZipSize(commonZipFile, zipsize);
                            setModularZipVersion(commonZipFile, AppInfo.getVersionCode());
                        }
                    }

                }

                if (callback != null) {
                    // This second callback, with justDownloadFile true, reports how the extraction
                    // ended.
                    callback.onResult(result ? ModuleCallback.STATE_NO_NEED_UNZIP : ModuleCallback.STATE_UNZIP_FAIL, true);
                }
            } else {
                if (callback != null) {
                    callback.onResult(ModuleCallback.STATE_NO_NEED_UNZIP, false);
                }
            }
            // Reached on both the extract and no-extract paths, so the next call can run.
            downloadState = ModuleCallback.STATE_IDLE;
        }
    }

    /**
     * 检查并解压模块zip到模块文件夹
     *
     * @param moduleName    模块名
     * @param commonZipFile 通用模块解压文件，不需要检查传null
     */
    public static void uncompressModularIfNeed(final String moduleName, final String commonZipFile, final ModuleCallback callback) {
        //检查是否需要解压
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // If external storage is not mounted nothing runs and the callback is never called.
            return;
        }

        // Each call starts its own thread, so callbacks arrive on that thread, not the caller's;
        // overlapping calls wait on the class lock.
        new Thread(new Runnable() {
            @Override
            public void run() {
                uncompressModularSync(moduleName, commonZipFile, callback);
            }
        }, "CommonWebView-uncompressModularIfNeed").start();
    }

    /**
     * 是否内存不足
     *
     * @param memory int 单位MB
     * @return 是否内存不足
     */
    public static boolean isMemoryInsufficient(int memory) {
        // Any device below KitKat counts as short of memory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;//Android API 19以前 的手机统一按内存不足 处理
        }
        // Threshold in MB: 1023 gives true and 1024 gives false, so getTotalMemoryMb's 1024
        // fallback counts as enough memory.
        if (memory < 1024) {
            return true;//<1024MB的手机统一按内存不足 处理
        }
        return false;
    }

    /**
     * 下载命令模块
     *
     * @param context          调用的上下文
     * @param moduleName       模块名字
     * @param downloadUrl      模块下载的地址
     * @param callback         回调
     * @param commandScriptCmd 执行下载的监听
     * @param justDownloadFile false：下载解压，true：仅为下载文件
     */
    public static synchronized void downloadModule(Context context, final String moduleName, final String downloadUrl, final ModuleCallback callback, MTCommandScriptListener commandScriptCmd, final boolean justDownloadFile) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }

        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        // A download already in flight causes the call to be ignored, with no callback.
        if (downloading) {
            return;
        }

        downloading = true;

        // The name is derived from the URL; if it equals the pending record, this archive is
        // already downloaded and awaiting extraction, so nothing is fetched.
        final String zipFilename = ImageFileUtils.toFileName(downloadUrl) + ".zip";
        if (zipFilename.equals(getTopicNewZipFileName(moduleName))) {
            downloading = false;
            return;
        }

        // The old pending record is cleared before fetching, so uncompressModularSync does not
        // pick up an older zip while the new one downloads.
        putTopicNewZipFileName(moduleName, null);

        File downloadDir = getDownloadDir(moduleName);
        if (downloadDir == null) {
            downloading = false;
            return;
        }

        final File savePath = new File(downloadDir, zipFilename);
        WebViewUtils.logDebug(TAG, "downloadModule: savePath " + savePath.getAbsolutePath());
        // STATE_ING is sent only when an extraction will follow the download.
        if (!justDownloadFile && callback != null) {
            callback.onResult(ModuleCallback.STATE_ING, false);
        }
        if(commandScriptCmd != null){
            commandScriptCmd.downloadFile(context, downloadUrl, savePath.getAbsolutePath(), new MTCommandScriptListener.DownloadCallback() {
                @Override
                public void onSuccess() {
                    WebViewUtils.logDebug(TAG, "downloadModule: success " + zipFilename);
                    // The record is written only after success, so the sync step finds the new
                    // file; the flag is cleared before extraction starts on its own thread.
                    putTopicNewZipFileName(moduleName, zipFilename);
                    downloading = false;
                    //保存后是否直接解压
                    if (!justDownloadFile) {
                        // A null commonZipFile means only the pending download is considered for
                        // extraction.
                        uncompressModularIfNeed(moduleName, null, callback);
                    }
                }

                @Override
                public void onFailure() {
                    // The partial file, if any, is left in place but has no record, so the sync
                    // step never uses it.
                    downloading = false;

                    if (!justDownloadFile && callback != null) {
                        callback.onResult(ModuleCallback.STATE_UNZIP_FAIL, false);
                    }
                }
            });

        } else {
            // Without a listener nothing is downloaded, the flag is reset and no further callback
            // follows.
            downloading = false;
        }

    }

    public static void uncompressModular(String moduleName, String commonZipFile, ModuleCallback callback) {
        // Runs on the calling thread and, unlike uncompressModularIfNeed, skips the
        // external-storage check.
        uncompressModularSync(moduleName, commonZipFile, callback);
    }
}
