/*
 * Extends the com.tencent.smtt WebView with shared setup, page loading, JavaScript calls and
 * teardown for H5 pages. Every constructor runs initWebView, which extends the user agent, applies
 * settings and installs the download listener, a CommonWebViewClient and a CommonWebChromeClient.
 * Static fields hold process-wide options such as logging, test mode, soft layer, geolocation, the
 * cookie generator and the default softId; useSoftLayer and allowPrivacy are read in initWebView,
 * so they only affect views built after they are set. Pages go through loadPageWithParams, which
 * stores the URL and init data, then loads at once or first asks WebH5ModuleUtils to uncompress a
 * module, with onResult reloading afterwards. Each loadUrl applies cookies first, and destroy
 * detaches the view and clears listeners before the base destroy.
 */
package com.renvozo.webview.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.renvozo.webview.R;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.Base64ImageSaver;
import unnamed.CommonWebChromeClient;
import unnamed.CommonWebViewClient;
import unnamed.CommonWebViewListener;
import unnamed.CookiesGenerator;
import unnamed.DownloadApkListener;
import unnamed.DownloadHelper;
import unnamed.EventSender;
import unnamed.ImageFileUtils;
import unnamed.JavascriptExecutor;
import unnamed.JsCallback;
import unnamed.JsScriptFactory;
import unnamed.MTCommandScriptListener;
import unnamed.MiniProgramCommandHandler;
import unnamed.NetworkUtils;
import unnamed.SystemCoreInitializer;
import unnamed.WebCommandDispatcher;
import unnamed.WebH5Config;
import unnamed.WebH5ModuleUtils;
import unnamed.WebPageTimeEventListener;
import unnamed.WebScript;
import unnamed.WebViewUtils;

/**
 * 通用的web页面
 */
public class CommonWebView extends WebView implements WebH5ModuleUtils.ModuleCallback {

    private static final String TAG = "CommonWebView";

    /**
     * Static, so one value is shared by every instance in the process; isWriteLog and setWriteLog
     * read and write it.
     */
    public static boolean writeLog;               //是否需要log
    public static boolean isForDeveloper;
    public static boolean isForTest;              //是否为测试环境
    public static boolean useSoftLayer;
    /**
     * Created lazily by getWebH5Config when still null, or replaced wholesale through
     * setWebH5Config.
     */
    public static WebH5Config webH5Config;


    /**
     * Target URL saved by loadPageWithParams; reloadPage loads it again, and nothing loads while
     * it is empty.
     */
    public String redirectUrl; //重定向的地址
    public CommonWebViewListener commonWebViewListener;
    public MTCommandScriptListener mtCommandScriptListener;
    public MiniProgramCommandHandler commandScriptHandler;
    public WebPageTimeEventListener webPageTimeEventListener;
    public EventSender webPageLogEventListener;
    public DownloadApkListener downloadApkListener;

    /**
     * Runs scripts that need a result callback; it is cleared in destroy before the base destroy
     * runs.
     */
    public JavascriptExecutor jsExecutor = new JavascriptExecutor();
    public CommonWebChromeClient commonWebChromeClient;
    public CommonWebViewClient commonWebViewClient;

    public String extraData;
    public Map<String, String> extraJsInitParams;
    public static CookiesGenerator cookiesGenerator;

    public static boolean allowPrivacy;            //定位权限的开关

    public static int softId;
    /**
     * A negative value means no per-view id, and getCurrentSoftId then falls back to the static
     * softId.
     */
    public int currentSoftId = -1;                 //当前的webview进来的页面 softId
    /**
     * When false, the download listener drops URLs that WebViewUtils.isApkUrl flags, before any
     * listener or DownloadHelper sees them.
     */
    public boolean canDownloadApk = true;          //开启后，允许下载apk
    public static ArrayList<String> extraHostWhiteList;
    /**
     * Checked first in addSaveImageMenu; with the default false, no save item is ever added to the
     * context menu.
     */
    public boolean canSaveImageOnLongPress = false;    //开启后支持长按保存图片

