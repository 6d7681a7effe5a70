/*
 * Configuration for one platform, filled by the XML loader through its setters. It holds the
 * client package name, Graph API endpoint URLs and two interval values. Each interval has a floor
 * of 10 that is enforced only in the setters.
 */
package com.renvozo.libmtsns.Tencent;

import com.renvozo.libmtsns.framwork.i.PlatformConfig;

public class PlatformTencentConfig extends PlatformConfig {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    @Deprecated
    public static final String QQ_SHARE_CLASS = "com.tencent.mobileqq.activity.JumpActivity";
    public static final long DEFAULT_USER_INTERVAL = 10L;
    public static final long DEFAULT_ALBUM_INTERVAL = 10L;
    public static final String URL_TENCENT_GET_USERINFO = "https://graph.qq.com/user/get_user_info";
    public static final String URL_TENCENT_GET_VIPINFO = "https://graph.qq.com/user/get_vip_info";
    public static final String URL_TENCENT_QZONE_UPLOAD = "https://graph.qq.com/photo/upload_pic";
    public static final String URL_TENCENT_WEIBO_UPLOAD = "https://graph.qq.com/t/add_pic_t";
    public static final String URL_TENCENT_GET_WEIBO_USERINFO = "https://graph.qq.com/user/get_info";
    public static final String URL_TENCENT_GET_ALBUMINFO = "https://graph.qq.com/photo/list_album";
    /**
     * A new instance holds 0 here, not DEFAULT_USER_INTERVAL. Writing this public field directly
     * skips the floor of 10.
     */
    public long UserInterval;
    public long AlbumInterval;

    public long getUserInterval() {
        return this.UserInterval;
    }

    public long getAlbumInterval() {
        return this.AlbumInterval;
    }

    public void setUserInterval(long UserInterval) {
        // Clamped upward: setUserInterval(3) stores 10 and setUserInterval(30) stores 30.
        // setAlbumInterval uses the same floor.
        this.UserInterval = Math.max(UserInterval, 10L);
    }

    public void setAlbumInterval(long AlbumInterval) {
        this.AlbumInterval = Math.max(AlbumInterval, 10L);
    }
}
