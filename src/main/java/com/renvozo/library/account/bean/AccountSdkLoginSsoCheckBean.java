/*
 * Models an SSO check reply as a meta block with status fields and a response listing access-token
 * entries. Each entry describes an app by name and icon, with its client id, access token, cipher
 * text, screen name and phone. There is no logic; values are read straight from public fields or
 * the few getters.
 */
package com.renvozo.library.account.bean;

import java.util.List;

/**
 * 请勿混淆
 */
public class AccountSdkLoginSsoCheckBean extends AccountSdkBaseBean {

    public MetaBean meta;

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
     * access_token_list has only a getter; it is filled through the public field and stays null
     * when never assigned.
     */
    public static class ResponseBean extends AccountSdkBaseBean {
        public List<DataBean> access_token_list;

        public List<DataBean> getAccess_token_list() {
            return access_token_list;
        }

    }

    /**
     * Exposes code, msg, error and sid through accessors; request_uri and request_id are reachable
     * only as fields.
     */
    public static class MetaBean extends AccountSdkBaseBean {
        public String msg;

        public String error;

        public String request_uri;

        public int code;

        public String request_id;

        public String sid;

        public int getCode() {
            return code;
        }

        public String getError() {
            return error;
        }

        public String getMsg() {
            return msg;
        }

        public String getSid() {
            return sid;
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

        public void setSid(String sid) {
            this.sid = sid;
        }
    }

    /**
     * Public string fields with no accessors; each stays null unless assigned directly.
     */
    public static class DataBean extends AccountSdkBaseBean {

        public String cipher_text;
        public String app_name;
        public String icon;
        public String access_token;
        public String client_id;
        public String screen_name;
        public String phone;

    }
}
