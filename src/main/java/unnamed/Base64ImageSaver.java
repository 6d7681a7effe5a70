/*
 * Decodes a Base64 image string on a new background thread and saves it as a JPEG at a fresh image
 * path. It then asks the media scanner to index the file and, when requested, shows a toast naming
 * the saved path. The two public shortcuts differ only in whether the toast is shown.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.webview.R;

/**
 * base64 图片保存
 */
public class Base64ImageSaver {

    public static void saveImage(String base64) {
        saveBase64Image(base64, false);
    }

    public static void saveImageAndNotify(String base64) {
        saveBase64Image(base64, true);
    }

    /**
     * Base64 图片流解析
     */
    public static void saveBase64Image(final String base64, final boolean showToast) {
        // Null or empty input returns at once, without starting a thread.
        if (TextUtils.isEmpty(base64)) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the class lets only one save run at a time, even when several threads
                // have been started.
                synchronized (Base64ImageSaver.class) {
                    try {
                        byte[] bitmapArray = Base64.decode(base64, Base64.NO_WRAP);
                        final Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray,
                                0, bitmapArray.length);
                        // Bytes that do not decode to a valid bitmap are skipped, and no file is
                        // written.
                        if (BitmapUtil.isValidBitmap(bitmap)) {
                            String filePath = ImageFileUtils.createImagePath();
                            BitmapUtil.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.JPEG);
                            WebViewUtils.scanMediaFile(filePath);
                            if (showToast) {
                                final Context context = AppContext.getContext();
                                WebViewUtils.showToast(context.getString(R.string.meitu_webview_pic_save_at)+ " " + filePath);
                            }
                        }
                        WebViewUtils.logError("MTCommandImageBase64SaveScript", "save image success");
                    } catch (Exception e) {
                        // Decode and write errors, including malformed Base64, are only printed.
                        e.printStackTrace();
                    }
                }
            }
        }, "CommonWebView-MTCommandImageBase64SaveScript").start();
    }
}
