/*
 * Holds one user's profile as public fields, each with a plain getter and setter: identity ids,
 * display data, location, contact and verification flags, linked platforms, identity-card status
 * and a nested wallet flag holder. No method derives, checks or converts a value. Each setter
 * assigns its argument as given, null included, and each getter returns the stored field. Strings
 * such as birthday and created_at stay as text, and the boolean flags read false when never set.
 */
package com.renvozo.library.account.bean;

/**
 * 用户信息协议
 */
public class AccountSdkUserExBean extends AccountSdkBaseBean {

    /**
     * id, old_account_uid and assoc_uid are three separate strings; nothing here links or compares
     * them.
     */
    public String id;
    public String old_account_uid;
    public String screen_name;
    public String gender;
    public String description;
    public String birthday;
    /**
     * avatar and avatar_https are independent, so getAvatar_https does not fall back to avatar
     * when it is null.
     */
    public String avatar;

    /** https 头像地址 */
    public String avatar_https;

    public String location;
    /**
     * country, province and city each have a matching _name field, but the class keeps no link
     * between them, so setting one leaves its partner unchanged.
     */
    public String country;
    public String province;
    public String city;
    public String country_name;
    public String province_name;
    public String city_name;
    public String assoc_uid;
    public String created_at;
    /**
     * has_phone is stored on its own and not computed from phone, so it can disagree with whether
     * phone is null or empty.
     */
    public boolean has_password;
    public boolean has_phone;
    public String email;
    /**
     * phone and phone_cc are separate fields, as are assoc_phone and assoc_phone_cc; nothing here
     * combines them.
     */
    public String phone;
    public String phone_cc;
    public boolean has_assoc_phone;
    public String assoc_phone;
    public String assoc_phone_cc;
    /**
     * email_verified is independent of email, so a null email can still sit beside a true flag if
     * both are set that way.
     */
    public boolean email_verified;
    /**
     * Typed as Object, so whatever structure is assigned is kept as is and must be type-checked
     * before use.
     */
    public Object external_platforms;
    /**
     * A free-form string; this class defines no set of allowed values.
     */
    public String idcard_status;
    /**
     * Null until set, so check for null before reading the wallet flags.
     */
    public WalletFlagBean wallet_flag;

    public String getId() {
        return id;
    }

    public String getOld_account_uid() {
        return old_account_uid;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public String getGender() {
        return gender;
    }

    public String getDescription() {
        return description;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar_https() {
        return avatar_https;
    }

    public String getLocation() {
        return location;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getAssoc_uid() {
        return assoc_uid;
    }

    public String getCreated_at() {
        return created_at;
    }

    /**
     * Boolean getters put is in front of the field name, as in isHas_password.
     */
    public boolean isHas_password() {
        return has_password;
    }

    public boolean isHas_phone() {
        return has_phone;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone_cc() {
        return phone_cc;
    }

    public boolean isHas_assoc_phone() {
        return has_assoc_phone;
    }

    public String getAssoc_phone() {
        return assoc_phone;
    }

    public Object getAssoc_phone_cc() {
        return assoc_phone_cc;
    }

    public boolean isEmail_verified() {
        return email_verified;
    }

    public Object getExternal_platforms() {
        return external_platforms;
    }

    public String getIdcard_status() {
        return idcard_status;
    }

    public WalletFlagBean getWallet_flag() {
        return wallet_flag;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setOld_account_uid(String old_account_uid) {
        this.old_account_uid = old_account_uid;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatar_https(String avatar_https) {
        this.avatar_https = avatar_https;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setAssoc_uid(String assoc_uid) {
        this.assoc_uid = assoc_uid;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setHas_password(boolean has_password) {
        this.has_password = has_password;
    }

    public void setHas_phone(boolean has_phone) {
        this.has_phone = has_phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhone_cc(String phone_cc) {
        this.phone_cc = phone_cc;
    }

    public void setHas_assoc_phone(boolean has_assoc_phone) {
        this.has_assoc_phone = has_assoc_phone;
    }

    public void setAssoc_phone(String assoc_phone) {
        this.assoc_phone = assoc_phone;
    }

    public void setAssoc_phone_cc(String assoc_phone_cc) {
        this.assoc_phone_cc = assoc_phone_cc;
    }

    public void setEmail_verified(boolean email_verified) {
        this.email_verified = email_verified;
    }

    public void setExternal_platforms(Object external_platforms) {
        this.external_platforms = external_platforms;
    }

    public void setIdcard_status(String idcard_status) {
        this.idcard_status = idcard_status;
    }

    public void setWallet_flag(WalletFlagBean wallet_flag) {
        this.wallet_flag = wallet_flag;
    }

    /**
     * Both flags read false unless set. A missing wallet_flag on the outer bean is null, not a
     * holder with both flags false.
     */
    public static class WalletFlagBean extends AccountSdkBaseBean {

        public boolean has_income;
        public boolean has_recharge;

        public boolean isHas_income() {
            return has_income;
        }

        public boolean isHas_recharge() {
            return has_recharge;
        }

        public void setHas_income(boolean has_income) {
            this.has_income = has_income;
        }

        public void setHas_recharge(boolean has_recharge) {
            this.has_recharge = has_recharge;
        }
    }
}
