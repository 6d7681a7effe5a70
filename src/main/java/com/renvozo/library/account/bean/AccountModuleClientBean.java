/*
 * Holds one client's access token and refresh token, with their expiry values and a refresh_time,
 * as public fields with plain getters and setters.
 */
package com.renvozo.library.account.bean;

/**
 * client 权限通过实体bean
 */

public class AccountModuleClientBean extends AccountSdkBaseBean {

	/**
	 * The three long values start at 0 until set, and nothing here compares them with the clock or
	 * with each other.
	 */
	public long   expires_at;
	public String client_id;
	public long   refresh_expires_at;
	public String refresh_token;
	public String access_token;
	/**
	 * refresh_time is stored and returned exactly as given, and no ordering against the expiry
	 * values is enforced.
	 */
	public long   refresh_time;

	/**
	 * 到期时间的时间戳
	 */
	public long getExpires_at() {
		return expires_at;
	}

	/**
	 * 当前类型的id
	 */
	public String getClient_id() {
		return client_id;
	}

	/**
	 * 刷新token到期时间戳
	 */
	public long getRefresh_expires_at() {
		return refresh_expires_at;
	}

	/**
	 * 用于刷新token的token
	 */
	public String getRefresh_token() {
		return refresh_token;
	}

	/**
	 * 当前类型对应的权限token
	 */
	public String getAccess_token() {
		return access_token;
	}

	public long getRefresh_time() {
		return refresh_time;
	}

	public void setExpires_at(long expires_at) {
		this.expires_at = expires_at;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public void setRefresh_expires_at(long refresh_expires_at) {
		this.refresh_expires_at = refresh_expires_at;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setRefresh_time(long refresh_time) {
		this.refresh_time = refresh_time;
	}
}
