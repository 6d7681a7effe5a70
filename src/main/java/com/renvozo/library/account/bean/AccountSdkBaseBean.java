package com.renvozo.library.account.bean;

import java.io.Serializable;

/**
 * Parent of the account beans, which are read and written by Gson and passed in intents.
 */
public class AccountSdkBaseBean implements Serializable {
}
