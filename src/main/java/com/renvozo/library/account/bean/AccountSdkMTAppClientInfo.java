/*
 * Holds client and device details as a flat data object: identifier and credential strings, device
 * fields, token values with their expiry times, two JSON arrays and two integer bar heights. Every
 * accessor reads or assigns exactly one field with no checks, so an instance carries only what its
 * creator set. Unset numbers stay 0 and unset references stay null.
 */
package com.renvozo.library.account.bean;

import com.google.gson.JsonArray;

/**
 * MTAPP客户端信息
 */
public class AccountSdkMTAppClientInfo extends AccountSdkBaseBean {
    /**
     * access_token_list is a single String, while client_login_history and
     * client_switch_account_list are Gson JsonArray trees; nothing in this class parses the string
     * into a list or checks it against access_token.
     */
    public String access_token;
    public String access_token_list;
    public String android_id;
    public String client_channel_id;
    /**
     * client_id, host_client_id and module_client_id are three independent strings, as are
     * client_secret and module_client_secret; no accessor links or compares them.
     */
    public String client_id;
    public String client_language;
    public JsonArray client_login_history;
    public String client_model;
    /**
     * client_network, client_operator, client_os, os_type and client_model are free-form strings;
     * no allowed values are enforced.
     */
    public String client_network;
    public String client_operator;
    public String client_os;
    public String client_secret;
    public String client_supports;
    public JsonArray client_switch_account_list;
    /**
     * device_id, android_id, gid, iccid and imei are separate identifier strings, each null until
     * set.
     */
    public String device_id;
    public String device_name;
    /**
     * expires_at and refresh_expires_at are longs that stay 0 when never set, which reads the same
     * as an explicit 0.
     */
    public long   expires_at;
    public String gid;
    public String host_client_id;
    public String iccid;
    public String imei;
    public String module_client_id;
    public String module_client_secret;
    public String os_type;
    public long   refresh_expires_at;
    public String refresh_token;
    /**
     * sdk_version and version are separate strings with no check that they agree.
     */
    public String sdk_version;
    /**
     * status_bar_height and title_bar_height are ints that default to 0; no unit or range is
     * enforced here.
     */
    public int    status_bar_height;
    public int    title_bar_height;
    /**
     * uid is a String here, while AccountSdkLoginSuccessBean keeps uid as a long, so moving the
     * value between them needs a parse or a format.
     */
    public String uid;
    public String version;

    /**
     * Getters return each field unchanged, without substituting defaults for null or 0.
     */
    public String getAccess_token() {
        return access_token;
    }

    public String getAccess_token_list() {
        return access_token_list;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public String getClient_channel_id() {
        return client_channel_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getClient_language() {
        return client_language;
    }

    /**
     * Returns the stored JsonArray itself, not a copy, so changes made through the result alter
     * this object; getClient_switch_account_list behaves the same.
     */
    public JsonArray getClient_login_history() {
        return client_login_history;
    }

    public String getClient_model() {
        return client_model;
    }

    public String getClient_network() {
        return client_network;
    }

    public String getClient_operator() {
        return client_operator;
    }

    public String getClient_os() {
        return client_os;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public String getClient_supports() {
        return client_supports;
    }

    public JsonArray getClient_switch_account_list() {
        return client_switch_account_list;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public String getGid() {
        return gid;
    }

    public String getHost_client_id() {
        return host_client_id;
    }

    public String getIccid() {
        return iccid;
    }

    public String getImei() {
        return imei;
    }

    public String getModule_client_id() {
        return module_client_id;
    }

    public String getModule_client_secret() {
        return module_client_secret;
    }

    public String getOs_type() {
        return os_type;
    }

    public long getRefresh_expires_at() {
        return refresh_expires_at;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public int getStatus_bar_height() {
        return status_bar_height;
    }

    public int getTitle_bar_height() {
        return title_bar_height;
    }

    public String getUid() {
        return uid;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Setters assign one field each without checks; setting access_token leaves expires_at,
     * refresh_token and refresh_expires_at unchanged.
     */
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAccess_token_list(String access_token_list) {
        this.access_token_list = access_token_list;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setClient_channel_id(String client_channel_id) {
        this.client_channel_id = client_channel_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setClient_language(String client_language) {
        this.client_language = client_language;
    }

    /**
     * Keeps a reference to the caller's array rather than copying it.
     */
    public void setClient_login_history(JsonArray client_login_history) {
        this.client_login_history = client_login_history;
    }

    public void setClient_model(String client_model) {
        this.client_model = client_model;
    }

    public void setClient_network(String client_network) {
        this.client_network = client_network;
    }

    public void setClient_operator(String client_operator) {
        this.client_operator = client_operator;
    }

    public void setClient_os(String client_os) {
        this.client_os = client_os;
    }

    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }

    public void setClient_supports(String client_supports) {
        this.client_supports = client_supports;
    }

    public void setClient_switch_account_list(JsonArray client_switch_account_list) {
        this.client_switch_account_list = client_switch_account_list;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setExpires_at(long expires_at) {
        this.expires_at = expires_at;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setHost_client_id(String host_client_id) {
        this.host_client_id = host_client_id;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setModule_client_id(String module_client_id) {
        this.module_client_id = module_client_id;
    }

    public void setModule_client_secret(String module_client_secret) {
        this.module_client_secret = module_client_secret;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    public void setRefresh_expires_at(long refresh_expires_at) {
        this.refresh_expires_at = refresh_expires_at;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public void setStatus_bar_height(int status_bar_height) {
        this.status_bar_height = status_bar_height;
    }

    public void setTitle_bar_height(int title_bar_height) {
        this.title_bar_height = title_bar_height;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
