/*
 * Wraps a login reply as a meta block (status code, message, error, request fields and sid) and an
 * AccountSdkLoginSuccessBean response. It has plain getters and setters and no logic.
 */
package com.renvozo.library.account.bean;

public class AccountSdkLoginResponseBean extends AccountSdkBaseBean {

    public MetaBean meta;
    public AccountSdkLoginSuccessBean response;

    public MetaBean getMeta() {
        return meta;
    }

    public AccountSdkLoginSuccessBean getResponse() {
        return response;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public void setResponse(AccountSdkLoginSuccessBean response) {
        this.response = response;
    }

    /**
     * Besides code, msg and error, this meta class also exposes sid through a getter and a setter;
     * request_uri and request_id are reachable only as public fields.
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

        public void setCode(int code) {
            this.code = code;
        }

        public void setError(String error) {
            this.error = error;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }
    }
}
