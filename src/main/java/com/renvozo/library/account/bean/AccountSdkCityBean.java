/*
 * Holds a country, province and city selection. Each level has a plain field paired with a _str
 * field, and all six are strings.
 */
package com.renvozo.library.account.bean;

/**
 * 国家/城市 选择的基础bean
 */

public class AccountSdkCityBean extends AccountSdkBaseBean {

	/**
	 * Every field starts as an empty string, so getters return "" rather than null until a setter
	 * stores another value. The setters accept null and store it as is.
	 */
	public String country     = "";
	public String country_str = "";
	public String province      = "";
	public String province_str  = "";
	public String city          = "";
	public String city_str      = "";

	public String getCity() {
		return city;
	}

	public String getCity_str() {
		return city_str;
	}

	public String getCountry() {
		return country;
	}

	public String getCountry_str() {
		return country_str;
	}

	public String getProvince() {
		return province;
	}

	public String getProvince_str() {
		return province_str;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCity_str(String city_str) {
		this.city_str = city_str;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCountry_str(String country_str) {
		this.country_str = country_str;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setProvince_str(String province_str) {
		this.province_str = province_str;
	}
}
