/*
 * Hosts a CommonWebView for account pages and connects it to native features. It intercepts URLs
 * in a custom scheme that the subclass defines, and it routes back presses to the page's script
 * bridge. It opens camera and album pickers once storage permission is granted, and it runs HTTP
 * get, post and download requests for the page. onCreate reads the AccountSdkExtra arguments and
 * builds a FragmentBridge; setWebView then installs the listener and that bridge, so it must run
 * after onCreate. Camera and album commands from the bridge park a pending action in
 * mTargetOnPermission, which onRequestPermissionsResult runs once request code 9 reports every
 * permission granted.
 */
package com.renvozo.library.account.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.camera.activity.AccountSdkCameraActivity;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountSdk;
import unnamed.ApiClient;
import unnamed.AppContext;
import unnamed.CommonWebChromeClient;
import unnamed.CommonWebViewClient;
import unnamed.CommonWebViewListener;
import unnamed.DownloadValidator;
import unnamed.FileDownloadCallback;
import unnamed.FileProviderHelper;
import unnamed.HttpRequest;
import unnamed.ImageFileUtils;
import unnamed.JsCallback;
import unnamed.MTCommandScriptListener;
import unnamed.RequestParams2;
import unnamed.ScriptListenerCallbacks;
import unnamed.StorageUtils;
import unnamed.TimeoutConfig;
import unnamed.WebViewCallbacks;
import unnamed.WebViewConfig;

/**
 * Subclasses must supply getProtocolScheme and handleCustomUrl. onWebPageFinished and
 * onPageLoadError are optional hooks that the WebView listener calls.
 */
public abstract class AbstractAccountSdkWebViewFragment extends AccountSdkBaseFragment {
    /**
     * Created lazily on the first request on API 23 and above, and shared by all instances. Read
     * and write storage permissions are always requested together.
     */
    public static String[] sStoragePermission;
    /**
     * Set through setHeaders and sent with page loads only when mScriptExtras.closeOnBack is true.
     */
    public HashMap mHeaders;
    /**
     * Read from the fragment arguments in onCreate. When no extra was passed, a fresh one keyed by
     * the client app key is used, so the field is non-null after onCreate.
     */
    public AccountSdkExtra mScriptExtras;
    /**
     * Holds only the most recent camera or album action, because each permission check overwrites
     * it.
     */
    public Runnable mTargetOnPermission;
    public CommonWebView mWebView;
    /**
     * Stays null until openCamera stores the file path that the system camera is asked to write
     * into.
     */
    public String mRequestCameraImagePath = null;
    /**
     * One-shot flag: when set, the next onPageFinished clears the back/forward history and then
     * resets the flag.
     */
    public boolean mClearHistoryOnFinish = false;
    public boolean mKeepHistory = false;
    /**
     * Created in onCreate and set to null in onDestroy.
     */
    public FragmentBridge mScriptListener = null;
    /**
     * Routes WebView events back to the fragment. The legacy callbacks are delegated to
     * WebViewCallbacks, which receives this listener.
     */
    public CommonWebViewListener mWebViewListener = new CommonWebViewListener() {
        @Override
        @Deprecated
        public void onLegacyReceivedError(com.tencent.smtt.sdk.WebView webView, int errorCode, String s, String s1) {
            WebViewCallbacks.onReceivedError(this, webView, errorCode, s, s1);
        }

        @Override
        @Deprecated
        public void onLegacyPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
            WebViewCallbacks.onPageFinished(this, webView, url);
        }

        @Override
        public boolean onDownloadStart(String str, String s, String s1, String s2, long l) {
            return false;
        }

        @Override
        @Deprecated
        public void onLegacyPageStarted(com.tencent.smtt.sdk.WebView webView, String url, Bitmap bitmap) {
            WebViewCallbacks.onPageStarted(this, webView, url, bitmap);
        }

