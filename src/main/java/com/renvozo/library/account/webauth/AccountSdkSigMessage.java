/*
 * Holds four string values (path, param_str, sig, sigTime) on top of AccountSdkBaseBean. Each is
 * reachable both as a public field and through a plain getter/setter pair. Nothing is validated or
 * derived here, so a getter returns exactly what was last assigned, or null if nothing was.
 */
package com.renvozo.library.account.webauth;

import com.renvozo.library.account.bean.AccountSdkBaseBean;

public class AccountSdkSigMessage extends AccountSdkBaseBean {
    public String path;

    public String param_str;

    public String sig;

    public String sigTime;

    public String getParam_str() {
        return param_str;
    }

    public String getPath() {
        return path;
    }

    public String getSig() {
        return sig;
    }

    public String getSigTime() {
        return sigTime;
    }

    public void setParam_str(String param_str) {
        this.param_str = param_str;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public void setSigTime(String sigTime) {
        this.sigTime = sigTime;
    }
}
