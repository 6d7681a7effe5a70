/*
 * Carries a phone number, its phone_cc part, a password, a captcha, a platform, an int from value
 * and login data together as one Serializable object. Unlike the other beans here it does not
 * extend AccountSdkBaseBean.
 */
package com.renvozo.library.account.bean;

import java.io.Serializable;

/**
 * Every field is an int or a String, so the whole object, pwd and captcha included, goes into any
 * serialized form.
 */
public class AccountSdkVerifyPhoneDataBean implements Serializable {
    public int from;
    public String platform;
    public String phoneNum;
    public String phoneCC;
    public String pwd;
    public String captcha;
    public String loginData;

    public String getCaptcha() {
        return captcha;
    }

    public int getFrom() {
        return from;
    }

    public String getLoginData() {
        return loginData;
    }

    public String getPhoneCC() {
        return phoneCC;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPwd() {
        return pwd;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setLoginData(String loginData) {
        this.loginData = loginData;
    }

    public void setPhoneCC(String phoneCC) {
        this.phoneCC = phoneCC;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