    /**
     * Starts true, so the first onResume only clears it and returns; from the second onResume on,
     * the resume script is sent to the page.
     */
    public boolean skipResumeLoad = true;     //免除首次进入执行onResume

    //<editor-fold desc="读写相关配置">
    public static void setAppProviderAuthority(String authority) {
        ImageFileUtils.setProviderAuthority(authority);
    }

    public static boolean isWriteLog() {
        return CommonWebView.writeLog;
    }

    public static void setWriteLog(boolean writeLog) {
        CommonWebView.writeLog = writeLog;
    }
    //</editor-fold>

    /**
     * 初始化环境变量
     */
    public static void initEnvironment(Context context) {
        // Any exception from initSystemCore is caught and logged here, so a failed registration
        // never reaches the caller.
        WebViewUtils.logDebug(TAG, "initEnvironmentWithSystemCore");

        try {
            //初始化SystemCore
            initSystemCore();
        } catch (Exception e) {
            WebViewUtils.logInfo(TAG, "initEnvironmentWithSystemCore failure");
            e.printStackTrace();
        }

    }


    /**
     * 创建SystemWebView
     */
    public static void initSystemCore() {
        WebScript.register(new SystemCoreInitializer());
    }


    //<editor-fold desc="webview配置">
    public CommonWebView(Context context) {
        super(context);
        // initWebView runs during construction, so overrides of appendUserAgent,
        // configWebSettings, getWebLanguage or getWebCoreDes in a subclass run before that
        // subclass's own fields are initialized.
        initWebView();
    }

