/*
 * Static helpers that name and place image files for the web view. Saved images go to the public
 * pictures directory under a timestamp name, or under the MD5 of their source URL so a repeat
 * download lands on the same file. getFileUri shares a file through a FileProvider, falling back
 * to a plain file URI.
 */
package unnamed;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.renvozo.webview.core.CommonWebView;

import java.io.File;

import okio.ByteString;

/**
 * Where the web view keeps the images it saves, and the names it gives files.
 */
public class ImageFileUtils {

    /**
     * Fallback authority used by getFileUri when the web view gives none. It is static, so one
     * value serves the whole process.
     */
    public static String providerAuthority;

    public static void setProviderAuthority(String authority) {
        providerAuthority = authority;
    }

    public static File getImageDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs does nothing when the directory already exists.
        dir.mkdirs();
        return dir;
    }

    /**
     * A new image file in the pictures directory, e.g. IMG_1700000000000.jpg.
     */
    public static String createImagePath() {
        // Two calls within the same millisecond return the same path.
        return new File(getImageDir(), "IMG_" + System.currentTimeMillis() + ".jpg").getPath();
    }

    /**
     * Where an image downloaded from url is saved: the same url gives the same file.
     */
    public static String buildImagePath(String url) {
        // The extension comes from the URL's path: ".../cat.png" saves as the hash plus ".png",
        // and a URL without one gets ".jpg".
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return new File(getImageDir(), toFileName(url) + "." + (TextUtils.isEmpty(extension) ? "jpg" : extension)).getPath();
    }

    /**
     * A file name made from any key: the MD5 of the key, in hex.
     */
    public static String toFileName(String key) {
        // Hashes the key's UTF-8 bytes, giving 32 lowercase hex characters.
        return ByteString.encodeUtf8(key).md5().hex();
    }

    /**
     * A content URI through the web view's file provider (or the app's, when the web view names
     * none); a file URI when neither is set.
     */
    public static Uri getFileUri(CommonWebView webView, File file) {
        // The order is the web view's authority, then the static one, then a file URI.
        String authority = webView == null ? null : webView.getFileProviderAuthority();
        if (TextUtils.isEmpty(authority)) {
            authority = providerAuthority;
        }
        if (TextUtils.isEmpty(authority)) {
            return Uri.fromFile(file);
        }
        // FileProvider throws IllegalArgumentException for a file outside the paths the provider
        // is configured with.
        return FileProvider.getUriForFile(webView == null ? AppContext.getContext() : webView.getContext(), authority, file);
    }
}
