/*
 * Hosts the account web pages in a WebView and bridges them to native screens. The page sends
 * requests as custom-scheme URLs to handleCustomUrl, which finds a processor by the URL host and
 * runs it with this fragment as its callback. The callback methods open native pickers, start
 * platform logins or update the two top bars. Results come back through onActivityResult and are
 * sent into the page by loading a javascript: URL that formatJsCall builds. After onCreateView
 * sets up the views, ClientInfoTask gathers client data off the main thread and then sets the
 * headers and loads the requested page.
 */
package com.renvozo.library.account.fragment;

import org.greenrobot.eventbus.EventBus;
import com.renvozo.library.account.event.AccountSdkNoticeEvent;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.bean.AccountSdkCityBean;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkContryBean;
import com.renvozo.library.account.bean.AccountSdkMTAppClientInfo;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.city.activity.AccountSdkChooseCityActivity;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.photocrop.AccountSdkCropExtra;
import com.renvozo.library.account.photocrop.AccountSdkPhotoCropActivity;
import com.renvozo.library.account.protocol.AccountSdkCommandProtocol;
import com.renvozo.library.account.protocol.AccountSdkJsFunAccountSwitch;
import com.renvozo.library.account.protocol.AccountSdkJsFunSelectCountryCodes;
import com.renvozo.library.account.protocol.AccountSdkJsFunSelectDate;
import com.renvozo.library.account.protocol.AccountSdkJsFunSelectRegion;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountSdkLoadingView;
import com.renvozo.library.account.widget.AccountSdkMDTopBarView;
import com.renvozo.library.account.widget.AccountSdkTopBar;
import com.renvozo.library.account.widget.AccountSdkWebView;
import com.renvozo.library.account.yy.MTYYSDK;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

import unnamed.AccountSdk;
import unnamed.AccountSessionManager;
import unnamed.AppContext;
import unnamed.OnYYAuthorizedCallback;
import unnamed.DatePickerUtils;
import unnamed.DisplayUtils;
import unnamed.EuRegionChecker;
import unnamed.FileUtils;
import unnamed.GsonUtils;
import unnamed.ImagePathUtils;
import unnamed.ImageResultHolder;
import unnamed.LoginHandler;
import unnamed.ResourceUtils;
import unnamed.TokenHandler;
import unnamed.TopBarConfig;
import unnamed.UrlHandler;
import unnamed.UserHistoryStore;
import unnamed.WeakTargetTask;

/**
 * 帐户H5页面的WebView Fragment
 */
public class AccountSdkWebViewFragment extends AbstractAccountSdkWebViewFragment implements UrlHandler.Callback, View.OnClickListener {

    public static final String TAG = AccountSdkWebViewFragment.class.getName();
    /**
     * Kept so that onDestroy can cancel the background client-info build if it is still running.
     */
    public ClientInfoTask clientInfoTask;

    /**
     * Shown in place of the WebView while a page loads when showDialog is set. showWebView and
     * onPageLoadError hide it again.
     */
    public AccountSdkLoadingView loadingView;
    /**
     * Both bars are always inflated and given every title update. TopBarConfig.isMdTopBar decides
     * which one can be visible.
     */
    public AccountSdkTopBar topBar;
    public AccountSdkMDTopBarView mdTopBar;

    /**
     * Maps a platform's ordinal to the request code its login was started with. Within this class
     * it is read back only for GOOGLE, in the 9001 branch of onActivityResult.
     */
    public SparseIntArray platformRequestCodes = new SparseIntArray();

    /**
     * Set by onReLogin. While the WebView is still on this exact URL, handleBackPressed returns
     * false, so back closes the screen instead of moving through page history.
     */
    public String reLoginUrl = null;
    /**
     * Set by showWebView and onWebPageFinished. Until it is set, handleBackPressed returns false
     * without checking the page history.
     */
    public boolean pageFinished = false;

    /**
     * Static wrapper so the date picker's anonymous listener can build the same javascript: string
     * as formatJsCall.
     */
    public static String buildJsCommand(AccountSdkWebViewFragment fragment, String key, String value) {
        return fragment.formatJsCall(key, value);
    }

    /**
     * Needs both values to be non-null and the URLs to match exactly. A null reLoginUrl, a null
     * WebView or a null current URL all give false.
     */
    public final boolean isAtReLoginUrl() {
        return reLoginUrl != null && mWebView != null && reLoginUrl.equals(mWebView.getUrl());
    }

