/*
 * Parcelable bundle of settings for the account web view: which page to load, how the page looks,
 * the session id and extra data to return to the page. It is built in one of two ways. The first
 * takes a session id and derives baseUrl from the SDK's web UI module. The second rebuilds every
 * field from a Parcel. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, with each boolean stored as one byte.
 */
package com.renvozo.library.account.activity;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AccountSdk;
import unnamed.WebH5ModuleUtils;

/**
 * AccountSdkWebViewActivity配置参数
 */
public class AccountSdkExtra implements Parcelable {

    /**
     * Android uses CREATOR to rebuild instances from a Parcel, for example when the launched
     * activity reads its Intent extra.
     */
    public static final Creator<AccountSdkExtra> CREATOR = new Creator<AccountSdkExtra>() {
        @Override
        public AccountSdkExtra createFromParcel(Parcel in) {
            return new AccountSdkExtra(in);
        }

        @Override
        public AccountSdkExtra[] newArray(int size) {
            return new AccountSdkExtra[size];
        }
    };

    /**
     * H5页面类型
     */
    public int type = -1;

    /**
     * H5页面基础链接
     */
    public String baseUrl;

    /**
     * H5页面链接
     */
    public String pageUrl;

    /**
     * 页面会显示加载框
     */
    public boolean showDialog;

    /**
     * 页面顶部显示的title
     */
    public String title;

    /**
     * 页面初始化的Cookie
     */
    public String cookie;

    /**
     * 返回H5时自动关闭当前Activity
     */
    public boolean closeOnBack = true;

    /**
     * 会话Id
     */
    public String sessionId;

    /**
     * 透明背景，使用 {@link com.renvozo.library.account.activity.AccountSdkWebViewTransActivity} 打开
     */
    public boolean transparent = false;

    /**
     * 展示顶部 TopBar 信息提示
     */
    public boolean showToolbar = true;

    /**
     * 带回H5的额外业务信息字段
     */
    public String extraData;

    /**
     * Only sessionId and baseUrl are set here. The other fields keep their defaults: type -1,
     * closeOnBack and showToolbar true, and the rest false or null.
     */
    public AccountSdkExtra(String fixedSessionId) {
        this.sessionId = fixedSessionId;
        baseUrl = createBaseUrl();
    }

    public static String createBaseUrl() {
        return WebH5ModuleUtils
            .getModularFilePath(AccountSdk.getWebUiName(), AccountSdk.getIndexPage());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is int, three strings, byte, two strings, byte, string, two bytes, string.
        // The Parcel constructor must read in exactly this order.
        dest.writeInt(type);
        dest.writeString(baseUrl);
        dest.writeString(pageUrl);
        // A boolean becomes the byte 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte((byte) (showDialog ? 1 : 0));
        dest.writeString(title);
        dest.writeString(cookie);
        dest.writeByte((byte) (closeOnBack ? 1 : 0));
        dest.writeString(sessionId);
        dest.writeByte((byte) (transparent ? 1 : 0));
        dest.writeByte((byte) (showToolbar ? 1 : 0));
        dest.writeString(extraData);
    }

    /**
     * Reads fields in the same sequence writeToParcel wrote them. A field added or moved in only
     * one of the two methods makes every later field read shifted data.
     */
    public AccountSdkExtra(Parcel in) {
        type = in.readInt();
        baseUrl = in.readString();
        pageUrl = in.readString();
        showDialog = in.readByte() != 0;
        title = in.readString();
        cookie = in.readString();
        closeOnBack = in.readByte() != 0;
        sessionId = in.readString();
        transparent = in.readByte() != 0;
        showToolbar = in.readByte() != 0;
        extraData = in.readString();
    }
}
