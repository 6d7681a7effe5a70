/*
 * Bean built on AccountSdkBaseBean with snake_case client_id and access_token string fields and a
 * getter and setter for each.
 */
package com.renvozo.library.account.sso;

import com.renvozo.library.account.bean.AccountSdkBaseBean;

/**
 * The login an app shares with the vendor's other apps (single sign-on): its client id and access
 * token, both as stored (encrypted).
 */
public class AccountSSOBean extends AccountSdkBaseBean {
    public String client_id;
    public String access_token;

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