    /**
     * Stores the request code under the platform ordinal before handing off, so a later result can
     * be matched to this login. With no web login handler registered, only the code is stored.
     */
    @Override
    public void onSinaLogin(int requestCode) {
        platformRequestCodes.put(AccountSdkPlatform.SINA.ordinal(), requestCode);
        LoginHandler loginHandler = AccountSdk.getWebLoginCallback();
        if (loginHandler != null) {
            loginHandler.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.SINA, requestCode);
        }
    }

    @Override
    public void onFacebookLogin(int requestCode) {
        platformRequestCodes.put(AccountSdkPlatform.FACEBOOK.ordinal(), requestCode);
        LoginHandler loginHandler = AccountSdk.getWebLoginCallback();
        if (loginHandler != null) {
            loginHandler.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.FACEBOOK, requestCode);
        }
    }

    @Override
    public void onYyLogin(int requestCode) {
        // The YY SDK session is logged out before a new authorization starts. Unlike the other
        // platforms, requestCode is not stored in platformRequestCodes.
        MTYYSDK.logout();
        MTYYSDK.authorizeLogin(new OnYYAuthorizedCallback() {

        });
    }

    @Override
    public void onQqLogin(int requestCode) {
        platformRequestCodes.put(AccountSdkPlatform.QQ.ordinal(), requestCode);
        LoginHandler loginHandler = AccountSdk.getWebLoginCallback();
        if (loginHandler != null) {
            loginHandler.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.QQ, requestCode);
        }
    }

    @Override
    public void onGoogleLogin(int requestCode) {
        platformRequestCodes.put(AccountSdkPlatform.GOOGLE.ordinal(), requestCode);
        LoginHandler loginHandler = AccountSdk.getWebLoginCallback();
        if (loginHandler != null) {
            loginHandler.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.GOOGLE, requestCode);
        }
    }

    /**
     * Returns true only after a processor has run. It returns false for an empty URL, a host that
     * matches no command protocol, or a protocol with no processor.
     */
    @Override
    public boolean handleCustomUrl(String url) {
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("---- progressJS " + url);
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Trimming first keeps whitespace around the URL from becoming part of the parsed scheme
        // or host.
        Uri uri = Uri.parse(url.trim());
        AccountSdkCommandProtocol commandProtocol = AccountSdkCommandProtocol.setHost(uri.getHost());
        // This runs before the protocol null check, so a "link" host sets the static flag even
        // when no command matches. It stays set across instances until onDestroy resets it, and
        // onCreateView reads it to decide whether to show the top bar.
        if (!TextUtils.isEmpty(uri.getHost()) && "link".equalsIgnoreCase(uri.getHost())) {
            TopBarConfig.linkPage = true;
        }
        if (commandProtocol == null) {
            return false;
        }

        UrlHandler processor = commandProtocol.getSchemeProcessor();

        if (processor == null) {
            // 不合法的scheme
            return false;
        }

        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("---- progressJS processor=" + processor + " activity=" + getActivity());
        }
        // The callback and URI are set before execute so the processor can call back into this
        // fragment while it runs. onFinish is called only after execute returns.
        processor.setCallback(this);
        processor.setUri(uri);
        processor.execute(uri, getActivity(), mWebView);
        processor.onFinish(uri);
        return true;
    }

    /**
     * Does nothing when there is no WebView or the URL is empty. The javascript: strings built by
     * formatJsCall reach the page through this method.
     */
    public void loadUrl(String url) {
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            AccountSdkLog.logDebug(url);
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void finishActivitySafely() {
        Activity activity = getActivity();
        // Skips activities that are already finishing, so a second request during shutdown has no
        // effect.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Does nothing once the fragment is detached. It falls through to finishFragment only when
     * tryGoBackInWebView reports false, and finishFragment may post a notice instead of finishing.
     */
    @Override
    public void handleBack() {
        if (getActivity() == null) {
            return;
        }
        if (!tryGoBackInWebView()) {
            finishFragment();
        }
    }

    /**
     * Reveals the WebView that onCreateView hid when showDialog was set, and replaces the loading
     * view. It also marks the page as finished for back handling.
     */
    @Override
    public void showWebView() {

        pageFinished = true;

        if (null != mWebView) {
            mWebView.setVisibility(View.VISIBLE);
        }
        if (null != loadingView) {
            loadingView.stop();
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishActivityForBack() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Photo flow: camera (680) or album (681) leads to a crop started with 352, and the 352 result
     * sends the album result into the page. Page-triggered requests use 368 for a camera result
     * sent directly, and 369/370 for an album pick cropped with a fixed box that also returns
     * under 352. The Google result (9001) is handled after the switch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        switch (requestCode) {
            case 680: {//拍照
                if (resultCode == Activity.RESULT_OK) {
                    // Camera results arrive with no data Intent; the image path comes from
                    // mRequestCameraImagePath. An empty path skips the crop step.
                    if (!TextUtils.isEmpty(mRequestCameraImagePath)) {
                        // startPhotoCrop returns without cropping when the activity is gone or the
                        // file does not exist.
                        startPhotoCrop(mRequestCameraImagePath, 352);
                    }
                }
            }
            break;
            case 681: {//相册
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Turns the picked content URI into a file path before the crop step.
                    startPhotoCrop(ImagePathUtils.getPathFromUri(getActivity(), data.getData()), 352);
                }
            }
            break;
            case 352: {//剪切完成
                if (resultCode == Activity.RESULT_OK) {
                    // The crop result is read from ImageResultHolder, which finishFragment clears
                    // when the activity finishes.
                    MTCommandOpenAlbumScript.loadAlbumResults(mWebView, ImageResultHolder.getAlbumResult());
                }
            }
            break;
            case 16: {//选择城市页面结果回调
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Country, province and city are each optional, and a missing part leaves its
                    // fields unset in the JSON. Ids become strings by concatenation, for example
                    // id 86 becomes "86".
                    AccountSdkPlace place = (AccountSdkPlace) data.getSerializableExtra(AccountSdkChooseCityActivity.PLACE_KEY);
                    if (null != place) {
                        AccountSdkCityBean region = new AccountSdkCityBean();
                        if (null != place.country) {
                            region.setCountry(place.country.id + "");
                            region.setCountry_str(place.country.name);
                        }
                        if (null != place.province) {
                            region.setProvince(place.province.id + "");
                            region.setProvince_str(place.province.name);
                        }
                        if (null != place.city) {
                            region.setCity(place.city.id + "");
                            region.setCity_str(place.city.name);
                        }
                        // The region bean is serialised to JSON and passed as the data for the
                        // select-region handler.
                        String globalFunString = formatJsCall(AccountSdkJsFunSelectRegion.handlerCode,
                                GsonUtils.toJson(region));
                        loadUrl(globalFunString);
                    }
                }
            }
            break;
            case 17://区号
                if (resultCode == Activity.RESULT_OK && data != null) {
                    AccountSdkMobileCodeBean codeInfo =
                            (AccountSdkMobileCodeBean) data.getSerializableExtra("MOBILE_CODE_BEAN");
                    if (null != codeInfo) {
                        AccountSdkContryBean country = new AccountSdkContryBean();
                        try {
                            // The dial code must parse as an int, for example "86" becomes 86. A
                            // non-numeric code throws here and is only logged, so nothing is sent
                            // to the page.
                            country.setCountry(Integer.parseInt(codeInfo.getCode()));
                            String globalFunString = formatJsCall(AccountSdkJsFunSelectCountryCodes.handlerCode, GsonUtils.toJson(country));
                            AccountSdkLog.logDebug(globalFunString);
                            loadUrl(globalFunString);
                        } catch (Exception e) {
                            AccountSdkLog.logDebug(e.toString());
                        }
                    }
                }
                break;
            case 368: {//点击网页上的按钮出发拍照事件
                if (resultCode == Activity.RESULT_OK) {
                    MTCommandOpenAlbumScript.loadAlbumResults(mWebView, ImageResultHolder.getCameraResult());
                }
            }
            break;
            case 369: {//点击网页上的按钮出发相册事件
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // As in case 681, a RESULT_OK with no Intent is skipped here.
                    String path = ImagePathUtils.getPathFromUri(getActivity(), data.getData());
                    AccountSdkCropExtra extra = new AccountSdkCropExtra();
                    // Crop box for the page's album request (369): rounded corners, 15dp padding
                    // and this ratio. The cropped image comes back under 352 like the other flows.
                    extra.clipBoxRadius = DisplayUtils.dpToPx(18);
                    extra.clipBoxPadding = (int) DisplayUtils.dpToPx(15);
                    extra.clipBoxRatio = 1.5858823f;
                    extra.clipBoxWidth = DisplayUtils.dpToPxRound(1.5f);
                    AccountSdkPhotoCropActivity.startCropWithExtra(getActivity(), path, extra, 352);
                }
            }
            break;
            case 370: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String path = ImagePathUtils.getPathFromUri(getActivity(), data.getData());
                    AccountSdkCropExtra extra = new AccountSdkCropExtra();
                    // Request 370 uses the same flow as 369 but with square corners, 48dp padding
                    // and a different ratio.
                    extra.clipBoxRadius = DisplayUtils.dpToPx(0);
                    extra.clipBoxPadding = (int) DisplayUtils.dpToPx(48);
                    extra.clipBoxRatio = 0.8368263f;
                    extra.clipBoxWidth = DisplayUtils.dpToPxRound(1.5f);
                    AccountSdkPhotoCropActivity.startCropWithExtra(getActivity(), path, extra, 352);
                }
            }
            break;
            default:
                break;
        }


        // Handled outside the switch. If no Google login code was stored, 0 is passed as the
        // original code, and data is passed on even when it is null.
        if (requestCode == 9001) {
            LoginHandler loginHandler = AccountSdk.getWebLoginCallback();
            if (loginHandler != null) {
                int requestCodeOriginal = platformRequestCodes.get(AccountSdkPlatform.GOOGLE.ordinal(), 0);
                loginHandler.onGoogleActivityResult(getActivity(), mWebView, AccountSdkPlatform.GOOGLE, requestCodeOriginal, data);
            }

        }
    }

    /**
     * Both top bar variants map to the same three actions. Left means back: page history first,
     * otherwise finish. The close button finishes directly. The right title asks the page to
     * switch accounts.
     */
    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }

        int viewId = v.getId();
        if (viewId == AccountSdkMDTopBarView.leftButtonId || viewId == AccountSdkTopBar.LEFT_MENU_RL_ID) {
            if (!handleBackPressed()) {
                finishFragment();
            }
        } else if (viewId == AccountSdkMDTopBarView.rightButtonId || viewId == AccountSdkTopBar.LEFT_MENU_SUB_ID) {
            finishFragment();
        } else if (viewId == AccountSdkMDTopBarView.rightTitleId || viewId == AccountSdkTopBar.RIGHT_TITLE_ID) {
            // The account-switch message is sent only when either bar flags its right title as
            // active, and it carries an empty object.
            if (AccountSdkMDTopBarView.rightTitleActive || AccountSdkTopBar.rightTitleDark) {
                loadUrl(formatJsCall(AccountSdkJsFunAccountSwitch.handlerName, "{}"));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int viewId = R.layout.accountsdk_webview_fragment;
        View rootView = inflater.inflate(viewId, container, false);

        loadingView = (AccountSdkLoadingView) rootView.findViewById(R.id.accountsdk_loading);
        AccountSdkWebView webView = (AccountSdkWebView) rootView.findViewById(R.id.accountsdk_scroll_webview);

        // Drops to a software layer when the config turns hardware acceleration off. A failure
        // here is only printed.
        if (!TopBarConfig.isHardwareAccelerated()) {
            try {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With showDialog set, the WebView stays invisible until showWebView runs. The background
        // colour is applied only for a resource id greater than zero.
        if (mScriptExtras.showDialog) {
            webView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            if (TopBarConfig.getBackgroundColorRes() > 0) {
                View defaultBackgroundColor = rootView.findViewById(R.id.accountsdk_web_root_rl);
                defaultBackgroundColor.setBackgroundColor(ResourceUtils.getColorById(TopBarConfig.getBackgroundColorRes()));
            }
        }

        // An empty session id defaults to the host app key. Any other id counts as a module id,
        // which makes the next line reset the client info and makes buildClientInfo add the module
        // fields.
        if (TextUtils.isEmpty(mScriptExtras.sessionId)) {
            mScriptExtras.sessionId = AccountSdk.getClientAppKey();
        }
        if (!mScriptExtras.sessionId.equals(AccountSdk.getClientAppKey())) {
            AccountSdk.setClientInfo(AccountSdk.getClientAppKey(), AccountSdk.getPlatformName());
        }

        webView.setUseCompatibleMode(true);
        setWebView(webView);

        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        updateBackButtons(webView);

        topBar = (AccountSdkTopBar) rootView.findViewById(R.id.accountsdk_topbar);
        mdTopBar = (AccountSdkMDTopBarView) rootView.findViewById(R.id.accountsdk_topbar_md);

        mdTopBar.setOnLeftClickListener(this);
        mdTopBar.setOnRightClickListener(this);
        mdTopBar.setOnRightTitleClickListener(this);

        // The MD bar sits above the WebView through a BELOW rule, and the login config may
        // customise it. Its final visibility, like the plain bar's in the else branch, depends
        // only on TopBarConfig.linkPage.
        if (TopBarConfig.isMdTopBar()) {
            topBar.setVisibility(View.GONE);
            mdTopBar.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, mdTopBar.getId());
            webView.setLayoutParams(layoutParams);

            TokenHandler loginConfig = AccountSdk.getLoginConfig();
            if (null != loginConfig) {
                loginConfig.customizeTopBar(getActivity(), mdTopBar);
            }

            mdTopBar.setVisibility(TopBarConfig.linkPage ? View.VISIBLE : View.GONE);

        } else {
            mdTopBar.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);
            topBar.setVisibility(TopBarConfig.linkPage ? View.VISIBLE : View.GONE);
        }

        // With the sub menu disabled, both close buttons are hidden for good, because
        // updateBackButtons then changes nothing.
        if (!TopBarConfig.isLeftSubMenuEnabled()) {
            mdTopBar.hideRightButton();
            topBar.hideLeftSubMenu();
        }

        topBar.setOnClickListener(this);
        topBar.setOnClickLeftSubListener(this);
        topBar.setOnClickRighTitleListener(this);

        if (mScriptExtras.transparent) {
            rootView.setVisibility(View.INVISIBLE);
        }

        // The extra string is put in front of the existing user agent with a space between them.
        // For example, extra "X" and agent "Y" give "X Y", and a null agent gives "X ".
        if (!TextUtils.isEmpty(mScriptExtras.extraData)) {
            String orig = webView.getSettings().getUserAgentString();
            if (orig == null) {
                orig = "";
            }
            webView.getSettings().setUserAgentString(mScriptExtras.extraData + " " + orig);
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logInfo("origAgent => " + orig);
                AccountSdkLog.logInfo("final agent => " + webView.getSettings().getUserAgentString());
            }
        }

        // The page URL is loaded only when this task finishes (in onPostTarget), so the first
        // request already carries the client-info headers.
        clientInfoTask = new ClientInfoTask(this, mScriptExtras);
        clientInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return rootView;
    }

    /**
     * The task is cancelled with interruption allowed. The static linkPage flag is reset so the
     * next instance does not inherit it, and the temporary access token is overwritten with an
     * empty string.
     */
    @Override
    public void onDestroy() {
        if (clientInfoTask != null) {
            clientInfoTask.cancel(true);
            clientInfoTask = null;
        }
        if (loadingView != null) {
            loadingView.stop();
        }
        if (topBar != null) {
            topBar.release();
        }
        AccountSdkCommandProtocol.clearCallBack();
        LoginHandler callback = AccountSdk.getWebLoginCallback();
        if (callback != null) {
            callback.onActivityDestroy(getActivity());
        }
        TopBarConfig.linkPage = false;
        AccountSessionManager.saveTempAccessToken(getActivity(), "");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // start2 is called only while the loading view is still visible, that is, when the page
        // has not yet been shown.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.start2();
        }
    }

    /**
     * The next finishFragment call then posts notice 5002 instead of finishing, and the flag is
     * cleared.
     */
    @Override
    public void markFinishOnExit() {
        mKeepHistory = true;
    }

    /**
     * Stores the current URL so back presses on that page close the screen, and clears history so
     * back cannot return to earlier pages.
     */
    @Override
    public void onReLogin() {

        mClearHistoryOnFinish = true;
        if (mWebView != null) {
            reLoginUrl = mWebView.getUrl();
            // A URL containing "refer" keeps mClearHistoryOnFinish false; any other URL, or a
            // WebView with no URL, leaves it true.
            if (reLoginUrl != null && reLoginUrl.contains("refer")) {
                mClearHistoryOnFinish = false;
            }
            mWebView.clearHistory();
        }
        AccountSdkLog.logDebug("mIsReLogin true");
    }

    @Override
    public boolean handleBackPressed() {
        // When throttle(300L) reports true, the press is consumed (true) and nothing else runs.
        if (AccountSdkBaseFragment.throttle(300L)) {
            return true;
        }

        if (!pageFinished) {
            return false;
        }

        // False at the re-login URL, so the caller finishes instead of navigating. Otherwise the
        // base class decides.
        return !isAtReLoginUrl() && super.handleBackPressed();
    }

    @Override
    public void onPageLoadError() {
        // Only the loading view is hidden. With showDialog set, the WebView keeps the INVISIBLE
        // state from onCreateView.
        if (loadingView != null) {
            loadingView.stop();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * getActivity() is not checked here. onClick and handleBack check it for null before calling,
     * and any new caller must do the same.
     */
    public void finishFragment() {
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("----- finishActivity");
        }
        // With mKeepHistory set, the first exit posts result 5002 and clears the flag instead of
        // finishing; the next exit finishes.
        if (mKeepHistory) {
            mKeepHistory = false;
            EventBus.getDefault().post(new AccountSdkNoticeEvent(getActivity(), "5002", ""));
        } else {
            getActivity().finish();
            ImageResultHolder.clearResults();
        }
    }

    /**
     * The extra is stored under the key "AccountSdkExtra", the simple class name.
     */
    public static AccountSdkWebViewFragment newInstance(final AccountSdkExtra extra) {
        AccountSdkWebViewFragment fragment = new AccountSdkWebViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(AccountSdkExtra.class.getSimpleName(), extra);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPageTitle(String pageTitle) {
        // Both bars get the title, whichever of them is visible.
        topBar.setTitle(pageTitle);
        mdTopBar.setTitle(pageTitle);
    }

    @Override
    public void saveAccountData(String uid, String username, String avatar) {
        // The account data goes to the shared history store that buildClientInfo later reads as
        // the switch-account list.
        UserHistoryStore.updateAccountListFromJson(uid, username, avatar);
    }

    @Override
    public void updateTopBarInfo(String styleName, String rightTitle, String titleStr) {
        // Both bar variants are updated, so switching bar style keeps the right title in step.
        topBar.updateRightTitle(styleName, rightTitle, titleStr);
        mdTopBar.setRightTitle(styleName, rightTitle, titleStr);
    }

    /**
     * Expects "yyyy-MM-dd" and reads it by fixed positions, with the month converted to 0-based.
     * For example, "1990-05-17" gives 1990, 4 and 17. A null or empty string opens on today.
     * Because the day is parsed last, any parse failure leaves all three values at today.
     */
    @Override
    public void showDatePicker(String string) {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DATE);
        if (null != string) {
            try {
                if (!string.equalsIgnoreCase("")) {
                    year = Integer.parseInt(string.substring(0, 4));
                    monthOfYear = Integer.parseInt(string.substring(5, 7)) - 1;
                    dayOfMonth = Integer.parseInt(string.substring(8));
                }
            } catch (Exception e) {
                year = calendar.get(Calendar.YEAR);
                monthOfYear = calendar.get(Calendar.MONTH);
            }
        }
        DatePickerUtils.showDatePicker(getActivity(), year, monthOfYear, dayOfMonth,
                new DatePickerUtils.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        String dateStr = year + "-" + DatePickerUtils.formatMonthDay(month, day, "-");
                        //----选择日期后不能大于当前的时间----
                        String now = calendar.get(Calendar.YEAR) + "-" + DatePickerUtils.formatMonthDay(calendar.get
                                (Calendar.MONTH) + 1, calendar.get(Calendar.DATE), "-");
                        // The dates are compared as strings. A date after today shows a toast and
                        // sends nothing. Otherwise the page receives an object literal such as
                        // {date:'1990-05-17'}, which formatJsCall inserts as is.
                        if (dateStr.compareTo(now) > 0) {
                            showToastRes(R.string.accountsdk_please_set_legal_date);
                        } else {
                            String jsonResult = "{date:'" + dateStr + "'}";
                            loadUrl(buildJsCommand(AccountSdkWebViewFragment.this, AccountSdkJsFunSelectDate.handlerCode, jsonResult));
                        }
                    }
                });
    }

    @Override
    public void onWechatLogin(int requestCode) {
        platformRequestCodes.put(AccountSdkPlatform.WECHAT.ordinal(), requestCode);
        LoginHandler loginHandler = AccountSdk.getWebLoginCallback();
        if (loginHandler != null) {
            loginHandler.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.WECHAT, requestCode);
        }
    }

    @Override
    public void openMobileCodePage(String json) {
        // The chosen code comes back in onActivityResult under request code 17.
        startActivityForResult(new Intent(getActivity(), AccountSdkMobilePhoneCodeActivity.class), 17);
    }

    @Override
    public void openCityPicker(String func, String data, String data2) {
        Intent intent = new Intent(getActivity(), AccountSdkChooseCityActivity.class);
        // The chosen place comes back in onActivityResult under request code 16.
        startActivityForResult(intent, 16);
    }


    /**
     * The close buttons are shown only when the WebView has history to go back to. With the sub
     * menu disabled, nothing changes.
     */
    public final void updateBackButtons(WebView webView) {
        if (TopBarConfig.isLeftSubMenuEnabled()) {
            if (webView.canGoBack()) {
                topBar.showLeftSubMenu();
                mdTopBar.showRightButton();
            } else {
                mdTopBar.hideRightButton();
                topBar.hideLeftSubMenu();
            }
        }
    }

    /**
     * Returns without cropping when the fragment is detached or the file does not exist, so the
     * page gets no result.
     */
    public final void startPhotoCrop(String path, int cropRequestCode) {
        if (getActivity() == null) {
            return;
        }
        if (!FileUtils.existsFile(path)) {
            return;
        }
        AccountSdkPhotoCropActivity.startCrop(getActivity(), path, cropRequestCode);
    }

    /**
     * 页面load完成
     */
    @Override
    public void onWebPageFinished(WebView view, String url) {
        // The title comes from the loaded page unless showDialog is set. The back buttons are
        // refreshed on every finished load.
        pageFinished = true;
        updateBackButtons(view);

        if (view != null && !mScriptExtras.showDialog) {
            topBar.setTitle(view.getTitle());
            mdTopBar.setTitle(view.getTitle());
        }
    }

    @Override
    public String getProtocolScheme() {
        // URLs with this scheme are the ones handed to handleCustomUrl.
        return "mtcommand";
    }

    /**
     * Example: handler "42" with data "{}" gives javascript:WebviewJsBridge.postMessage({handler:
     * 42,data: {}});. Handler "switch" becomes "switch" in quotes, and a null handler becomes the
     * text null.
     */
    public final String formatJsCall(String handler, String responseData) {

        // responseData is inserted raw, so it must be a valid JavaScript expression; handler is
        // inserted bare when it is all digits (or absent) and quoted otherwise, so it stays a value.
        if (handler != null && !handler.matches("\\d+")) {
            handler = JSONObject.quote(handler);
        }
        return "javascript:WebviewJsBridge.postMessage({handler: " + handler + ",data: " + responseData + "});";
    }


    /**
     * Gathers client data on the thread pool. onPostTarget then receives the fragment and, if it
     * is an AccountSdkWebViewFragment, sets the headers and loads the page.
     */
    public static class ClientInfoTask extends WeakTargetTask<Fragment, Void, Void, Boolean> {

        public AccountSdkExtra extra;
        public HashMap<String, String> jsData;

        public ClientInfoTask(Fragment fragment, AccountSdkExtra extra) {
            super(fragment);
            this.extra = extra;
        }

        /**
         * With a null extra, jsData stays null, and onPostTarget later skips both the headers and
         * the load.
         */
        @Override
        public Boolean doInBackground(Void... voids) {
            if (extra != null) {
                long t = System.currentTimeMillis();
                jsData = buildClientInfo(extra.sessionId);
                AccountSdkLog.logDebug("init js data time " + (System.currentTimeMillis() - t));
            }
            return true;
        }

        @Override
        public void onPostTarget(@NonNull Fragment fragment, Boolean aBoolean) {
            if (fragment instanceof AccountSdkWebViewFragment && extra != null) {
                AccountSdkWebViewFragment webViewFragment = (AccountSdkWebViewFragment) fragment;
                webViewFragment.setHeaders(jsData);
                webViewFragment.loadRequestedUrl(extra.pageUrl);
            }
        }

        /**
         * Returns language, env and a fixed platform "2", plus clientInfo and clientConfigs
         * serialised as JSON strings.
         */
        public final HashMap<String, String> buildClientInfo(String cid) {
            HashMap<String, String> params = new HashMap<>();
            params.put("language", AccountLanauageUtil.getLanguageCode());
            params.put("env", AccountSdk.getAppId() + "");
            params.put("platform", "2");

            AccountSdkMTAppClientInfo client = new AccountSdkMTAppClientInfo();
            client.setClient_id(AccountSdk.getClientAppKey());
            client.setClient_secret(AccountSdk.getPlatformName());
            client.setAccess_token(AccountSdk.getAccessToken());
            client.setVersion(EuRegionChecker.getVersionName());
            client.setSdk_version(AccountSdk.getSdkKey());
            client.setOs_type("android");
            client.setExpires_at(AccountSdk.getExpiresAt());
            client.setRefresh_token(AccountSdk.getRefreshToken());
            client.setRefresh_expires_at(AccountSdk.getRefreshExpiresAt());
            client.setGid(EuRegionChecker.getGid());
            client.setClient_supports(AccountSdk.getIdentityAuthMethods());
            client.setClient_channel_id(AccountSdk.getSessionToken());
            String lang = AccountLanauageUtil.getLanguageCode();
            client.setClient_language(lang);
            client.setDevice_id(EuRegionChecker.getDeviceId(AppContext.getContext(), ""));
            client.setUid(AccountSdk.getIdEx());

            // A cid other than the host app key marks a module session, so both the host id and
            // the module id are sent.
            if (!AccountSdk.getClientAppKey().equals(cid)) {
                client.setHost_client_id(AccountSdk.getClientAppKey());
                client.setModule_client_id(cid);
                client.setModule_client_secret(AccountSdk.getPlatformName());
            }
            // isDebug comes from isDebug() when logged in and from isReleaseMode() otherwise. The
            // device and network fields below are added only outside the EU region or when that
            // value is true.
            boolean isDebug = AccountSdk.isLoggedIn() ? AccountSdk.isDebug() : AccountSdk.isReleaseMode();
            boolean canRunExpensiveTask = !EuRegionChecker.isEuRegion() || isDebug;
            if (canRunExpensiveTask) {
                client.setClient_network(EuRegionChecker.getNetworkType(AppContext.getContext()));
                client.setClient_operator(EuRegionChecker.getOperatorName(AppContext.getContext()));
                client.setImei(EuRegionChecker.getDeviceId(AppContext.getContext(), ""));
                client.setAndroid_id(EuRegionChecker.getAndroidId(AppContext.getContext()));
                client.setClient_model(EuRegionChecker.getModel());
                client.setDevice_name(EuRegionChecker.getDeviceName());
                client.setClient_os(EuRegionChecker.getOsType());
                client.setIccid(EuRegionChecker.getIccid(AppContext.getContext(), ""));
            }

            String loginHistory = UserHistoryStore.getHistoryUserJson();
            // The stored history is parsed as a JSON array. Malformed or non-array text is ignored
            // and the field stays unset.
            if (!TextUtils.isEmpty(loginHistory)) {
                try {
                    JsonElement loginUserJsonElement = new JsonParser().parse(loginHistory);
                    client.setClient_login_history(loginUserJsonElement.getAsJsonArray());
                } catch (Exception ignore) {
                }
            }

            String switchAccountList = UserHistoryStore.getUserInfoJson();
            // Same handling as the login history: only a valid JSON array is sent.
            if (!TextUtils.isEmpty(switchAccountList)) {
                try {
                    JsonElement switchAccountListJsonElement = new JsonParser().parse(switchAccountList);
                    client.setClient_switch_account_list(switchAccountListJsonElement.getAsJsonArray());
                } catch (Exception ignore) {
                }
            }

            int statusBarHeight = DisplayUtils.getStatusBarHeight(AppContext.getContext());
            int titleBarHeight = AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.accountsdk_top_bar_height);
            titleBarHeight = DisplayUtils.pxToDp(titleBarHeight);
            // Both heights are sent in dp. A status bar height of 0 px is sent as 20 instead.
            client.setStatus_bar_height(statusBarHeight == 0 ? 20 : DisplayUtils.pxToDp(statusBarHeight));
            client.setTitle_bar_height(titleBarHeight);

            params.put("clientInfo", GsonUtils.toJson(client));
            params.put("clientConfigs", GsonUtils.toJson(AccountSdkClientConfigs.getInstance()));

            return params;
        }
    }
}
