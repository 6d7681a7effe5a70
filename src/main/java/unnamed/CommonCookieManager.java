package unnamed;

import android.os.Build;
import android.webkit.CookieManager;

import androidx.annotation.RequiresApi;

/**
 * {@link CookieManager} 的封装实现
 *
 */
public class CommonCookieManager {

    /** 单例对象 */
    public volatile static CommonCookieManager instance = null;

    /** 用于 {@link #cookieManager} 加锁处理 */
    public final Object lock = new Object();

    /** {@link CookieManager} 对象 */
    public CookieManager cookieManager;

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static CommonCookieManager getInstance() {
        synchronized (CommonCookieManager.class) {
            if (instance == null) {
                synchronized (CommonCookieManager.class) {
                    if (instance == null) {
                        instance = new CommonCookieManager();
                    }
                }
            }
            return instance;
        }
    }

    /** 构造函数，设置 {@link CookieManager} 对象 */
    public CommonCookieManager() {
        cookieManager = CookieManager.getInstance();
    }

    /**
     * CookieManager.flush exists only from Lollipop on, so callers must check the API level first.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void flush() {
        // Every cookie operation takes the same lock, so a flush never interleaves with a set or
        // clear made through this class.
        synchronized (lock) {
            try {
                WebViewUtils.logError("CommonCookieManager", "--- flush start !");
                cookieManager.flush();
                WebViewUtils.logError("CommonCookieManager", "--- flush end !");
            } catch (Exception e) {
                WebViewUtils.logThrowable("CommonCookieManager", "flush", e);
            }
        }
    }

    /**
     * 如果 {@link CookieManager} 中是否有 Cookie ，则返回 true ，否则返回 false
     *
     * @return 如果 {@link CookieManager} 中是否有 Cookie ，则返回 true ，否则返回 false
     */
    public boolean hasCookies() {
        synchronized (lock) {
            boolean hasCookies = false;
            try {
                hasCookies = cookieManager.hasCookies();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return hasCookies;
        }
    }

    /** 移除 {@link CookieManager} 中所有的 Cookie */
    public void clearAllCookies() {
        synchronized (lock) {
            try {
                WebViewUtils.logWarning("CommonCookieManager", "removeAllCookie");
                cookieManager.removeAllCookie();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置 {@link CookieManager} 是否可以设置 Cookie
     *
     * @param accept 是否可以设置 Cookie
     */
    public void setAcceptCookies(boolean accept) {
        synchronized (lock) {
            try {
                WebViewUtils.logError("CommonCookieManager", "--- setAcceptCookie(" + accept + ")");
                cookieManager.setAcceptCookie(accept);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 为 {@link CookieManager} 设置指定 URL 的 Cookie
     *
     * @param url   URL
     * @param value Cookie 的值
     */
    public void setCookie(String url, String value) {
        synchronized (lock) {
            try {
                WebViewUtils.logDebug("CommonCookieManager", "setCookie:" + url);
                cookieManager.setCookie(url, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
