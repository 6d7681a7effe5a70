/*
 * Holds a single integer country value, exposed through a plain getter and setter.
 */
package com.renvozo.library.account.bean;

public class AccountSdkContryBean extends AccountSdkBaseBean {

    public int country;

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }
}
