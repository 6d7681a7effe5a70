/*
 * Platform configuration adding an app secret, a thumbnail size with a floor of 20 and a user
 * interval with a floor of 10. It is filled by the XML loader through its setters.
 */
package com.renvozo.libmtsns.Weixin;

import com.renvozo.libmtsns.framwork.i.PlatformConfig;

import unnamed.MtSecretEncoder;

public class PlatformWeixinConfig extends PlatformConfig {
    public static final String WEIXIN_PACKAGE = "com.tencent.mm";

    public static final String WEIXIN_SCOPE = "snsapi_userinfo";

    public static final long DEFAULT_USER_INTERVAL = 10L;

    public static final int DEFAULT_THUMBNAILSIZE = 20;

    public long UserInterval;

    public String AppSecret;

    /**
     * Starts at 20, while UserInterval starts at 0 until its setter runs.
     */
    public int ThumbnailSize = 20;

    public String getAppSecret() {
        // Returns the stored secret passed through MtSecretEncoder.encode with false, so the
        // result may differ from what setAppSecret stored.
        return MtSecretEncoder.encode(this.AppSecret, false);
    }

    public int getThumbnailSize() {
        return this.ThumbnailSize;
    }

    public long getUserInterval() {
        return this.UserInterval;
    }

    public void setAppSecret(String AppSecret) {
        this.AppSecret = AppSecret;
    }

    public void setThumbnailSize(int ThumbnailSize) {
        // setThumbnailSize(5) stores 20 and setThumbnailSize(64) stores 64.
        this.ThumbnailSize = Math.max(ThumbnailSize, 20);
    }

    public void setUserInterval(long UserInterval) {
        this.UserInterval = Math.max(UserInterval, 10L);
    }
}
