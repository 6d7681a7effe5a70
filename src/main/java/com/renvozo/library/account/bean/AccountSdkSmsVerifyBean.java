/*
 * Holds the reply to a request to send a verification code: a MetaBean with status details and an
 * untyped response payload. Its shape matches AccountSdkResponseBaseBean, but it does not extend
 * it, so neither type can be assigned to the other.
 */
package com.renvozo.library.account.bean;

/**
 * 发送验证码
 */
public class AccountSdkSmsVerifyBean extends AccountSdkBaseBean {
    /**
     * Typed as Object, so nothing here fixes its shape; check it with instanceof before casting.
     */
    public Object response;
    public MetaBean meta;

    public MetaBean getMeta() {
        return meta;
    }

    public Object getResponse() {
        return response;
    }

    public void setMeta(MetaBean metaBean) {
        this.meta = metaBean;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public static class MetaBean extends AccountSdkBaseBean {

        public int code;
        public String error;
        public String msg;
        public String request_id;
        public String request_uri;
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
}
