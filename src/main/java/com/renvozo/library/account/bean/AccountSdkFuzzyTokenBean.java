/*
 * Holds the server's JSON answer for the web token exchange. meta.code tells the outcome and
 * response.access_token carries the token. Either part stays null when the JSON lacks it.
 */
package com.renvozo.library.account.bean;

/**
 * The server's answer to an access token exchange for the web pages: meta (code) and response
 * (access_token).
 */
public class AccountSdkFuzzyTokenBean extends AccountSdkBaseBean {
    public MetaBean meta;
    public ResponseBean response;

    public MetaBean getMeta() {
        return meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class MetaBean extends AccountSdkBaseBean {
        public int code;
        public String msg;

        public int getCode() {
            return code;
        }
    }

    public static class ResponseBean extends AccountSdkBaseBean {
        public String access_token;

        public String getAccess_token() {
            return access_token;
        }
    }
}
