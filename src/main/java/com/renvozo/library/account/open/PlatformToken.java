package com.renvozo.library.account.open;

import com.renvozo.library.account.bean.AccountSdkBaseBean;

/**
 * What a third-party platform gave for the user (AccountSdk.openPlatformLogin): its access token
 * (or auth code), expiry, refresh token and, for YY, the user id.
 */
public class PlatformToken extends AccountSdkBaseBean {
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

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getYyUid() {
        return yyUid;
    }

    public void setYyUid(long yyUid) {
        this.yyUid = yyUid;
    }
}
