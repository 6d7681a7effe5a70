/*
 * Bean built on AccountSdkBaseBean with the same two snake_case string fields as AccountSSOBean,
 * as a separate type with its own getters and setters.
 */
package com.renvozo.library.account.sso;

import com.renvozo.library.account.bean.AccountSdkBaseBean;

/**
 * Another app's login as sent to the server to check single sign-on: client id and access
 * token, encrypted.
 */
public class AccountTokenBean extends AccountSdkBaseBean {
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
