/*
 * Models the reply to a registration check as a meta block with status code, message and error,
 * and a response block. The response holds an is_registered integer plus optional user data:
 * avatar, screen name and an untyped external value. Every field is public and is mirrored by
 * getters and setters except the request fields; nothing is computed.
 */
package com.renvozo.library.account.bean;

public class AccountSdkIsRegisteredBean extends AccountSdkBaseBean {

    public MetaBean meta;
    public ResponseInfo response;

    public MetaBean getMeta() {
        return meta;
    }

    public ResponseInfo getResponse() {
        return response;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public void setResponse(ResponseInfo response) {
        this.response = response;
    }


    /**
     * request_uri, request_id and sid have no accessors here and are reachable only through the
     * public fields.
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
    }

    public static class ResponseInfo extends AccountSdkBaseBean {
        /**
         * A plain int that reads 0 when the reply does not set it; the meaning of each value is
         * not decided in this class.
         */
        public int is_registered;
        public UserData user;

        public void setUser(UserData user) {
            this.user = user;
        }

        public int getIs_registered() {
            return is_registered;
        }

        public UserData getUser() {
            return user;
        }

        public void setIs_registered(int is_registered) {
            this.is_registered = is_registered;
        }
    }

    public static class UserData extends AccountSdkBaseBean {
        public String avatar;
        /**
         * Typed as Object, so any value shape can be held; callers must check its runtime type
         * before casting.
         */
        public Object external;
        public String screen_name;

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setExternal(Object external) {
            this.external = external;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public Object getExternal() {
            return external;
        }

        public String getScreen_name() {
            return screen_name;
        }
    }
}
