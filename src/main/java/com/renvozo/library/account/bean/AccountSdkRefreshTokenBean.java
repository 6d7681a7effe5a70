/*
 * Holds a token-refresh result in two parts: MetaBean with an int code and two message strings,
 * and ResponseBean with the new token strings, their time fields and two flags. The outer class
 * and both nested types extend AccountSdkBaseBean and expose each field through a plain getter and
 * setter. Either part stays null when never set, so a caller null-checks meta and response before
 * reading them.
 */
package com.renvozo.library.account.bean;

/**
 * 刷新token 返回实体
 */
public class AccountSdkRefreshTokenBean extends AccountSdkBaseBean {
    public MetaBean     meta;
    public ResponseBean response;

    public MetaBean getMeta() {
        return meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * code is an int defaulting to 0, so an unset code reads the same as an explicit 0; error and
     * msg stay null when unset.
     */
    public static class MetaBean extends AccountSdkBaseBean {
        public int    code;
        public String error;
        public String msg;

        public int getCode() {
            return code;
        }

        public String getError() {
            return error;
        }

        public String getMsg() {
            return msg;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setError(String error) {
            this.error = error;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Field names and types match the same-named fields of AccountSdkLoginSuccessBean:
     * access_token, expires_at, refresh_expires_at, refresh_time, refresh_token, need_phone and
     * show_user_info_form. Values can therefore be copied across one to one without conversion.
     */
    public static class ResponseBean extends AccountSdkBaseBean {
        public String access_token;
        public long   expires_at;
        public long   refresh_expires_at;
        public long   refresh_time;
        public String refresh_token;
        public boolean need_phone;
        public boolean show_user_info_form;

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

        public boolean isNeed_phone() {
            return need_phone;
        }

        public boolean isShow_user_info_form() {
            return show_user_info_form;
        }

        /**
         * Setters do not keep fields in step; setting a new access_token leaves expires_at and the
         * refresh fields as they were.
         */
        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public void setExpires_at(long expires_at) {
            this.expires_at = expires_at;
        }

        public void setNeed_phone(boolean need_phone) {
            this.need_phone = need_phone;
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

        public void setShow_user_info_form(boolean show_user_info_form) {
            this.show_user_info_form = show_user_info_form;
        }
    }
}
