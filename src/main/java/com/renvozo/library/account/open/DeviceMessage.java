/*
 * Carries a device's identifiers and client details as a bean extending AccountSdkBaseBean. Only
 * gid is set at construction. Every other field starts null and is filled through its public field
 * or setter. @Keep stops code shrinking from removing or renaming the class and its members.
 */
package com.renvozo.library.account.open;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.renvozo.library.account.bean.AccountSdkBaseBean;

/**
 * Message of device
 */
@Keep
public class DeviceMessage extends AccountSdkBaseBean {
    /**
     * The only field marked nullable; both the constructor and setGid accept null for it.
     */
    @Nullable
    public String gid;
    /**
     * Unlike gid, these fields carry no nullability annotation, yet each is null until something
     * assigns it.
     */
    public String deviceId;
    public String simId;
    public String androidId;
    public String mac;
    public String clientModel;
    public String clientOs;
    public String clientNetwork;
    public String clientOperator;

    /**
     * Takes gid alone, so a caller has to set every other field before reading it.
     */
    public DeviceMessage(@Nullable String gid) {
        this.gid = gid;
    }

    public void setGid(@Nullable String gid) {
        this.gid = gid;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getClientModel() {
        return clientModel;
    }

    public String getClientNetwork() {
        return clientNetwork;
    }

    public String getClientOperator() {
        return clientOperator;
    }

    public String getClientOs() {
        return clientOs;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Nullable
    public String getGid() {
        return gid;
    }

    public String getMac() {
        return mac;
    }

    public String getSimId() {
        return simId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setClientModel(String clientModel) {
        this.clientModel = clientModel;
    }

    public void setClientNetwork(String clientNetwork) {
        this.clientNetwork = clientNetwork;
    }

    public void setClientOperator(String clientOperator) {
        this.clientOperator = clientOperator;
    }

    public void setClientOs(String clientOs) {
        this.clientOs = clientOs;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }
}
