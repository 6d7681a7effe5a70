/*
 * Holds a reply split into a meta status block and a ResponseInfo block of four assoc_ string
 * fields, following the JSON shape in the comment below. Both classes are plain holders with
 * public fields plus getters and setters, and nothing is parsed, validated or defaulted.
 */
package com.renvozo.library.account.bean;

public class AccountSdkAssocPhoneBean extends AccountSdkBaseBean {
    /**
     * meta : {"code":0,"error":"","msg":"OK"}
     * response : {"assoc_phone":"","assoc_phone_cc":"","assoc_phone_encoded":"","assoc_uid":""}
     */

    public MetaBean meta;
    /**
     * Null until assigned, so callers check it before reading any assoc_ field.
     */
    public ResponseInfo response;

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public ResponseInfo getResponse() {
        return response;
    }

    public void setResponse(ResponseInfo response) {
        this.response = response;
    }

    /**
     * This MetaBean is nested in this class and is a distinct type from the MetaBean classes
     * nested in other beans, so instances cannot be passed between them.
     */
    public static class MetaBean extends AccountSdkBaseBean{
        /**
         * code : 0
         * error :
         * msg : OK
         */

        public int code;
        public String error;
        public String msg;
        /**
         * request_id, request_uri and sid have no accessors and are reached only through the
         * public fields.
         */
        public String request_id;
        public String request_uri;
        public String sid;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    public static class ResponseInfo extends AccountSdkBaseBean {
        /**
         * assoc_phone :
         * assoc_phone_cc :
         * assoc_phone_encoded :
         * assoc_uid :
         */

        public String assoc_phone;
        /**
         * All four strings start null. The empty strings in the sample above appear only when the
         * reply carries them.
         */
        public String assoc_phone_cc;
        public String assoc_phone_encoded;
        public String assoc_uid;

        public String getAssoc_phone() {
            return assoc_phone;
        }

        public void setAssoc_phone(String assoc_phone) {
            this.assoc_phone = assoc_phone;
        }

        public String getAssoc_phone_cc() {
            return assoc_phone_cc;
        }

        public void setAssoc_phone_cc(String assoc_phone_cc) {
            this.assoc_phone_cc = assoc_phone_cc;
        }

        public String getAssoc_phone_encoded() {
            return assoc_phone_encoded;
        }

        public void setAssoc_phone_encoded(String assoc_phone_encoded) {
            this.assoc_phone_encoded = assoc_phone_encoded;
        }

        public String getAssoc_uid() {
            return assoc_uid;
        }

        public void setAssoc_uid(String assoc_uid) {
            this.assoc_uid = assoc_uid;
        }
    }
}
