/*
 * Static helpers for the web view module: building the user-agent string, resolving locale and
 * language codes, logging gated by CommonWebView.isWriteLog, and small file, package and app-store
 * utilities. Most helpers get the application context from AppContextProvider and catch their own
 * exceptions, returning a fallback such as the default locale, "zh", 0 or false. Language codes
 * flow from getCurrentLocale to getSystemLanguageCode, which maps the ISO 639-3 code to a
 * two-letter code through a raw properties resource, and then to getLanguageCode, which remaps a
 * few results.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public class WebViewUtils {

    /**
     * Optional sink for host logging. logToHost does nothing while it is null.
     */
    public static HostLogger logger;

    /**
     * Some package names are replaced by another identifier in the user agent, e.g.
     * com.renvozo.meipaimv is reported as com.renvozo.mtmv.
     */
    public static String getUserAgent(Context applicationToken, String appleLanguage) {
        String appName = applicationToken.getPackageName();
        if ("com.mt.mtxx.mtxx".equals(appName)) {
            appName = "com.renvozo.mtxx.mtxx";
        } else if ("com.renvozo.meiyancamera".equals(appName)) {
            appName = "com.renvozo.myxj";
        } else if ("com.renvozo.meipaimv".equals(appName)) {
            appName = "com.renvozo.mtmv";
        } else if ("com.renvozo.meipailite".equals(appName)) {
            appName = "(lite) com.renvozo.mtmv";
        }

        int appVersion = AppInfo.getVersionCode();
        // The check requires an SDK above LOLLIPOP. The agent then reads like
        // "com.renvozo.mtmv/1234(android10)/lang:zh/isDeviceSupport64Bit:true" for version code
        // 1234.
        boolean isSupport64bit = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_64_BIT_ABIS.length > 0;
        return appName + "/" + appVersion + "(android" + Build.VERSION.RELEASE + ")" + "/lang:" + appleLanguage + "/isDeviceSupport64Bit:" + isSupport64bit;
    }

    public static void logToHost(String tag, String str){
        if(null != logger){
            logger.log(tag, str);
        }
    }


    public static void logInfo(String tag, String str){
        if(CommonWebView.isWriteLog()){
            Debug.info(tag, str);
        }
    }

    public static void showToast(String msg){
        Toast.makeText(AppContextProvider.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void logWarning(String tag, String str){
        if(CommonWebView.isWriteLog()){
            Debug.warning(tag, str);
        }
    }

    public static boolean isChineseLanguage() {
        final String language = WebViewUtils.getCurrentLocale().getLanguage();
        // True for any Chinese locale, whether simplified or traditional.
        return "zh".equals(language);
    }

    public static void logError(String tag, String str){
        if(CommonWebView.isWriteLog()){
            Debug.error(tag, str);
        }
    }

    public static Locale getCurrentLocale() {

        Locale locale = null;
        try {
            // Falls back to the JVM default locale when the context is unavailable or the
            // configuration locale is null.
            locale = AppContextProvider.getContext().getResources().getConfiguration().locale;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (locale == null) {
            return Locale.getDefault();
        } else {
            return locale;
        }
    }

    public static String getLanguageCode() {
        String appleLanguage = getSystemLanguageCode();
        // The order matters. The simplified check runs before the general Chinese check, so zh-CN
        // gives "zh" while other Chinese locales give "tw". If the table yields "ja", the result
        // becomes "jp".
        if (appleLanguage.equals("ja")) {
            appleLanguage = "jp";
        } else if (appleLanguage.equals("ko")) {
            appleLanguage = "kor";
        } else if (WebViewUtils.isSimplifiedChineseLocale()) {
            appleLanguage = "zh";
        } else if (WebViewUtils.isChineseLanguage()) {
            appleLanguage = "tw";
        }
        return appleLanguage;
    }

    public static boolean isSimplifiedChineseLocale() {
        final Locale locale = WebViewUtils.getCurrentLocale();
        final String lauguage = locale.getLanguage();// zh
        final String coutry = locale.getCountry().toLowerCase();// cn 中国
        return "zh".equals(lauguage) && "cn".equals(coutry);
    }

    public static boolean isAppDebuggable() {
        boolean debuggable = false;

        try {
            ApplicationInfo appinfo = AppContextProvider.getContext().getApplicationInfo();
            // Reads the debuggable bit from the manifest flags. A failure leaves the result false.
            if ((appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                debuggable = true;
            }
        } catch (Exception e) {
        }

        logDebug("CommonWebView", "isDebug:" + debuggable);

        return debuggable;
    }

    public static boolean isApkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // guessFileName derives the name from the URL path. For example, ".../app.APK" is
        // lowercased and matches ".apk".
        String filename = URLUtil.guessFileName(url, null, null);
        return !TextUtils.isEmpty(filename) && filename.toLowerCase().endsWith(".apk");
    }

    public static String unescapeUnicode(String s) {
        if (null == s) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            int i = 0, len = s.length();

            while (i < len) {
                char c = s.charAt(i);
                if (c == '\\') {
                    // The escape needs the backslash, the u or U and four more characters. i < len
                    // - 5 guarantees that substring(i + 2, i + 6) fits.
                    if (i < len - 5 && (s.charAt(i + 1) == 'u' || s.charAt(i + 1) == 'U')) {
                        try {
                            sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                            i += 6;
                            continue;
                        } catch (NumberFormatException e) {
                            //ignore it
                            sb.append(s.charAt(i++));
                            continue;
                        }
                    }

                }
                sb.append(s.charAt(i++));
            }
            return sb.toString();

        } catch (Exception e) {
            return s;
        }
    }

    public static void scanMediaFile(String savedPath) {
        //如果文件可用,scan该文件,使得在系统相册中生效.
        if (FileUtils.existsFile(savedPath)) {
            // Null MIME types and a null callback let the scanner infer the type and skip any
            // completion notice.
            MediaScannerConnection.scanFile(AppContextProvider.getContext(), new String[]{savedPath}, null, null);
        }
    }

    public static void logDebug(String tag, String str){
        if(CommonWebView.isWriteLog()){
            Debug.debug(tag, str);
        }
    }

    public static void openMarket(Context context, String packageName) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market: scheme is tried first. If no activity handles it, the Play Store web URL
            // is opened instead, and a second failure is only printed.
            intent.setData(Uri.parse("market://details?id=" + packageName));
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id="
                        + packageName)));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void logThrowable(String tag, String str, Throwable throwable){
        if(CommonWebView.isWriteLog()){
            Debug.info(tag, str, throwable);
        }
    }

    public static String getSystemLanguageCode() {
        // This stays empty if the ISO3 lookup fails, which then leads to the "zh" fallback below.
        String lang639_3 = "";

        try {
            lang639_3 = getCurrentLocale().getISO3Language();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String lang639_1 = null;
        Properties properties = new Properties();
        InputStream is = null;
        try {
            is = AppContextProvider.getContext().getResources().openRawResource(R.raw.lang_639_1);
            properties.load(is);
            lang639_1 = (String) properties.get(lang639_3);
        } catch (Exception e) {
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

        // Any missing result, or one that is not exactly two characters long, falls back to "zh".
        if (TextUtils.isEmpty(lang639_1) || lang639_1.length() != 2) {
            lang639_1 = "zh";
        }
        return lang639_1;
    }

    public static long getFileSize(File f) {
        long fileSize = 0;
        // A missing path counts as 0. A directory is summed recursively over its children, and an
        // unreadable directory, where listFiles returns null, adds 0.
        if (f.exists()) {
            if (f.isDirectory()) {
                File flist[] = f.listFiles();
                if (flist != null) {
                    for (File file : flist) {
                        fileSize += getFileSize(file);
                    }
                }
            } else {
                fileSize = f.length();
            }
        }
        return fileSize;
    }

    public static int getVersionCode(String pkg) {
        // Returns 0 when the package is not installed or the lookup fails in any other way.
        try {
            PackageManager packageManager = AppContextProvider.getContext().getPackageManager();
            int version = packageManager
                    .getPackageInfo(pkg, 0)
                    .versionCode;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
