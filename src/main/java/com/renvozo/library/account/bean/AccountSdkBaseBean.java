/*
 * Gives every account bean Java serialization for intent extras and a public clone() that makes a
 * shallow field copy through Object.clone.
 */
package com.renvozo.library.account.bean;

import java.io.Serializable;

/**
 * Parent of the account beans, which are read and written by Gson and passed in intents; IconLoginHelper copies the default icon set.
 */
public class AccountSdkBaseBean implements Serializable, Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
