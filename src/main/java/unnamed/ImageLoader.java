/*
 * Downloads a bitmap from a URL on BackgroundExecutor and posts it to the main thread. Nothing is
 * reported when loading fails. toDrawable then turns the bitmap into a round drawable for display.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.renvozo.library.account.util.AccountSdkLog;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the avatars of the sign-in screens: downloads in the background, hands the bitmap over on
 * the main thread, and rounds it.
 */
public class ImageLoader {

    /**
     * Runs on the main thread, with the URL given back as text so one callback can tell several
     * loads apart.
     */
    public interface Callback {
        void onLoaded(Bitmap bitmap, String url);
    }

    public static void load(final URL url, final Callback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = url.openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    AccountSdkLog.logWarning("avatar " + url + ": " + e);
                }
                if (bitmap == null) {
                    // No bitmap means the callback is never called, so a failed load gives the
                    // caller no notice.
                    return;
                }
                final Bitmap loaded = bitmap;
                // A Handler on the main looper moves the callback onto the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(loaded, url.toString());
                    }
                });
            }
        });
    }

    public static Drawable toDrawable(Context context, Bitmap bitmap) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        // Circular mode crops to a circle whose diameter is the bitmap's shorter side.
        drawable.setCircular(true);
        return drawable;
    }
}