    public static WebH5Config getWebH5Config() {
        // Creates a default config on first access, so callers never get null unless
        // setWebH5Config(null) was called and read back before this check.
        if (webH5Config == null) {
            webH5Config = new WebH5Config();
        }
        return webH5Config;
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    public static boolean getIsForDeveloper() {
        return isForDeveloper;
    }

    public static boolean getIsForTest() {
        return isForTest;
    }

    public static void setAllowPrivay(boolean privay) {
        allowPrivacy = privay;
    }

    public static void setCookiesGenerator(CookiesGenerator generator) {
        cookiesGenerator = generator;
    }

    private void setCookies(String url) {
        if(cookiesGenerator != null) {
            cookiesGenerator.applyCookies(url);
        }
    }

    public static int getSoftId() {
        return softId;
    }

    public static void setSoftId(int softId) {
        CommonWebView.softId = softId;
    }

    public static void setIsForDeveloper(boolean isForDeveloper) {
        CommonWebView.isForDeveloper = isForDeveloper;
    }

    public static void setIsForTest(boolean isForTest) {
        CommonWebView.isForTest = isForTest;
    }

    public static boolean isUseSoftLayer() {
        return useSoftLayer;
    }

    public static void setUseSoftLayer(boolean useSoftLayer) {
        CommonWebView.useSoftLayer = useSoftLayer;
    }

    public static void setWebH5Config(WebH5Config config) {
        webH5Config = config;
    }


    @Deprecated
    public void setUseCompatibleMode(boolean useCompatibleMode) {

    }

    /**
     * 当前是否是X5内核
     *
     * @return
     */
    public boolean isX5Core() {
        return true;
    }

    public String getWebCoreDes() {
        return "SYSTEM";
    }

    public boolean isActivityAlive() {
        // Views built with a non-Activity context always count as not alive, which also stops
        // reloadPage and onResult for them.
        if (!(getContext() instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) getContext();
        // isDestroyed only exists from API 17, so older devices rely on isFinishing alone.
        return !(activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()));
    }


    @Override
    public void destroy() {
        WebViewUtils.logDebug(TAG, "destroy");
        // Teardown order: static share state, then the view is detached and accessibility
        // listeners cleared, then pending JS callbacks are cleared, and only then the base
        // destroy.
        MTCommandSharePhotoScript.clearPendingInstance();
        releaseSystemCoreLeak();
        jsExecutor.clear();
        super.destroy();
    }


    @Override
    public void onResume() {
        WebViewUtils.logDebug(TAG, "onResume");
        super.onResume();
        // The first resume after construction is skipped, since the page has not been shown
        // before; later resumes run the resume script.
        if (skipResumeLoad) {
            skipResumeLoad = false;
            return;
        }
        //通知页面来了!来了!来了!
        String script = JsScriptFactory.getResumeScript();
        // The script text is passed to WebCommandDispatcher.isThrottled, and is only executed when
        // that returns false.
        if (!WebCommandDispatcher.isThrottled(script)) {
            executeJavascript(script);
        }

    }

    @Override
    public void onPause() {
        WebViewUtils.logDebug(TAG, "onPause");
        super.onPause();
    }

    /**
     * 判断当前的核心，如果是X5,那么调用X5顶层重新加载，其他的调用系统方法重新加载
     */
    @Override
    public void reload() {
        // With no network, reload does nothing at all, so the current page stays as it is.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            String currentUrl = getUrl();
            // A current URL that is empty or the literal text "null" cannot be reloaded by URL, so
            // the base reload is used instead; otherwise loadUrl runs, which also applies cookies
            // again.
            if (isX5Core() && !TextUtils.isEmpty(currentUrl) && !"null".equals(currentUrl)) {
                loadUrl(currentUrl);
            } else {
                super.reload();
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="js通信">

    /**
     * 执行js函数
     *
     * @param script this javascript string
     */
    public void executeJavascript(String script) {
        executeJavascriptWithCallback(script, (JsCallback) null);
    }

    /**
     * 执行js函数
     *
     * @param script   this javascript string
     * @param callback javascript execute result callback
     */
    public void executeJavascriptWithCallback(String script, JsCallback callback) {
        WebViewUtils.logDebug(TAG, "executeJavascript: " + script);
        // Without a callback the script is sent as a javascript: URL through the overridden
        // loadUrl, so setCookies is also called with that javascript: URL; with a callback the
        // JavascriptExecutor runs it and reports the result.
        if (callback == null) {
            loadUrl("javascript:" + script);
        } else {
            jsExecutor.executeJs(this, script, callback);
        }
    }
    //</editor-fold>

    //<editor-fold desc="需要重载的方法">
    public String getFileProviderAuthority() {
        return "";
    }

    public void appendUserAgent(WebSettings webSettings) {
        // Keeps the engine's default user agent and appends a space plus the string from
        // WebViewUtils.getUserAgent for the current language, so subclasses can change the
        // language by overriding getWebLanguage.
        String userAgent = webSettings.getUserAgentString();
        String language = getWebLanguage();
        userAgent += " " + WebViewUtils.getUserAgent(getContext(), language);
        webSettings.setUserAgentString(userAgent);

        WebViewUtils.logError(TAG, "current userAgent is:" + userAgent);
    }

    public void configWebSettings(WebSettings webSettings) {
        try {
            // Any exception from enabling JavaScript is swallowed, so the remaining settings are
            // still applied.
            webSettings.setJavaScriptEnabled(true);
        } catch (Exception e) {
        }
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Reads the static allowPrivacy at construction, so calling setAllowPrivay later does not
        // change views that already exist.
        webSettings.setGeolocationEnabled(allowPrivacy);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setDisplayZoomControls(false);

        // Fixed at 100 percent, so page text is not scaled by the system font size setting.
        webSettings.setTextZoom(100);


        webSettings.setAppCacheEnabled(true);
        // The network check happens once, at setup: a view built while offline keeps
        // LOAD_CACHE_ELSE_NETWORK even after the network returns.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Mixed content mode needs API 21; with the default isX5Core returning true, it is set on
        // every such device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isX5Core()) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File URLs are kept from reading other files or other origins, although file access
            // itself was enabled above.
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    public String getWebLanguage() {
        return WebViewUtils.getLanguageCode();
    }
    //</editor-fold>

    @Override
    public void loadUrl(String url) {
        // Exceptions from applying cookies or loading are caught and printed, so a failed load
        // never reaches the caller.
        try {
            WebViewUtils.logDebug(TAG, "loadUrl : " + url);
            setCookies(url);
            super.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        try {
            WebViewUtils.logDebug(TAG, "loadUrl : " + url + "\nheaders : " + additionalHttpHeaders);
            setCookies(url);
            super.loadUrl(url, additionalHttpHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initiate client
     */
    public final void initWebView() {
        // Settings are wrapped in try so a failure in appendUserAgent or configWebSettings does
        // not stop the listener and client setup below.
        this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        try {
            WebSettings webSettings = this.getSettings();
            appendUserAgent(webSettings);
            configWebSettings(webSettings);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The clients are created here and replace any set earlier; setWebViewClient and
        // setWebChromeClient are overridden below and accept only the Common types.
        initDownloadListener();
        initWebViewClient();
        initWebChromeClient();

        // The static flag is read once per view; setLayerType is overridden below and only
        // forwards when isX5Core is true.
        if (isUseSoftLayer()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            Log.e(TAG, "current web Layer: " + getLayerType());
        }

        Log.e(TAG, "current web core: " + getWebCoreDes());
    }

    public final void initDownloadListener() {
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Blocking is checked first, so an APK URL is dropped even when a
                // CommonWebViewListener is set.
                if (!canDownloadApk && WebViewUtils.isApkUrl(url)) {
                    WebViewUtils.logWarning(TAG, "current can not download apk file!");
                    return;
                }

                // A listener that returns true takes over the download, and DownloadHelper is
                // skipped.
                if (getCommonWebViewListener() != null) {
                    if (getCommonWebViewListener().onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)) {
                        return;
                    }
                }

                // Default path: DownloadHelper gets the URL and the current downloadApkListener,
                // which can be null when none was set.
                DownloadHelper.download(url, getDownloadApkListener());
            }
        });
    }

    public final void initWebViewClient() {
        // The client is attached to this view before being handed to setWebViewClient, whose
        // override assigns the field and calls attachTo again.
        commonWebViewClient = new CommonWebViewClient();
        commonWebViewClient.attachTo(this);
        setWebViewClient(commonWebViewClient);
    }

    public final void initWebChromeClient() {
        commonWebChromeClient = new CommonWebChromeClient();
        commonWebChromeClient.attachTo(this);
        setWebChromeClient(commonWebChromeClient);
    }

    /**
     * 加载H5页面
     *
     * @param urlPage 加载的URL
     */
    public void loadPage(final String urlPage, Map<String, String> jsInitParams) {
        loadPageWithParams(urlPage, null, null, null, jsInitParams);
    }

    /**
     * 加载H5页面
     *
     * @param urlPage        url
     * @param id             h5id 支持预下载功能
     * @param version        h5版本号 支持预下载功能
     * @param extraData      js需要的额外初始化数据
     * @param jsInitParams   js需要写入js上下文中的参数
     */
    public void loadPageWithParams(final String urlPage, final String id, final String version, final String extraData, Map<String, String> jsInitParams) {
        // All three fields are stored before the empty check, so an empty URL still overwrites the
        // previous page, init data and JS params.
        redirectUrl = urlPage;
        this.extraData = extraData;
        extraJsInitParams = jsInitParams;
        if (TextUtils.isEmpty(redirectUrl)) {
            return;
        }
        // With a module id, loading waits for WebH5ModuleUtils, which reports back through
        // onResult with this view as the callback; without one, the page loads at once with no
        // cache clearing.
        if (!TextUtils.isEmpty(id)) {
            WebH5ModuleUtils.uncompressModularIfNeed(id, version, this);

        } else {
            reloadPage(false);
        }
    }

    /**
     * 解压成功后，重新加载
     */
    public final void reloadPage(final boolean shouldClearHistory) {
        // Needs a stored URL and a live Activity; otherwise nothing loads and no error is raised.
        if (!TextUtils.isEmpty(redirectUrl) && isActivityAlive()) {

            // When true, clearCache(false) runs before the load, so the page is fetched again
            // instead of coming from cache.
            if (shouldClearHistory) {
                clearCache(false);
            }
            loadUrl(redirectUrl);

        }
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getExtraData() {
        return extraData;
    }

    public Map<String, String> getExtraJsInitParams() {
        return extraJsInitParams;
    }

    /**
     * @return 对外暴露的分享监听
     */
    public MTCommandScriptListener getMTCommandScriptListener() {
        return mtCommandScriptListener;
    }

    /**
     * @param mtCommandScriptListener 暴露的分享监听
     */
    public void setMTCommandScriptListener(MTCommandScriptListener mtCommandScriptListener) {
        this.mtCommandScriptListener = mtCommandScriptListener;
    }

    /**
     * 获取CommonWebViewListener
     *
     * @return CommonWebViewListener
     */
    public CommonWebViewListener getCommonWebViewListener() {
        return commonWebViewListener;
    }

    /**
     * 设置CommonWebViewListener
     *
     * @param commonWebViewListener CommonWebViewListener
     */
    public void setCommonWebViewListener(CommonWebViewListener commonWebViewListener) {
        this.commonWebViewListener = commonWebViewListener;
    }


    /**
     * 获取CommandScriptHandler
     *
     * @return MiniProgramCmdHandler
     */
    public MiniProgramCommandHandler getCommandScriptHandler() {
        return commandScriptHandler;
    }

    /**
     * 设置MTCommandScriptHandler
     *
     * @param commandScriptHandler MTCommandScriptHandler
     */
    public void setMTCommandScriptHandler(MiniProgramCommandHandler commandScriptHandler) {
        this.commandScriptHandler = commandScriptHandler;
    }


    /**
     * 请使用CommonWebViewClient
     *
     * @param client WebViewClient
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // A null client also fails the instanceof check, so passing null throws
        // IllegalArgumentException.
        if (!(client instanceof CommonWebViewClient)) {
            throw new IllegalArgumentException("client must instanceof CommonWebViewClient");
        }
        commonWebViewClient = (CommonWebViewClient) client;
        commonWebViewClient.attachTo(this);

        super.setWebViewClient(client);
    }

    /**
     * 请使用CommonWebChromeClient
     *
     * @param client WebChromeClient
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Same rule as setWebViewClient: only a CommonWebChromeClient, never null, and it is
        // attached to this view before the base call.
        if (!(client instanceof CommonWebChromeClient)) {
            throw new IllegalArgumentException("client must instanceof CommonWebChromeClient");
        }
        commonWebChromeClient = (CommonWebChromeClient) client;
        commonWebChromeClient.attachTo(this);

        super.setWebChromeClient(client);
    }

    /**
     * 在Webview被销毁时调用该方法，释放内存泄露.
     */
    public void releaseSystemCoreLeak() {
        try {
            // Child views are removed and this view leaves its parent first, so the view tree no
            // longer holds it.
            removeAllViews();
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }

            // With the default isX5Core returning true, the accessibility cleanup below always
            // runs; an override returning false stops after detaching.
            if (!isX5Core()) {
                return;
            }

            AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            // Reads the private mAccessibilityStateChangeListeners field of the
            // AccessibilityManager by reflection; if the field does not exist,
            // NoSuchFieldException is caught below and only logged.
            Field mField = accessibilityManager.getClass()
                    .getDeclaredField("mAccessibilityStateChangeListeners");
            if (mField != null) {
                mField.setAccessible(true);
                Object obj = mField.get(accessibilityManager);
                if (obj != null) {
                    // The whole collection is emptied, whether it is a List or a Map, so every
                    // listener held there is dropped, not only this view's.
                    if (obj instanceof List) {
                        ((List) obj).clear();
                    } else if (obj instanceof Map) {
                        ((Map) obj).clear();
                    }
                }

            }
        } catch (Exception exception) {
            WebViewUtils.logWarning(TAG, "releaseSystemCoreLeak interrupt\n" + exception.toString());
        }
    }

    /**
     * 添加图片长按保存功能
     *
     * @param menu context menu
     */
    public final void addSaveImageMenu(ContextMenu menu) {
        // Returns before any hit test when saving is off, so the menu is left unchanged.
        if (!canSaveImageOnLongPress) return;

        final android.webkit.WebView.HitTestResult hitTestResult;
        try {
            // Both a null result and an exception from getHitTestResult end the method without
            // adding an item.
            if ((hitTestResult = getHitTestResult()) == null) return;
        } catch (Exception e) {
            return;
        }

        int type = hitTestResult.getType();

        // Only plain images and images inside links get the save item; links, text and other hits
        // do not.
        if (type == android.webkit.WebView.HitTestResult.IMAGE_TYPE || type == android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            MenuItem.OnMenuItemClickListener onMenuItemClickListener = new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        String url = hitTestResult.getExtra();

                        if (!TextUtils.isEmpty(url)) {
                            if (url.startsWith("data:image")) {
                                // A data URI such as data:image/png;base64,AAAA splits into two
                                // parts, and the second part, AAAA, is saved; any other number of
                                // parts saves nothing.
                                String[] strs = url.split("base64,");
                                if (strs.length == 2) {
                                    Base64ImageSaver.saveImageAndNotify(strs[1]);
                                }
                            } else {
                                // Other URLs are parsed as java.net.URL first; a malformed one
                                // throws, is caught below, and nothing is saved.
                                URL mURL = new URL(url);
                                url = mURL.toString();
                                DownloadHelper.saveImage(url);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returns true even when saving failed or was skipped, so the click always
                    // counts as handled.
                    return true;

                }

            };

            String title = getContext().getString(R.string.meitu_webview_pic_save_pop);
            // The item uses this view's id and the string resource as its title.
            MenuItem miSave = menu.add(Menu.NONE, getId(), Menu.NONE, title);
            miSave.setOnMenuItemClickListener(onMenuItemClickListener);
        }
    }

    /**
     * the method will callback by modular uncompress method.UI thread
     *
     * @param state
     * @param success
     */
    @Override
    public void onResult(final int state, final boolean success) {
        // Results for a view whose Activity is gone or finishing are dropped; after this check the
        // context is known to be an Activity, so the cast and runOnUiThread are valid.
        if (!isActivityAlive()) return;

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The state codes are handled as the log tags name them: 1003 tells the listener
                // uncompressing started (true), 1004 reloads and then tells it uncompressing ended
                // (false), 1005 only reports false; any other code does nothing.
                switch (state) {
                    case 1003:
                        WebViewUtils.logDebug(TAG, "MODULAR_UNCOMPRESS_ZIPPING");
                        if (peekMTCommandScriptListener(CommonWebView.this) != null) {
                            peekMTCommandScriptListener(CommonWebView.this).onUncompressStateChanged(CommonWebView.this.getContext(), true);
                        }

                        break;
                    case 1004:
                        WebViewUtils.logError(TAG, "MODULAR_UNCOMPRESS_SUCCESS");

                        // success is passed as shouldClearHistory, so a successful result clears
                        // the cache before loading redirectUrl again.
                        reloadPageOf(CommonWebView.this, success);

                        if (peekMTCommandScriptListener(CommonWebView.this) != null) {
                            peekMTCommandScriptListener(CommonWebView.this).onUncompressStateChanged(CommonWebView.this.getContext(), false);
                        }
                        break;

                    case 1005:
                        WebViewUtils.logInfo(TAG, "MODULAR_UNCOMPRESS_FAILED");
                        if (peekMTCommandScriptListener(CommonWebView.this) != null) {
                            peekMTCommandScriptListener(CommonWebView.this).onUncompressStateChanged(CommonWebView.this.getContext(), false);
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="snapshot">

    @Override
    public void setDrawingCacheEnabled(boolean enabled) {
        // With the default isX5Core returning true, every call goes to the base method.
        if (!isX5Core() && enabled) {
            WebViewUtils.logWarning(TAG, "X5 CORE can not call webview.setDrawingCacheEnabled(true). Ignore this invoke.");
        } else {
            super.setDrawingCacheEnabled(enabled);
        }
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        // With the default isX5Core returning true, every call goes to the base method, including
        // the soft layer request from initWebView.
        if (isX5Core()) {
            super.setLayerType(layerType, paint);

        } else {
            WebViewUtils.logWarning(TAG, "X5 CORE can not call webview.setLayerType(). Ignore this invoke.");

        }
    }
    //</editor-fold>

    //<editor-fold desc="Others">
    @Override
    public void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        // The base menu is built first, then the save item is added when enabled and the hit is an
        // image.
        addSaveImageMenu(menu);
    }


    public EventSender getWebPageLogEventListener() {
        return webPageLogEventListener;
    }

    public void setWebPageLogEventListener(EventSender webpageLogEventListener) {
        this.webPageLogEventListener = webpageLogEventListener;
    }

    public WebPageTimeEventListener getWebPageTimeEventListener() {
        return webPageTimeEventListener;
    }

    public void setWebPageTimeEventListener(WebPageTimeEventListener webpageTimeEventListener) {
        this.webPageTimeEventListener = webpageTimeEventListener;
    }

    public boolean isCanDownloadApk() {
        return canDownloadApk;
    }

    public void setIsCanDownloadApk(boolean canDownloadApk) {
        this.canDownloadApk = canDownloadApk;
    }

    public DownloadApkListener getDownloadApkListener() {
        return downloadApkListener;
    }

    public void setDownloadApkListener(DownloadApkListener downloadApkListener) {
        this.downloadApkListener = downloadApkListener;
    }

    public int getCurrentSoftId() {
        // Example: with currentSoftId still -1 and static softId 5, the result is 5; after
        // setCurrentSoftId(3) it is 3. Zero counts as a valid id.
        return currentSoftId < 0 ? softId : currentSoftId;
    }

    public void setCurrentSoftId(int currentSoftId) {
        this.currentSoftId = currentSoftId;
    }
    //</editor-fold>

    public static ArrayList<String> getExtraHostWhiteList() {
        return extraHostWhiteList;
    }

    public static void setExtraHostWhiteList(ArrayList<String> hostList) {
        extraHostWhiteList = hostList;
    }

    public void setIsCanSaveImageOnLongPress(boolean canSaveImageOnLongPress) {
        this.canSaveImageOnLongPress = canSaveImageOnLongPress;
    }

    //<editor-fold desc="singleton">

    public static CommonWebViewListener peekCommonWebViewListener(CommonWebView webview) {
        // These static helpers read the given view's fields directly; a null view throws
        // NullPointerException.
        return webview.commonWebViewListener;
    }

    public static DownloadApkListener peekDownloadApkListener(CommonWebView webview) {
        return webview.downloadApkListener;
    }


    public static MTCommandScriptListener peekMTCommandScriptListener(CommonWebView webview) {
        return webview.mtCommandScriptListener;
    }

    public static boolean peekCanDownloadApk(CommonWebView webview) {
        return webview.canDownloadApk;
    }

    public static void reloadPageOf(CommonWebView webview, boolean shouldClearHistory) {
        // Used by onResult to reload the same view; it has the same live-Activity and
        // non-empty-URL checks as reloadPage.
        webview.reloadPage(shouldClearHistory);
    }
    //</editor-fold>


}
