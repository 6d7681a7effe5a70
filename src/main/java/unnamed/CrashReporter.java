/*
 * Uncaught-exception handler that fingerprints the crash, sends the stack trace to a content
 * provider and then passes the exception on. The constructor captures whatever default handler
 * exists at that moment. An instance built after being installed as the default would therefore
 * call itself. reportCrash builds a content URI that carries the process id and, when available,
 * the message and full trace. It sends that URI through ContentResolver.delete, so the URI itself
 * is the payload.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    public Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReporter() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        // Fingerprinting runs first; the report is skipped when no AnalyticsManager instance
        // exists yet.
        CrashFingerprint.fingerprintUncaught(this, ex);
        // 1. 上报堆栈
        AnalyticsManager manager = AnalyticsManager.getInstance();
        if (manager != null) {
            reportCrash(manager, ex);
        }
        // 2. 交给原有的默认处理器
        if (defaultHandler != null) {
            try {
                // Exceptions thrown by the previous handler are printed, not rethrown.
                defaultHandler.uncaughtException(t, ex);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 将异常信息通过 ContentResolver 发送到对应的 Provider 端
    public static void reportCrash(AnalyticsManager manager, Throwable ex) {
        // The process id is the key query parameter; for example, pid 1234 gives key=1234.
        final String pid = String.valueOf(android.os.Process.myPid()); // pid
        String urlStr = AnalyticsAuthority.buildContentUri(manager.getAppContext(), "crash");
        
        String message = null, detail = null;
        if (ex != null) {
            ByteArrayOutputStream bos = null;
            try {
                message = ex.getMessage();
                bos = new ByteArrayOutputStream();
                PrintWriter pw = new PrintWriter(bos, true);
                ex.printStackTrace(pw);
                pw.flush();
                // The trace text is decoded with the platform default charset, the same charset
                // PrintWriter used to encode it.
                detail = new String(bos.toByteArray());
                pw.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                try {
                    bos.close();
                }
                catch (IOException ignored) {}
            }
        }
        Uri.Builder builder = Uri.parse(urlStr).buildUpon()
            .appendQueryParameter("key", pid);
        // Summary and detail are added only together; an exception whose getMessage() is null,
        // such as a bare NullPointerException, sends only the key.
        if (message != null && detail != null) {
            builder.appendQueryParameter("summary", message)
                .appendQueryParameter("detail", detail);
        }
        Uri uri = builder.build();
        try {
            ContentResolver cr = manager.getAppContext().getContentResolver();
            if (cr != null) {
                // delete serves only as the transport to the provider, and its return value is
                // ignored.
                cr.delete(uri, null, null);
            }
            else {
                Logger.warn("UncaughtExceptionHandler", "contentResolver is null, abort");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
