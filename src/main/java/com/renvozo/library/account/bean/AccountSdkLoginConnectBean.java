/*
 * Carries the token set of a signed-in account: access and refresh tokens with their client id,
 * expiry and refresh timestamps, and a registration flag. It also holds the platform, webview and
 * open-access tokens, extra user and suggestion strings, and a list of module client entries. Each
 * field is public and has a getter and a setter. toString prints only three of the fields.
 */
package com.renvozo.library.account.bean;

import java.util.List;

public class AccountSdkLoginConnectBean extends AccountSdkBaseBean {

    public String user_ex;
    /**
     * The timestamps are stored as long values exactly as assigned; no conversion or check happens
     * here.
     */
    public long refresh_time;
    public String refresh_token;
    public long expires_at;
    public String client_id;
    public String access_token;
    public String id_ex;
    public long refresh_expires_at;
    public int is_register;

    public String webview_token;
    public String platform;
    public String open_access_token;
    public String suggested_info_ex;

    /**
     * setModuleClients stores the given list reference, so later changes the caller makes to that
     * list show through getModuleClients.
     */
    public List<AccountModuleClientBean> moduleClients;

    public String getUser_ex() {
        return user_ex;
    }

    public long getRefresh_time() {
        return refresh_time;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getId_ex() {
        return id_ex;
    }

    public long getRefresh_expires_at() {
        return refresh_expires_at;
    }

    public void setUser_ex(String user_ex) {
        this.user_ex = user_ex;
    }

    public void setRefresh_time(long refresh_time) {
        this.refresh_time = refresh_time;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setExpires_at(long expires_at) {
        this.expires_at = expires_at;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setId_ex(String id_ex) {
        this.id_ex = id_ex;
    }

    public void setRefresh_expires_at(long refresh_expires_at) {
        this.refresh_expires_at = refresh_expires_at;
    }

    public void setIs_register(int is_register) {
        this.is_register = is_register;
    }

    public int getIs_register() {
        return is_register;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getWebview_token() {
        return webview_token;
    }

    public void setWebview_token(String webview_token) {
        this.webview_token = webview_token;
    }

    public List<AccountModuleClientBean> getModuleClients() {
        return moduleClients;
    }

    public void setModuleClients(List<AccountModuleClientBean> moduleClients) {
        this.moduleClients = moduleClients;
    }

    public String getOpen_access_token() {
        return open_access_token;
    }

    public String getSuggested_info_ex() {
        return suggested_info_ex;
    }

    public void setOpen_access_token(String open_access_token) {
        this.open_access_token = open_access_token;
    }

    public void setSuggested_info_ex(String suggested_info_ex) {
        this.suggested_info_ex = suggested_info_ex;
    }

    /**
     * Only access_token, refresh_expires_at and client_id appear, joined by commas without spaces.
     * Null strings print as null, e.g.
     * AccountSdkLoginConnectBean:{access_token=x,refresh_expires_at=0,client_id=null}.
     */
    @Override
    public String toString() {
        return "AccountSdkLoginConnectBean:{" +
                "access_token=" + access_token + "," +
                "refresh_expires_at=" + refresh_expires_at + "," +
                "client_id=" + client_id +
                "}";
    }

}
