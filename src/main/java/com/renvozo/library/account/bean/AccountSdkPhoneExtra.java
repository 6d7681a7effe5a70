/*
 * Carries a phone number and its international country code between Android components as a
 * Parcelable stored in a Bundle under the key "PhoneExtra". putToBundle stores the object as
 * given, while fromBundle and fromIntent return it only when both parts pass a check, so an extra
 * can be written and still read back as null.
 */
package com.renvozo.library.account.bean;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class AccountSdkPhoneExtra implements Parcelable {
    public final String countryCode;
    public final String phone;

    public AccountSdkPhoneExtra(@Nullable String countryCode, @Nullable String phone) {
        this.countryCode = countryCode;
        this.phone = phone;
    }

    /**
     * 国际区号
     *
     * @return 国际区号
     */
    @Nullable
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * 手机号
     *
     * @return 手机号
     */
    @Nullable
    public String getPhone() {
        return phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes countryCode, then phone. The Parcel constructor reads them in the same order, so
        // changing either side alone would swap the two values on the receiving end.
        dest.writeString(this.countryCode);
        dest.writeString(this.phone);
    }

    public static void putToBundle(Bundle bundle, @Nullable AccountSdkPhoneExtra phoneExtra) {
        // Does nothing when either argument is null, so no key is written for a missing extra.
        if (bundle != null && phoneExtra != null) {
            bundle.putParcelable("PhoneExtra", phoneExtra);
        }
    }

    @Nullable
    public static AccountSdkPhoneExtra fromIntent(Intent intent) {
        // A null intent throws NullPointerException here; an intent without extras passes null on,
        // which fromBundle turns into null.
        return fromBundle(intent.getExtras());
    }

    public AccountSdkPhoneExtra(Parcel in) {
        this.countryCode = in.readString();
        this.phone = in.readString();
    }

    @Nullable
    public static AccountSdkPhoneExtra fromBundle(Bundle bundle) {
        if (bundle != null) {
            AccountSdkPhoneExtra phoneExtra = bundle.getParcelable("PhoneExtra");
            if (phoneExtra != null) {
                // Rejects a null or empty country code, the codes "0" and "+0", and a null or
                // empty phone. For example, code "+86" with phone "" returns null, while "+86"
                // with a non-empty phone returns the object.
                if (TextUtils.isEmpty(phoneExtra.getCountryCode())
                        || "0".equals(phoneExtra.getCountryCode())
                        || "+0".equals(phoneExtra.getCountryCode())
                        || TextUtils.isEmpty(phoneExtra.getPhone())
                ) {
                    return null;
                }
                return phoneExtra;
            }
        }
        return null;
    }

    public static final Parcelable.Creator<AccountSdkPhoneExtra> CREATOR = new Creator<AccountSdkPhoneExtra>() {
        @Override
        public AccountSdkPhoneExtra createFromParcel(Parcel source) {
            return new AccountSdkPhoneExtra(source);
        }

        @Override
        public AccountSdkPhoneExtra[] newArray(int size) {
            return new AccountSdkPhoneExtra[size];
        }
    };
}