        @Override
        public boolean shouldInterceptWebView(CommonWebView commonWebView) {
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(CommonWebView commonWebView, Uri uri) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("WebView shouldOverrideUrlLoading url is " + uri);
            }
            String scheme = uri.getScheme();
            String protocolScheme = AbstractAccountSdkWebViewFragment.this.getProtocolScheme();
            // The comparison is case-sensitive. A relative URI has a null scheme and never
            // matches, and an empty protocol scheme disables interception entirely.
            if (!TextUtils.isEmpty(protocolScheme) && protocolScheme.equals(scheme)) {
                boolean iHandledCustomUri = AbstractAccountSdkWebViewFragment.this.handleCustomUrl(uri.toString());
                if (!iHandledCustomUri) {
                    // Unhandled custom protocol urls are still consumed
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.debug("Protocol abandoned");
                        return true;
                    }
                    return true;
                }
                return iHandledCustomUri;
            }
            return false;
        }

        // Unlike shouldOverrideUrlLoading, this returns handleCustomUrl's result directly, so an
        // unhandled custom-scheme URL is left to the WebView.
        @Override
        public boolean shouldOverrideSchemeUrlLoading(CommonWebView commonWebView, Uri uri) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("WebView shouldOverrideUrlLoading url is " + uri);
            }
            String scheme = uri.getScheme();
            String protocolScheme = AbstractAccountSdkWebViewFragment.this.getProtocolScheme();
            if (!TextUtils.isEmpty(protocolScheme) && protocolScheme.equals(scheme)) {
                return AbstractAccountSdkWebViewFragment.this.handleCustomUrl(uri.toString());
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("onPageStarted->url=" + url);
            }
        }

        // Clearing history after the page finishes leaves that page as the only entry. Resetting
        // the flag means that later pages build history normally before the subclass hook runs.
        @Override
        public void onPageFinished(WebView webView, String url) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("onPageFinished url=" + url);
            }
            if (AbstractAccountSdkWebViewFragment.this.mClearHistoryOnFinish) {
                webView.clearHistory();
                AbstractAccountSdkWebViewFragment.this.mClearHistoryOnFinish = false;
            }
            AbstractAccountSdkWebViewFragment.this.onWebPageFinished(webView, url);
        }

        // webView may be null here. The view is forced visible before onPageLoadError is notified.
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
            AbstractAccountSdkWebViewFragment.this.onPageLoadError();
        }
    };

    public void setHeaders(HashMap<String, String> headers) {
        this.mHeaders = headers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null; a fragment created without arguments fails at this
        // line.
        this.mScriptExtras = (AccountSdkExtra) getArguments().getParcelable(AccountSdkExtra.class.getSimpleName());
        if (this.mScriptExtras == null) {
            this.mScriptExtras = new AccountSdkExtra(AccountSdk.getClientAppKey());
        }
        this.mScriptListener = new FragmentBridge(this);
    }

    /**
     * Acts only when a different view is passed, so clients and listeners are not reinstalled on
     * the same view. The view must be non-null, and the bridge installed here is null if onCreate
     * has not run yet.
     */
    public void setWebView(CommonWebView webView) {
        if (webView != this.mWebView) {
            this.mWebView = webView;
            // This client declines request interception, and the chrome client below ignores page
            // titles.
            this.mWebView.setWebViewClient(new CommonWebViewClient() {
                @Override
                public boolean shouldInterceptRequests() {
                    return false;
                }
            });
            this.mWebView.setWebChromeClient(new CommonWebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                }
            });
            this.mWebView.setCommonWebViewListener(this.mWebViewListener);
            this.mWebView.setMTCommandScriptListener(this.mScriptListener);
            if (Build.VERSION.SDK_INT >= 16) {
                this.mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
            if (Build.VERSION.SDK_INT >= 19 && AccountSdk.isDebug()) {
                android.webkit.WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    public void onWebPageFinished(WebView webView, String url) {
    }

    public abstract boolean handleCustomUrl(String url);

    public void onPageLoadError() {
    }

    @Override
    public void onDestroy() {
        AccountSdkLog.debug("onDestroy start");
        // Order matters. Listeners are detached first so no callbacks reach a dying fragment, and
        // the view is removed from its parent before it is destroyed.
        if (this.mWebView != null) {
            this.mWebView.setCommonWebViewListener(null);
            this.mWebView.setMTCommandScriptListener(null);
            if (this.mScriptListener != null) {
                this.mScriptListener = null;
            }
            ViewParent webViewParent = this.mWebView.getParent();
            if (webViewParent instanceof ViewGroup) {
                ((ViewGroup) webViewParent).removeView(this.mWebView);
            }
            this.mWebView.clearHistory();
            this.mWebView.removeAllViews();
            try {
                this.mWebView.destroy();
                // The field is set to null only if destroy() returns normally. A throwable from
                // destroy is swallowed so that super.onDestroy still runs.
                this.mWebView = null;
            } catch (Throwable th) {
            }
        }
        super.onDestroy();
        AccountSdkLog.debug("onDestroy end");
    }

    public abstract String getProtocolScheme();

    @Override
    public void onPause() {
        super.onPause();
        AccountSdkLog.debug("onPause start");
        if (this.mWebView != null) {
            this.mWebView.onPause();
        }
        AccountSdkLog.debug("onPause end");
    }

    /**
     * Handles only request code 9, the one used by requestStoragePermission. The loop reports all
     * granted only if every result is 0 (PERMISSION_GRANTED). For example, {0, -1} stops at index
     * 1 and shows the storage tip instead of running the pending action. An empty results array
     * counts as all granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean isAllGranted;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 9:
                int length = grantResults.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        isAllGranted = true;
                        break;
                    } else if (grantResults[i] != 0) {
                        isAllGranted = false;
                        break;
                    } else {
                        i++;
                    }
                }
                if (!isAllGranted) {
                    showToastRes(R.string.accountsdk_tip_permission_sd);
                    return;
                } else if (this.mTargetOnPermission != null) {
                    this.mTargetOnPermission.run();
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mWebView != null) {
            this.mWebView.onResume();
        }
    }

    @Override
    public void onStop() {
        AccountSdkLog.debug("onStop");
        super.onStop();
    }

    /**
     * Decides who handles back. For packaged pages (showDialog) or when a web base URL is set, the
     * back event is always dispatched to the page's bridge script. Otherwise the page is asked
     * whether window.APP exists: if it does, the same event is dispatched; if not, native history
     * is used. mWebView must be non-null.
     */
    public final void goBackOrFinish() {
        if ((this.mScriptExtras != null && this.mScriptExtras.showDialog) || !TextUtils.isEmpty(AccountSdkWebViewActivity.getWebBaseUrl())) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("back javascript:WebviewJsBridge.dispatchEvent('_account_backing_dispatch_');");
            }
            this.mWebView.loadUrl("javascript:WebviewJsBridge.dispatchEvent('_account_backing_dispatch_');");
            return;
        }
        this.mWebView.executeJavascriptWithCallback("(typeof window.APP != \"undefined\")", new JsCallback() {
            @Override
            public void onResult(String s) {
                // Boolean.parseBoolean never throws and returns true only for a case-insensitive
                // "true". A null or "undefined" result therefore takes the native path.
                boolean isApp = true;
                try {
                    isApp = Boolean.parseBoolean(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isApp) {
                    if (AbstractAccountSdkWebViewFragment.this.mWebView.canGoBack()) {
                        String url = AbstractAccountSdkWebViewFragment.this.mWebView.getUrl();
                        // Reaching the configured start page counts as the root even when history
                        // remains. The activity is finished instead of stepping back past that
                        // page, and with no history it finishes as well.
                        if (AbstractAccountSdkWebViewFragment.this.mScriptExtras != null && AbstractAccountSdkWebViewFragment.this.mScriptExtras.pageUrl != null && url != null && url.equals(AbstractAccountSdkWebViewFragment.this.mScriptExtras.pageUrl)) {
                            if (AbstractAccountSdkWebViewFragment.this.getActivity() != null) {
                                AbstractAccountSdkWebViewFragment.this.getActivity().finish();
                                return;
                            }
                            return;
                        }
                        AbstractAccountSdkWebViewFragment.this.mWebView.goBack();
                        return;
                    } else if (AbstractAccountSdkWebViewFragment.this.getActivity() != null) {
                        AbstractAccountSdkWebViewFragment.this.getActivity().finish();
                        return;
                    } else {
                        return;
                    }
                }
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug("back " + s);
                }
                AbstractAccountSdkWebViewFragment.this.mWebView.loadUrl("javascript:WebviewJsBridge.dispatchEvent('_account_backing_dispatch_');");
            }
        });
    }

    /**
     * Both read and write external storage are required. The read check applies only from API 16,
     * and 0 is PackageManager.PERMISSION_GRANTED.
     */
    public final boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= 16 && ContextCompat.checkSelfPermission(AppContext.getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            return false;
        }
        return ContextCompat.checkSelfPermission(AppContext.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    /**
     * Returns true only when a WebView exists and had history to pop. In that case it steps back
     * one entry without consulting the page script.
     */
    public boolean tryGoBackInWebView() {
        if (this.mWebView != null && AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.info("----- onBack canGoBack?" + this.mWebView.canGoBack());
        }
        if (this.mWebView != null && this.mWebView.canGoBack()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.info("---- WebView.goBack()");
            }
            this.mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Always claims the back press when a WebView exists, even though goBackOrFinish may finish
     * the activity later from the script callback.
     */
    public boolean handleBackPressed() {
        if (this.mWebView != null) {
            goBackOrFinish();
            return true;
        }
        return false;
    }

    // Known document types open the in-app camera; otherwise the system camera is used
    public final void openCamera(Activity activity, String extra) {
        boolean isLaunchInside = false;
        // Malformed JSON is only logged and falls through to the system camera. An empty extra or
        // an empty type also uses the system camera.
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                String type = jsonObject.optString("type");
                if (!TextUtils.isEmpty(type)) {
                    isLaunchInside = true;
                    // Each document type passes a different second argument to
                    // AccountSdkCameraActivity.start, and all of them pass 368 as the last
                    // argument. The handheld ID card and handheld passport types share a case.
                    switch (type) {
                        case "idcard-front":
                            AccountSdkCameraActivity.start(activity, 1, 368);
                            break;
                        case "idcard-back":
                            AccountSdkCameraActivity.start(activity, 2, 368);
                            break;
                        case "idcard-handheld":
                        case "passport-handheld":
                            AccountSdkCameraActivity.start(activity, 4, 368);
                            break;
                        case "passport":
                            AccountSdkCameraActivity.start(activity, 3, 368);
                            break;
                        case "face":
                            AccountSdkCameraActivity.start(activity, 5, 368);
                            break;
                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (isLaunchInside) {
            return;
        }
        try {
            // The target path is stored in the field before the intent is built, so it is already
            // set when the capture result comes back.
            this.mRequestCameraImagePath = ImageFileUtils.createImagePath();
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(activity, FileProviderHelper.getAuthority(getActivity()), new File(this.mRequestCameraImagePath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(new File(this.mRequestCameraImagePath));
            }
            // "output" is the MediaStore.EXTRA_OUTPUT key. It asks the camera app to write the
            // full-size image to that URI.
            intent.putExtra("output", uri);
            if (Build.VERSION.SDK_INT >= 21) {
                // startActivityIfNeeded returns false when no activity was started. The camera tip
                // is then shown only if the CAMERA permission is missing; otherwise the failure is
                // silent.
                boolean isStartSuccess = activity.startActivityIfNeeded(intent, 680);
                if (!isStartSuccess) {
                    boolean isHasCameraPermission = ContextCompat.checkSelfPermission(AppContext.getContext(), "android.permission.CAMERA") == 0;
                    if (!isHasCameraPermission) {
                        showToastRes(R.string.accountsdk_tip_permission_camera);
                        return;
                    }
                    return;
                }
                return;
            }
            activity.startActivityForResult(intent, 680);
        } catch (Exception e2) {
            // Any failure here, such as no camera app or an unknown FileProvider authority, is
            // logged. It is reported to the user only when the CAMERA permission is missing.
            e2.printStackTrace();
            if (ContextCompat.checkSelfPermission(AppContext.getContext(), "android.permission.CAMERA") != 0) {
                showToastRes(R.string.accountsdk_tip_permission_camera);
            }
        }
    }

    /**
     * Lets the user pick one image through GET_CONTENT with a chooser. The request code depends on
     * type: 370 for handheld ID card or passport, 369 for ID card front or back, and 681 for
     * anything else. The 681 case includes an empty extra, malformed JSON or an unknown type.
     */
    public final void openAlbum(Activity activity, String extra) {
        boolean isShouldCompression = false;
        String type = null;
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                type = jsonObject.optString("type");
                if (!TextUtils.isEmpty(type) && (type.equals("idcard-front") || type.equals("idcard-back"))) {
                    isShouldCompression = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("image/*");
            String strChoose = activity.getString(R.string.accountsdk_choose_file);
            if (!TextUtils.isEmpty(type) && "idcard-handheld".equals(type)) {
                activity.startActivityForResult(Intent.createChooser(intent, strChoose), 370);
            } else if (!TextUtils.isEmpty(type) && "passport-handheld".equals(type)) {
                activity.startActivityForResult(Intent.createChooser(intent, strChoose), 370);
            } else {
                activity.startActivityForResult(Intent.createChooser(intent, strChoose), isShouldCompression ? 369 : 681);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Nothing happens without an attached activity, and when storage is unreadable or short of
     * space only a warning is logged. Without permission, the camera launch is parked in
     * mTargetOnPermission and resumed after the grant, or at once below API 23.
     */
    public final void checkCameraPermission(final String extra) {
        final Activity activity = getActivity();
        if (activity != null) {
            if (!StorageUtils.isExternalStorageReadable() || !StorageUtils.hasMinimumSpace()) {
                AccountSdkLog.warn("\u65e0\u6cd5\u8bfb\u5199\u5b58\u50a8\u5361, \u4e0d\u80fd\u542f\u52a8\u76f8\u673a");
            } else if (!hasStoragePermission()) {
                this.mTargetOnPermission = new Runnable() {
                    @Override
                    public void run() {
                        AbstractAccountSdkWebViewFragment.this.openCamera(activity, extra);
                    }
                };
                requestStoragePermission();
            } else {
                openCamera(activity, extra);
            }
        }
    }

    /**
     * Uses the same gating as checkCameraPermission, but defers openAlbum instead.
     */
    public final void checkAlbumPermission(final String extra) {
        final Activity activity = getActivity();
        if (activity != null) {
            if (!StorageUtils.isExternalStorageReadable() || !StorageUtils.hasMinimumSpace()) {
                AccountSdkLog.warn("\u65e0\u6cd5\u8bfb\u5199\u5b58\u50a8\u5361, \u4e0d\u80fd\u542f\u6253\u5f00\u76f8\u518c");
            } else if (!hasStoragePermission()) {
                this.mTargetOnPermission = new Runnable() {
                    @Override
                    public void run() {
                        AbstractAccountSdkWebViewFragment.this.openAlbum(activity, extra);
                    }
                };
                requestStoragePermission();
            } else {
                openAlbum(activity, extra);
            }
        }
    }

    public final void loadUrlWithExtras(String contentUrl) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("requestURL url=" + contentUrl);
        }
        if (this.mScriptExtras.showDialog) {
            if (!URLUtil.isFileUrl(contentUrl) && !TextUtils.isEmpty(contentUrl) && !URLUtil.isContentUrl(contentUrl)) {
                contentUrl = "file://" + contentUrl;
            }
            this.mWebView.loadPageWithParams(contentUrl, this.mScriptExtras.title, this.mScriptExtras.cookie, null, this.mScriptExtras.closeOnBack ? this.mHeaders : null);
            return;
        }
        // Non-dialog pages load with headers only when closeOnBack is set, which matches the
        // dialog branch.
        this.mWebView.loadPage(contentUrl, this.mScriptExtras.closeOnBack ? this.mHeaders : null);
    }

    public final void requestStoragePermission() {
        Activity activity = getActivity();
        if (activity != null) {
            // Below API 23, permissions are granted at install time, so the pending action runs
            // immediately. Activity.requestPermissions delivers its result to the activity, which
            // must pass it on for this fragment's handler to run.
            if (Build.VERSION.SDK_INT >= 23) {
                if (sStoragePermission == null) {
                    sStoragePermission = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                }
                activity.requestPermissions(sStoragePermission, 9);
            } else if (this.mTargetOnPermission != null) {
                this.mTargetOnPermission.run();
            }
        }
    }

    public void loadRequestedUrl(String url) {
        loadUrlWithExtras(url);
    }

    /**
     * Static entry point used by the bridge. withChecksum true signs the URL, and false passes the
     * parameter map to the signer instead.
     */
    public static String sendRequest(String url, HashMap<String, String> parameters, HashMap<String, String> headers, RequestParams2 requestParams, boolean withChecksum) {
        return executeRequest(url, parameters, headers, requestParams, withChecksum);
    }

    public static void download(String url, String toFilePath, MTCommandScriptListener.DownloadCallback callback) {
        downloadToFile(url, toFilePath, callback);
    }

    /**
     * Returns the response body, or null on any failure or empty body; it never returns an empty
     * string. When requestParams is given, its timeout is applied to the HTTP client before the
     * request is built.
     */
    public static String executeRequest(String requestUrl, HashMap<String, String> parameters, HashMap<String, String> headers, RequestParams2 requestParams, boolean withChecksum) {
        if (requestParams != null) {
            TimeoutConfig timeoutConfig = new TimeoutConfig();
            timeoutConfig.setTimeoutA(requestParams.timeout);
            ApiClient.getHttpClient().applyTimeout(timeoutConfig);
        }
        HttpRequest httpRequest = new HttpRequest();
        String strResponse = "";
        // Changes the caller's map in place, so signing and addParam never see null values. For
        // example, {"a": null} is sent as a="".
        if (parameters != null && !parameters.isEmpty()) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                if (entry.getValue() == null) {
                    entry.setValue("");
                }
            }
        }
        String str = null;
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                String headerKey = header.getKey();
                String headerValue = header.getValue();
                // Remembers the caller's Access-Token while still copying every header, that one
                // included, onto the request.
                if ("Access-Token".equals(headerKey)) {
                    str = headerValue;
                }
                httpRequest.addHeader(headerKey, headerValue);
            }
        }
        // The caller's token, or null, goes to ApiClient.getAccessToken. A non-empty result is
        // added as a further Access-Token header after the caller's headers.
        String accessToken = ApiClient.getAccessToken(str);
        if (!TextUtils.isEmpty(accessToken)) {
            httpRequest.addHeader("Access-Token", accessToken);
        }
        // With withChecksum, the signed URL replaces requestUrl and uses
        // requestParams.extraParams. Otherwise the parameter map is handed to addSignToParams
        // before its entries are copied into the request.
        if (withChecksum) {
            requestUrl = ApiClient.addSignToUrl(requestUrl, accessToken, requestParams != null ? requestParams.extraParams : null, true);
        } else {
            ApiClient.addSignToParams(requestUrl, accessToken, parameters, true);
        }
        httpRequest.setUrl(requestUrl);
        if (parameters != null && !parameters.isEmpty()) {
            for (Map.Entry<String, String> entry2 : parameters.entrySet()) {
                httpRequest.addParam(entry2.getKey(), entry2.getValue());
            }
        }
        // A network or parsing exception is only logged, which leaves strResponse empty so the
        // method returns null.
        try {
            strResponse = ApiClient.getHttpClient().execute(httpRequest).getBody();
        } catch (Exception e) {
            AccountSdkLog.error(e.getMessage());
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug(strResponse);
        }
        if (TextUtils.isEmpty(strResponse)) {
            return null;
        }
        return strResponse;
    }

    /**
     * Downloads to toFilePath, creating missing parent directories first; a path with no parent
     * directory fails when the file does not exist yet. The callback may be null, and it gets
     * exactly one onSuccess or onFailure.
     */
    public static void downloadToFile(final String url, String toFilePath, final MTCommandScriptListener.DownloadCallback callback) {
        HttpRequest httpRequest = new HttpRequest();
        final File file = new File(toFilePath);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        AccountSdkLog.debug(url);
        AccountSdkLog.debug(toFilePath);
        httpRequest.setUrl(url);
        ApiClient.getHttpClient().download(httpRequest, new FileDownloadCallback(toFilePath) {
            @Override
            public void onWriteStart(long offset, long totalLength) {
            }

            @Override
            public void onWriteFinish(long offset, long totalLength, long progressInBytes) {
                AccountSdkLog.debug("onWriteFinish success");
                // After writing, the file is checked against its URL. A failed check deletes the
                // file before reporting failure, so no unvalidated file is left behind.
                if (DownloadValidator.validate(AppContext.getContext(), file, url)) {
                    AccountSdkLog.debug("validate success");
                    if (callback != null) {
                        callback.onSuccess();
                        return;
                    }
                    return;
                }
                AccountSdkLog.debug("validate false");
                if (file.exists()) {
                    AccountSdkLog.debug("validate false " + file.delete());
                }
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(HttpRequest request, int statusCode, Exception exception) {
                AccountSdkLog.debug("error" + exception.toString());
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onWriteProgress(long offset, long totalLength, long progressInBytes) {
            }
        });
    }

    /**
     * Holds the fragment weakly so the WebView's script listener does not keep a destroyed
     * fragment alive. Camera and album commands always return true, even when the fragment has
     * already been collected.
     */
    public static class FragmentBridge implements MTCommandScriptListener {
        public WeakReference<AbstractAccountSdkWebViewFragment> fragmentRef;

        public FragmentBridge(AbstractAccountSdkWebViewFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean onOpenCamera(Context context, String extra) {
            if (this.fragmentRef != null) {
                AbstractAccountSdkWebViewFragment fragment = this.fragmentRef.get();
                if (fragment != null) {
                    fragment.checkCameraPermission(extra);
                    return true;
                }
                return true;
            }
            return true;
        }

        @Override
        public void setLoadingVisible(Context context, boolean show) {
        }

        @Override
        public void onScriptCommand(Context context, String method, String script, int errorCallbackID, MTCommandScriptListener.ResultCallback callback) {
        }

        @Override
        public void setTitleBarVisible(Context context, boolean show) {
        }

        @Override
        public void onSetCookie(Context context, String cookieDomain, String key, String value, String type, MTCommandScriptListener.ResultCallback callback) {
        }

        @Override
        public void onImageSelected(Context context, WebView webView, String selectedImage) {
        }

        @Override
        public void openWebPage(Context context, boolean isInside, String url, String path, WebViewConfig config) {
            AccountSdkExtra extra = new AccountSdkExtra(AccountSdk.getClientAppKey());
            if (isInside) {
                extra.pageUrl = AccountSdkWebViewActivity.buildUrl(url);
                extra.showDialog = true;
                extra.title = AccountSdk.getWebUiName();
                extra.closeOnBack = true;
                extra.cookie = AccountSdk.getH5ZipPath();
            } else {
                extra.pageUrl = url;
                extra.showDialog = false;
            }
            extra.showToolbar = false;
            AccountSdkWebViewActivity.launchForResult((Activity) context, extra, -1);
        }

        @Override
        public String httpGet(Context context, String url, HashMap<String, String> headers, RequestParams2 requestParams) {
            // A GET sends no parameters and signs the URL.
            return AbstractAccountSdkWebViewFragment.sendRequest(url, null, headers, requestParams, true);
        }

        @Override
        public String httpPost(Context context, String url, HashMap<String, String> parameters, HashMap<String, String> headers, RequestParams2 requestParams) {
            // A POST sends the given parameters and signs them rather than the URL.
            return AbstractAccountSdkWebViewFragment.sendRequest(url, parameters, headers, requestParams, false);
        }

        @Override
        public void downloadFile(Context context, String url, String toFilePath, MTCommandScriptListener.DownloadCallback callback) {
            AbstractAccountSdkWebViewFragment.download(url, toFilePath, callback);
        }

        @Override
        public void onSetHeaders(Context context, String host, HashMap<String, String> headers) {
        }

        @Override
        public boolean onOpenAlbum(Context context, String extra) {
            if (this.fragmentRef != null) {
                AbstractAccountSdkWebViewFragment fragment = this.fragmentRef.get();
                if (fragment != null) {
                    fragment.checkAlbumPermission(extra);
                    return true;
                }
                return true;
            }
            return true;
        }

        @Override
        @Deprecated
        public void onLegacyImageSelected(Context context, com.tencent.smtt.sdk.WebView webView, String selectedImage) {
            // The legacy image callback is forwarded to ScriptListenerCallbacks together with this
            // bridge.
            ScriptListenerCallbacks.onLegacyImageSelected(this, context, webView, selectedImage);
        }
    }
}
