/*
 * Holds the settings a host app builds before push initialization starts; each setter returns the
 * same object so calls can be chained, and the finished object is passed to initAsync, which hands
 * it to PushControl. The fields are public, so a caller can also assign values directly and skip
 * the setters. setOpenTest is the one exception that writes nothing here: it sets a static flag on
 * the API class, so it takes effect at once for every options object.
 */
package com.renvozo.pushkit.sdk;

import android.util.Log;

import com.renvozo.pushkit.sdk.info.PushChannel;

import java.util.LinkedList;
import java.util.List;

/**
 * 初始化参数
 *
 */
@SuppressWarnings("unused")
public class InitOptions {
    public long uid;
    public String gid;
    public String imei;
    public String appLang; //app内部语言，非系统语言
    public String country;
    public String flavor;
    public boolean showLog;
    public boolean useHttpSig = false;//默认false
    /**
     * addLazyInit keeps this list free of duplicates, but code that adds to the public field or
     * the returned list directly is not checked.
     */
    public List<PushChannel> listLazyInit = new LinkedList<>();
    /**
     * Both hours start at -1 and change together only through setEnableNotificationHours; nothing
     * here checks their range or their order.
     */
    public int startHour = -1;//开始小时数
    public int endHour = -1;//结束小时数

    public InitOptions() {
    }

    public InitOptions addLazyInit(PushChannel channel) {
        // contains compares with equals, so adding the same channel twice leaves a single entry.
        if (!listLazyInit.contains(channel)) {
            listLazyInit.add(channel);
        }
        return this;
    }

    public String getAppLang() {
        return appLang;
    }

    public String getCountry() {
        return country;
    }

    public int getEndHour() {
        return endHour;
    }

    public String getFlavor() {
        return flavor;
    }

    public String getGID() {
        return gid;
    }

    public String getImei() {
        return imei;
    }

    public List<PushChannel> getLazyInitList() {
        // Returns the live list, not a copy, so changes made through it affect these options.
        return listLazyInit;
    }

    public boolean getShowLog() {
        // Logging is on if the flag was set or the platform log level for tag pushkit.mlog is
        // VERBOSE, so a device-side log setting can turn it on without changing this object.
        return showLog || Log.isLoggable("pushkit.mlog", Log.VERBOSE);
    }

    public int getStartHour() {
        return startHour;
    }

    public long getUid() {
        return uid;
    }

    public boolean isUseHttpSig() {
        return useHttpSig;
    }

    /**
     * 设置app内部语言
     *
     * @param appLang String
     */
    public InitOptions setAppLang(String appLang) {
        this.appLang = appLang;
        return this;
    }

    public InitOptions setCountry(String country) {
        this.country = country;
        return this;
    }

    public InitOptions setEnableNotificationHours(int startHour, int endHour) {
        this.startHour = startHour;
        this.endHour = endHour;
        return this;
    }

    public InitOptions setFlavor(String flavor) {
        this.flavor = flavor;
        return this;
    }

    public InitOptions setGID(String gid) {
        this.gid = gid;
        return this;
    }

    public InitOptions setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public InitOptions setOpenTest(boolean isOpenTest) {
        // Writes a static field rather than a field of this object, so the value is shared by all
        // options objects and applies before initAsync is ever called.
        MeituPush.isOpenTest = isOpenTest;
        return this;
    }

    public InitOptions setShowLog(boolean show) {
        this.showLog = show;
        return this;
    }

    public InitOptions setUid(long uid) {
        this.uid = uid;
        return this;
    }

    public InitOptions setUseHttpSig(boolean useHttpSig) {
        this.useHttpSig = useHttpSig;
        return this;
    }
}
