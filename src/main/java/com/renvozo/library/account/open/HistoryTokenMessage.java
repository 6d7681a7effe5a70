/*
 * Holds a saved access token and refresh token together with three long values, as a plain bean
 * extending AccountSdkBaseBean.
 */
package com.renvozo.library.account.open;

import androidx.annotation.Keep;

import com.renvozo.library.account.bean.AccountSdkBaseBean;

@Keep
public class HistoryTokenMessage extends AccountSdkBaseBean {

    public String access_token;
    /**
     * All three long values start at 0 until set, and nothing checks how they relate to each
     * other.
     */
    public long expires_at;
    public long refresh_expires_at;
    public long refresh_time;
    public String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public long getRefresh_expires_at() {
        return refresh_expires_at;
    }

    public long getRefresh_time() {
        return refresh_time;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpires_at(long expires_at) {
        this.expires_at = expires_at;
    }

    public void setRefresh_expires_at(long refresh_expires_at) {
        this.refresh_expires_at = refresh_expires_at;
    }

    public void setRefresh_time(long refresh_time) {
        this.refresh_time = refresh_time;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
