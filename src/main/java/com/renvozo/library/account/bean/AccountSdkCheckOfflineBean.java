/*
 * Holds the reply of an offline check. meta carries the status code and messages, and response
 * carries an offline flag, a text message and a DataBean with login details. Each level is a plain
 * holder with public fields plus getters and setters, and nothing is validated or defaulted.
 */
package com.renvozo.library.account.bean;

public class AccountSdkCheckOfflineBean extends AccountSdkBaseBean {
    /**
     * meta : {"code":0,"msg":"success"}
     * response : {"data":{"login_date":"2018-01-12","login_device_name":"open_vertify","login_type":"null"},"offline":1,"text":"账号在您的新设备登录，密码已被更改，此设备被迫下线"}
     */

    public MetaBean meta;
    /**
     * Null until assigned, so check getResponse() for null before reaching offline or data.
     */
    public ResponseBean response;

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class MetaBean extends AccountSdkBaseBean {
        /**
         * code : 0
         * msg : success
         */

        public int code;
        public String msg;
        public String error;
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

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }
    }

    public static class ResponseBean extends AccountSdkBaseBean {
        /**
         * data : {"login_date":"2018-01-12","login_device_name":"open_vertify","login_type":"null"}
         * offline : 1
         * text : 账号在您的新设备登录，密码已被更改，此设备被迫下线
         */

        public DataBean data;
        /**
         * offline is an int, so an absent value reads as 0. The sample above shows 1, and this
         * class attaches no meaning to either value.
         */
        public int offline;
        /**
         * The message is held as received, not looked up from resources.
         */
        public String text;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public int getOffline() {
            return offline;
        }

        public void setOffline(int offline) {
            this.offline = offline;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * DataBean is nested in the outer bean rather than inside ResponseBean, though here only
     * ResponseBean.data uses it.
     */
    public static class DataBean extends AccountSdkBaseBean {
        /**
         * login_date : 2018-01-12
         * login_device_name : open_vertify
         * login_type : null
         */

        public String login_date;
        public String login_device_name;
        /**
         * login_type is a String, so the sample value "null" is the four-letter text, not a Java
         * null.
         */
        public String login_type;

        public String getLogin_date() {
            return login_date;
        }

        public void setLogin_date(String login_date) {
            this.login_date = login_date;
        }

        public String getLogin_device_name() {
            return login_device_name;
        }

        public void setLogin_device_name(String login_device_name) {
            this.login_device_name = login_device_name;
        }

        public String getLogin_type() {
            return login_type;
        }

        public void setLogin_type(String login_type) {
            this.login_type = login_type;
        }
    }
}
