/*
 * Maps each bridge command host string to the UrlHandler subclass that serves it, and creates at
 * most one handler per command, on first request, then reuses it. Callers resolve an incoming host
 * with setHost, then ask that constant for getSchemeProcessor. clearCallBack walks all constants
 * and releases whichever handlers were created. Because each constant is a single process-wide
 * value, every web view that sends the same host shares the cached handler.
 */
package com.renvozo.library.account.protocol;

import androidx.annotation.Nullable;

import unnamed.RemoveAccountUrlHandler;
import unnamed.ReadyShowWebViewHandler;
import unnamed.ReloginHandler;
import unnamed.SafetyIgnoredHandler;
import unnamed.ShowWebViewHandler;
import unnamed.LoginCloseHandler;

import unnamed.UrlHandler;

/**
 * 账号命令协议：host 与对应处理类的映射，处理类在首次使用时创建。
 */
public enum AccountSdkCommandProtocol {

    LOGIN_AUTHORIZATION("accountLoginAuth", AccountSdkJsFunLoginAuth.class),
    LOGIN_CONNECTED("accountLoginConnect", AccountSdkJsFunLoginConnected.class),
    WEBVIEW_TITLE("accountSetWebViewTitle", AccountSdkJsFunWebViewTitle.class),
    ACCOUNT_SWITCH("accountSetTitleBarRightButton", AccountSdkJsFunAccountSwitch.class),
    ACCOUNT_UPDATE("accountUpdateAccountList", AccountSdkJsFunAccountUpdate.class),
    LOGIN_CLOSE_WEBVIEW("accountCloseWebView", LoginCloseHandler.class),
    LOGOUT("accountLogout", RemoveAccountUrlHandler.class),
    REFRESH_TOKEN("accountRefreshAccessToken", AccountSdkJsFunRefreshToken.class),

    SELECT_COUNTRY_CODE("accountSelectCountryCallingCodes", AccountSdkJsFunSelectCountryCodes.class),
    SELECT_REGION("accountSelectRegion", AccountSdkJsFunSelectRegion.class),
    SELECT_DATE("accountSelectDate", AccountSdkJsFunSelectDate.class),
    /**
     * 重新登录
     */
    RELOGIN("accountRelogin", ReloginHandler.class),
    THIRD_AUTH_FAILED("accountThirdPartyAccountAuthFailed", AccountSdkJsThirdAuthFaild.class),
    SHOW_WEBVIEW("accountNeedShowWebView", ShowWebViewHandler.class),
    JS_BACK("accountBacking", AccountSdkJsBackContinue.class),
    SAFETY_VERIFIED("accountSafetyVerified", AccountSdkJsSafetyVerified.class),
    SAFETY_VERIFIED_SUBMITED("accountSafetyVerifiySubmited", AccountSdkJsSafetyVerifiySubmited.class),
    SAFETY_VERIFIED_IGNORED("accountSafetyVerifyUserIgnored", SafetyIgnoredHandler.class),
    ACCOUNT_NOTICE("accountNotice", AccountSdkJsFunAccountNotice.class),
    ACCOUNT_UNBIND_PLATFORM("accountThirdPartyAccountUnbind", AccountSdkThirdPartyAccountUnbind.class),
    ACCOUNT_READY_SHOW_WEBVIEW("accountReadyShowWebView", ReadyShowWebViewHandler.class),
    ACCOUNT_OPEN_ZM_CERT("accountOpenZmxy", AccountSdkJsOpenZMCert.class),
    ACCOUNT_OPEN_WZ_CERT("accountOpenWeBankAuth", AccountSdkJsOpenWZCert.class),
    ACCOUNT_LOGIN("accountLogin", AccountSdkJsFunLogin.class),
    ACCOUNT_OPEN_WEBVIEW("accountOpenWebView", AccountSdkJsFunOpenWebView.class),
    ACCOUNT_GET_REGISTERRESPONSE("accountGetRegisterResponse", AccountSdkJsFunGetRegisterResponse.class),
    ACCOUNT_LOCALSTORAGESET("localstorageset", AccountSdkJsFunLocalstorageset.class),
    ACCOUNT_BIND_PHONE("accountOpenBindPhone", AccountSdkJsFunBindPhone.class);


    /**
     * Command name matched against the incoming host, ignoring case.
     */
    public String mHost;

    /**
     * Handler class instantiated by reflection; it needs an accessible no-argument constructor or
     * creation fails.
     */
    public Class<? extends UrlHandler> mSchemeProcessorCls;

    /**
     * Lazily created handler cached on this constant; it stays null until getSchemeProcessor
     * succeeds.
     */
    public UrlHandler mSchemeProcessor;

    AccountSdkCommandProtocol(String host, Class<? extends UrlHandler> schemeProcessorCls) {
        this.mHost = host;
        this.mSchemeProcessorCls = schemeProcessorCls;
    }

    /**
     * Calls unbindCallBack on every constant; constants whose handler was never created are
     * skipped by that method's null check.
     */
    public static void clearCallBack() {
        for (AccountSdkCommandProtocol value : values()) {
            value.unbindCallBack();
        }
    }

    /**
     * Linear, case-insensitive lookup over all constants: for example "ACCOUNTNOTICE" returns
     * ACCOUNT_NOTICE, an unknown host returns null, and a null host throws on toLowerCase.
     */
    public static AccountSdkCommandProtocol setHost(String host) {
        for (AccountSdkCommandProtocol value : values()) {
            if (value.mHost.toLowerCase().equals(host.toLowerCase())) {
                return value;
            }
        }
        return null;
    }

    public
    @Nullable
    UrlHandler getSchemeProcessor() {
        if (mSchemeProcessor != null) {
            return mSchemeProcessor;
        }
        if (mSchemeProcessorCls != null) {
            // If newInstance throws, the error is printed, the field stays null and null is
            // returned, so the next call tries again.
            try {
                mSchemeProcessor = mSchemeProcessorCls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mSchemeProcessor;
    }


    /**
     * Releases the cached handler but keeps the reference, so a later getSchemeProcessor returns
     * that same instance.
     */
    public void unbindCallBack() {
        if (mSchemeProcessor != null) {
            mSchemeProcessor.release();
        }
    }
}
