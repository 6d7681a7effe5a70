/*
 * Parcelable pair of optional strings for an account platform web page. indexUrl defaults to the
 * index.html path inside the SDK's web UI module, and data holds free-form extra content. Both
 * strings are written and read in the same order, indexUrl then data.
 */
package com.renvozo.library.account.activity;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AccountSdk;
import unnamed.WebH5ModuleUtils;

/**
 * 账号平台Web UI页面配置参数
 */
public class AccountSdkPlatExtra implements Parcelable {

    public static final Creator<AccountSdkPlatExtra> CREATOR = new Creator<AccountSdkPlatExtra>() {
        @Override
        public AccountSdkPlatExtra createFromParcel(Parcel in) {
            return new AccountSdkPlatExtra(in);
        }

        @Override
        public AccountSdkPlatExtra[] newArray(int size) {
            return new AccountSdkPlatExtra[size];
        }
    };

    /**
     * index.html 选填
     */
    public String indexUrl;

    /**
     * 附加数据 选填
     */
    public String data;

    /**
     * The no-argument constructor fills in the default index path, and data stays null until the
     * caller sets it.
     */
    public AccountSdkPlatExtra() {
        indexUrl = WebH5ModuleUtils.getModularFilePath(AccountSdk.getWebUiName(), "index.html");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(indexUrl);
        dest.writeString(data);
    }

    /**
     * Must read indexUrl and then data, matching writeToParcel.
     */
    public AccountSdkPlatExtra(Parcel in) {
        indexUrl = in.readString();
        data = in.readString();
    }
}
