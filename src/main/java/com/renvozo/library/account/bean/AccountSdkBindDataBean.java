/*
 * Pairs a loginData string with a platform string. Unlike its neighbours, it implements
 * Serializable itself instead of extending AccountSdkBaseBean.
 */
package com.renvozo.library.account.bean;

import java.io.Serializable;

public class AccountSdkBindDataBean implements Serializable {
	public String loginData;
	public String platform;

	public String getLoginData() {
		return loginData;
	}

	public void setLoginData(String loginData) {
		this.loginData = loginData;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}
}
