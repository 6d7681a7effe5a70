/*
 * Bean built on AccountSdkBaseBean that holds an access token, an expiry kept as a string, a
 * refresh token and a numeric yyUid, which stays 0 unless it is assigned.
 */
package com.renvozo.library.account.open;

import com.renvozo.library.account.bean.AccountSdkBaseBean;

/**
 * What a third-party platform gave for the user (AccountSdk.openPlatformLogin): its access token
 * (or auth code), expiry, refresh token and, for YY, the user id.
 */
public class PlatformToken extends AccountSdkBaseBean {
    /**
     * Only accessToken has a setter; expiresIn, refreshToken and yyUid can be set only through
     * their public fields.
     */
    public String accessToken;
    public String expiresIn;
    public String refreshToken;
    public long yyUid;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getYyUid() {
        return yyUid;
    }
}
