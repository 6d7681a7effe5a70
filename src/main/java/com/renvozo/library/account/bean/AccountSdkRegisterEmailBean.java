/*
 * Holds the reply to an email registration as two nested holders: a ResponseBean with the
 * verification flag and register token, and a MetaBean with the status code and messages. Each
 * field is public, so values can be read or written directly as well as through the accessors. No
 * method here validates or derives anything.
 */
package com.renvozo.library.account.bean;

/**
 * 邮箱注册信息
 */
public class AccountSdkRegisterEmailBean extends AccountSdkBaseBean {

    public ResponseBean response;
    public MetaBean meta;

    public MetaBean getMeta() {
        return meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public void setMeta(MetaBean metaBean) {
        this.meta = metaBean;
    }

    public void setResponse(ResponseBean responseBean) {
        this.response = responseBean;
    }

    /**
     * Only getters are declared here, so the two fields can be filled only by assigning them
     * directly.
     */
    public static class ResponseBean extends AccountSdkBaseBean {

        public boolean need_verify_email;
        public String register_token;

        public boolean getNeed_verify_email() {
            return need_verify_email;
        }

        public String getRegister_token() {
            return register_token;
        }
    }

    /**
     * This is a separate type from the same-named MetaBean in the other beans, so instances can't
     * be passed between them; request_id and request_uri have no accessors and are read only
     * through the fields.
     */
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
