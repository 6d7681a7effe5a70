/*
 * Holds an authorisation reply as a tree of plain beans. meta carries code, error and msg.
 * response carries a version number and a list of Cookies, and each Cookies pairs a client_id with
 * a list of AuthBean entries. Every level has public fields plus getters and setters over those
 * same fields, so a write through either path is seen by both. Nothing is validated or defaulted:
 * object and string fields start null and int fields start at 0.
 */
package com.renvozo.library.account.bean;

import java.util.List;

/**
 * 授权回来的数据
 */

public class AccountAuthBean extends AccountSdkBaseBean {

	/**
	 * Both fields are null until assigned, so a caller walking meta or response needs a null check
	 * before reading code or data.
	 */
	public MetaBean             meta;
	public ResponseBean         response;

	/**
	 * meta 返回信息
	 */
	public static class MetaBean extends AccountSdkBaseBean {

		public int    code;
		public String error;
		public String msg;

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

	/**
	 * 主体response部分 返回的主体数据
	 */
	public static class ResponseBean extends AccountSdkBaseBean {

		/**
		 * setData stores the caller's list reference, not a copy, so later changes to that list
		 * show through getData.
		 */
		public List<Cookies> data;
		public int           version;

		public List<Cookies> getData() {
			return data;
		}

		public int getVersion() {
			return version;
		}

		public void setData(List<Cookies> data) {
			this.data = data;
		}

		public void setVersion(int version) {
			this.version = version;
		}
	}

	public MetaBean getMeta() {
		return meta;
	}

	public ResponseBean getResponse() {
		return response;
	}

	public void setMeta(MetaBean meta) {
		this.meta = meta;
	}

	public void setResponse(ResponseBean response) {
		this.response = response;
	}

	/**
	 * 每个cookies内附属信息
	 */
	public static class Cookies extends AccountSdkBaseBean {

		public String       client_id;
		public List<AuthBean> cookies;

		public String getClient_id() {
			return client_id;
		}

		public List<AuthBean> getCookies() {
			return cookies;
		}

		public void setClient_id(String client_id) {
			this.client_id = client_id;
		}

		public void setCookies(List<AuthBean> cookies) {
			this.cookies = cookies;
		}
	}

	/**
	 * One entry in a Cookies list. It keeps its own client_id, separate from the enclosing
	 * Cookies.client_id, and holds created_at as a String with no parsing.
	 */
	public static class AuthBean extends AccountSdkBaseBean {

		public String client_id;
		public String created_at;
		public String domain;
		public String host;
		public String id;
		public String scheme;

		public String getClient_id() {
			return client_id;
		}

		public String getCreated_at() {
			return created_at;
		}

		public String getDomain() {
			return domain;
		}

		public String getHost() {
			return host;
		}

		public String getId() {
			return id;
		}

		public String getScheme() {
			return scheme;
		}

		public void setClient_id(String client_id) {
			this.client_id = client_id;
		}

		public void setCreated_at(String created_at) {
			this.created_at = created_at;
		}

		public void setDomain(String domain) {
			this.domain = domain;
		}

		public void setHost(String host) {
			this.host = host;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setScheme(String scheme) {
			this.scheme = scheme;
		}
	}
}
