package unnamed;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import java.util.ArrayList;

/**
 * 处理 {@link com.renvozo.webview.core.CommonWebView} 中自定义 Scheme 协议 url 的脚本。
 *
 */
public abstract class WebScript {

    /**
     * Shared static list with no locking. Scripts stay registered for the whole process and are
     * never removed here.
     */
    public static ArrayList<WebScript> scripts = new ArrayList<>();
    public static MiniProgramCommandHandler defaultHandler = null;

    /**
     * 注册脚本，该脚本将分发自定义 Schema 协议 url。
     *
     * @param script 脚本
     */
    public static void register(WebScript script) {
        // Rejects null so that dispatch never has to check entries in the list.
        if (script == null) {
            throw new IllegalArgumentException("Script must no be null please!!!");
        }
        scripts.add(script);
    }

    /**
     * 所有注册的用于分发自定义 Scheme 协议 url 的 WebScript
     * @return 脚本列表 {@link WebScript}
     */
    public static ArrayList<WebScript> getScripts() {
        // Returns the live list, not a copy, so callers that change it change the registry itself.
        return scripts;
    }

    /**
     * 返回{@link MiniProgramCommandHandler} 对象。
     *
     * @return 命令处理对象
     */
    public MiniProgramCommandHandler getHandler() {
        // Every script returns the same static handler, which stays null until it is assigned.
        return defaultHandler;
    }

    /**
     * 处理自定义 URL
     * @param commonWebView 发出请求的 WebView
     * @param uri 自定义 URL 对象
     */
    public abstract boolean handle(CommonWebView commonWebView, Uri uri);

    /**
     * 借助 Activity 处理自定义 URL
     * @param activity Activity 对象
     * @param commonWebView 发出请求的 WebView
     * @param uri 自定义 URL 对象
     */
    public abstract boolean handleWithActivity(Activity activity, CommonWebView commonWebView, Uri uri);
}
