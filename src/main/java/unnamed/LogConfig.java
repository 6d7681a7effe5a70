/*
 * Holds process-wide logging settings as mutable static fields: the file size limit, buffer size,
 * retry count, upload URL, cache directory and two enable switches.
 */
package unnamed;

public class LogConfig {

    /**
     * 最大的缓存文件大小
     */
    public static int maxFileSize = 2 * 1024 * 1024;

    /**
     * 日志缓冲区的大小
     */
    public static int bufferSize = 4 * 1024;
    /**
     * 最大的重试次数
     */
    public static int maxRetries = 10;

    /**
     * 上传日志的url
     */
    public static String uploadUrl = StatUrls.of("https://uplog.qbox.me/log");

    /**
     * log缓存路径
     */
    public static String cacheDir;

    static {
        try {
            // Getting the context or cache directory may throw during class loading; cacheDir then
            // stays null.
            cacheDir = AppContextProvider.getContext().getCacheDir().getAbsolutePath();
        } catch (Throwable throwable) {
            // The throwable is only refreshed, not logged or rethrown.
            throwable.fillInStackTrace();
        }
    }

    /**
     * 是否开启崩溃上传功能
     */
    public static boolean uploadEnabled = true;
    /**
     * 是否开启日志功能
     */
    public static boolean logEnabled = true;


}
