/*
 * Generic reply holder that pairs a status MetaBean with a response payload typed as Object. The
 * payload may be any shape, so callers must check its type before casting. The accessors only read
 * and assign the public fields.
 */
package com.renvozo.library.account.bean;

public class AccountSdkResponseBaseBean extends AccountSdkBaseBean {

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
        /**
         * An int, so an absent code reads as 0; this field alone can't tell a missing code from a
         * real 0.
         */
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
