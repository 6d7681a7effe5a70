/*
 * Holds the result of a successful login as a plain data object: public snake_case fields, each
 * with a getter and setter, grouped into top-level token, registration and suggested-profile
 * values plus three nested types. SuggestedInfo groups profile values that also appear as flat
 * suggested_* fields on the outer class, some with different types. UserBean holds the account's
 * profile and contact data and in turn owns a WalletFlagBean. No accessor validates or derives
 * anything; each one reads or assigns a single field, so an instance holds only what its creator
 * set, with unset primitives left at 0 or false and unset references at null.
 */
package com.renvozo.library.account.bean;

import com.google.gson.JsonArray;

/**
 * 登录成功返回
 */
public class AccountSdkLoginSuccessBean extends AccountSdkBaseBean {
    /**
     * Names are snake_case, so a mapper that binds keys to field names by reflection can fill them
     * without renaming. Because the fields are public, direct writes and the setters below reach
     * the same storage.
     */
    public String  access_token;
    /**
     * allow_collect and client_id are ints; both read 0 when never set, which cannot be told apart
     * from an explicit 0.
     */
    public int     allow_collect;
    public int     client_id;
    /**
     * A long that stays 0 when never set; refresh_expires_at and refresh_time below behave the
     * same, and nothing here compares them with each other or with the clock.
     */
    public long    expires_at;
    /**
     * An int rather than a boolean like register_complete and register_process, so any integer
     * value is kept as assigned.
     */
    public int     is_register;
    /**
     * open_access_token is held beside access_token with no link between them; setting one leaves
     * the other unchanged.
     */
    public String  open_access_token;
    public String  platform;
    public long    refresh_expires_at;
    public long    refresh_time;
    public String  refresh_token;
    /**
     * Null unless set. getSuggested_info() returns this reference itself, so callers need a null
     * check, and changes made to the returned object are also seen through this bean.
     */
    public SuggestedInfo suggested_info;
    /**
     * Null unless set; reaching the wallet flags through getUser().getWallet_flag() needs a null
     * check at each of the two steps.
     */
    public UserBean      user;
    public String        webview_token;

    /**
     * 是否需要完善信息，true - 需要完善信息，false - 不需要
     */
    public boolean need_complete_users_info;
    /**
     * 是否需要绑定/更换手机号
     */
    public boolean need_phone;
    /**
     * 是否需要验证邮箱
     */
    public boolean need_verify_email;

    /**
     * register_complete and register_process are separate flags with no rule tying them, so both
     * can be true or both false at once.
     */
    public boolean register_complete;
    public boolean register_process;
    /**
     * register_token is a separate string from the access and refresh tokens; nothing here sets it
     * when register_process or register_complete change.
     */
    public String  register_token;
    /**
     * 必填字段列表
     */
    public JsonArray required_fields;
    public boolean show_user_info_form;
    /**
     * The plain and _https avatar strings are stored independently, so one may be set while the
     * other is null.
     */
    public String  suggested_avatar;
    public String  suggested_avatar_https;
    /**
     * An int, while suggested_country and suggested_province are longs and SuggestedInfo.city is a
     * String, so moving a city value between the flat and nested forms needs a conversion.
     */
    public int     suggested_city;
    public long    suggested_country;
    public String  suggested_description;
    public String  suggested_gender;
    public long    suggested_province;
    public String  suggested_screen_name;
    /**
     * A long uid at the top level; UserBean also carries its own long id, and nothing here keeps
     * the two equal.
     */
    public long    uid;


    /**
     * Each getter returns its field unchanged, with no default substituted for null or 0.
     */
    public String getAccess_token() {
        return access_token;
    }

    public int getAllow_collect() {
        return allow_collect;
    }

    public int getClient_id() {
        return client_id;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public int getIs_register() {
        return is_register;
    }

    public String getOpen_access_token() {
        return open_access_token;
    }

    public String getPlatform() {
        return platform;
    }

    public long getRefresh_expires_at() {
        return refresh_expires_at;
    }

    public long getRefresh_time() {
        return refresh_time;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    /**
     * Returns the same field as isRegister_complete() below, so either name can be used;
     * register_process has only the is-prefixed getter.
     */
    public boolean getRegister_complete() {
        return register_complete;
    }

    public String getRegister_token() {
        return register_token;
    }

    /**
     * Returns the stored Gson JsonArray itself rather than a copy, so adding or removing elements
     * through the result changes this bean; null when never set.
     */
    public JsonArray getRequired_fields() {
        return required_fields;
    }

    public String getSuggested_avatar() {
        return suggested_avatar;
    }

    public String getSuggested_avatar_https() {
        return suggested_avatar_https;
    }

    public int getSuggested_city() {
        return suggested_city;
    }

    public long getSuggested_country() {
        return suggested_country;
    }

    public String getSuggested_description() {
        return suggested_description;
    }

    public String getSuggested_gender() {
        return suggested_gender;
    }

    public SuggestedInfo getSuggested_info() {
        return suggested_info;
    }

    public long getSuggested_province() {
        return suggested_province;
    }

    public String getSuggested_screen_name() {
        return suggested_screen_name;
    }

    public long getUid() {
        return uid;
    }

    public UserBean getUser() {
        return user;
    }

    public String getWebview_token() {
        return webview_token;
    }

    public boolean isNeed_complete_users_info() {
        return need_complete_users_info;
    }

    public boolean isNeed_phone() {
        return need_phone;
    }

    public boolean isNeed_verify_email() {
        return need_verify_email;
    }

    public boolean isRegister_complete() {
        return register_complete;
    }

    public boolean isRegister_process() {
        return register_process;
    }

    public boolean isShow_user_info_form() {
        return show_user_info_form;
    }

    /**
     * Setters only assign one field each. None checks for null or range, and none updates related
     * fields, so replacing access_token leaves expires_at, refresh_token and the other token
     * fields as they were.
     */
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAllow_collect(int allow_collect) {
        this.allow_collect = allow_collect;
    }

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public void setExpires_at(long expires_at) {
        this.expires_at = expires_at;
    }

    public void setIs_register(int is_register) {
        this.is_register = is_register;
    }

    public void setNeed_complete_users_info(boolean need_complete_users_info) {
        this.need_complete_users_info = need_complete_users_info;
    }

    public void setNeed_phone(boolean need_phone) {
        this.need_phone = need_phone;
    }

    public void setNeed_verify_email(boolean need_verify_email) {
        this.need_verify_email = need_verify_email;
    }

    public void setOpen_access_token(String open_access_token) {
        this.open_access_token = open_access_token;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRefresh_expires_at(long refresh_expires_at) {
        this.refresh_expires_at = refresh_expires_at;
    }

    public void setRefresh_time(long refresh_time) {
        this.refresh_time = refresh_time;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setRegister_complete(boolean register_complete) {
        this.register_complete = register_complete;
    }

    public void setRegister_process(boolean register_process) {
        this.register_process = register_process;
    }

    public void setRegister_token(String register_token) {
        this.register_token = register_token;
    }

    /**
     * Keeps a reference to the caller's array, so later changes to that array also show up through
     * getRequired_fields().
     */
    public void setRequired_fields(JsonArray required_fields) {
        this.required_fields = required_fields;
    }

    public void setShow_user_info_form(boolean show_user_info_form) {
        this.show_user_info_form = show_user_info_form;
    }

    public void setSuggested_avatar(String suggested_avatar) {
        this.suggested_avatar = suggested_avatar;
    }

    public void setSuggested_avatar_https(String suggested_avatar_https) {
        this.suggested_avatar_https = suggested_avatar_https;
    }

    public void setSuggested_city(int suggested_city) {
        this.suggested_city = suggested_city;
    }

    public void setSuggested_country(long suggested_country) {
        this.suggested_country = suggested_country;
    }

    public void setSuggested_description(String suggested_description) {
        this.suggested_description = suggested_description;
    }

    public void setSuggested_gender(String suggested_gender) {
        this.suggested_gender = suggested_gender;
    }

    /**
     * Stores the reference as given; passing null clears the nested object.
     */
    public void setSuggested_info(SuggestedInfo suggested_info) {
        this.suggested_info = suggested_info;
    }

    public void setSuggested_province(long suggested_province) {
        this.suggested_province = suggested_province;
    }

    public void setSuggested_screen_name(String suggested_screen_name) {
        this.suggested_screen_name = suggested_screen_name;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setWebview_token(String webview_token) {
        this.webview_token = webview_token;
    }

    /**
     * A nested group of suggested profile values. Here city is a String and country and province
     * are longs, while the outer suggested_city is an int. The *_name and location strings have no
     * flat counterpart, and the outer suggested_avatar_https has none here. Each accessor maps to
     * one field.
     */
    public static class SuggestedInfo extends AccountSdkBaseBean {
        public String avatar;
        public String city;
        public String city_name;
        /**
         * country and province default to 0 when never set, while their *_name strings default to
         * null, so a name can be present with a 0 code or the reverse.
         */
        public long   country;
        public String country_name;
        public String description;
        public String gender;
        public String location;
        public long   province;
        public String province_name;
        public String screen_name;

        public String getAvatar() {
            return avatar;
        }

        public String getCity() {
            return city;
        }

        public String getCity_name() {
            return city_name;
        }

        public long getCountry() {
            return country;
        }

        public String getCountry_name() {
            return country_name;
        }

        public String getDescription() {
            return description;
        }

        public String getGender() {
            return gender;
        }

        public String getLocation() {
            return location;
        }

        public long getProvince() {
            return province;
        }

        public String getProvince_name() {
            return province_name;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public void setCountry(long country) {
            this.country = country;
        }

        public void setCountry_name(String country_name) {
            this.country_name = country_name;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setProvince(long province) {
            this.province = province;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }
    }

    /**
     * Holds account profile data. city, country, province and external_platforms are declared
     * Object, so they hold whatever value was assigned, and a caller must check the runtime type
     * before casting. The *_name strings beside them are separate fields that are not derived from
     * these.
     */
    public static class UserBean extends AccountSdkBaseBean {
        public String assoc_phone;
        /**
         * assoc_phone_cc is a String while phone_cc below is an int, so comparing or copying
         * between them needs a conversion.
         */
        public String assoc_phone_cc;
        public String assoc_phone_encoded;
        public String assoc_uid;
        public String avatar;
        public String avatar_https;
        public String birthday;
        public Object city;
        public String city_name;
        public Object country;
        public String country_name;
        public long   created_at;
        public String description;
        public String email;
        /**
         * email_verified and the has_* flags default to false when never set, the same value as an
         * explicit false.
         */
        public boolean email_verified;
        public Object external_platforms;
        public String gender;
        public boolean has_assoc_phone;
        public boolean has_password;
        public boolean has_phone;
        /**
         * id and created_at are longs that read 0 when never set.
         */
        public long    id;
        /**
         * An int status kept as assigned; no values are checked or named here.
         */
        public int     idcard_status;
        public String  location;
        public String  old_account_uid;
        public String  phone;
        public int     phone_cc;
        public Object  province;
        public String  province_name;
        public String  screen_name;
        /**
         * Null unless set; WalletFlagBean holds the two wallet flags.
         */
        public WalletFlagBean wallet_flag;

        public String getAssoc_phone() {
            return assoc_phone;
        }

        public String getAssoc_phone_cc() {
            return assoc_phone_cc;
        }

        public String getAssoc_phone_encoded() {
            return assoc_phone_encoded;
        }

        public String getAssoc_uid() {
            return assoc_uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAvatar_https() {
            return avatar_https;
        }

        public String getBirthday() {
            return birthday;
        }

        /**
         * Returns Object as stored, so reading a number or string from it needs an instanceof
         * check before casting.
         */
        public Object getCity() {
            return city;
        }

        public String getCity_name() {
            return city_name;
        }

        public Object getCountry() {
            return country;
        }

        public String getCountry_name() {
            return country_name;
        }

        public long getCreated_at() {
            return created_at;
        }

        public String getDescription() {
            return description;
        }

        public String getEmail() {
            return email;
        }

        /**
         * Boolean getters in this nested type use the get prefix, unlike the is-prefixed ones on
         * the outer class.
         */
        public boolean getEmail_verified() {
            return email_verified;
        }

        public Object getExternal_platforms() {
            return external_platforms;
        }

        public String getGender() {
            return gender;
        }

        public boolean getHas_assoc_phone() {
            return has_assoc_phone;
        }

        public boolean getHas_password() {
            return has_password;
        }

        public boolean getHas_phone() {
            return has_phone;
        }

        public long getId() {
            return id;
        }

        public int getIdcard_status() {
            return idcard_status;
        }

        public String getLocation() {
            return location;
        }

        public String getOld_account_uid() {
            return old_account_uid;
        }

        public String getPhone() {
            return phone;
        }

        public int getPhone_cc() {
            return phone_cc;
        }

        public Object getProvince() {
            return province;
        }

        public String getProvince_name() {
            return province_name;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public WalletFlagBean getWallet_flag() {
            return wallet_flag;
        }

        /**
         * Setters assign one field each. setPhone does not touch phone_cc or has_phone, and
         * setAssoc_phone does not touch has_assoc_phone, so those stay as previously set.
         */
        public void setAssoc_phone(String assoc_phone) {
            this.assoc_phone = assoc_phone;
        }

        public void setAssoc_phone_cc(String assoc_phone_cc) {
            this.assoc_phone_cc = assoc_phone_cc;
        }

        public void setAssoc_phone_encoded(String assoc_phone_encoded) {
            this.assoc_phone_encoded = assoc_phone_encoded;
        }

        public void setAssoc_uid(String assoc_uid) {
            this.assoc_uid = assoc_uid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setAvatar_https(String avatar_https) {
            this.avatar_https = avatar_https;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        /**
         * Accepts any Object, including null; no type is enforced at this point.
         */
        public void setCity(Object city) {
            this.city = city;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public void setCountry(Object country) {
            this.country = country;
        }

        public void setCountry_name(String country_name) {
            this.country_name = country_name;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setEmail_verified(boolean email_verified) {
            this.email_verified = email_verified;
        }

        public void setExternal_platforms(Object external_platforms) {
            this.external_platforms = external_platforms;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setHas_assoc_phone(boolean has_assoc_phone) {
            this.has_assoc_phone = has_assoc_phone;
        }

        public void setHas_password(boolean has_password) {
            this.has_password = has_password;
        }

        public void setHas_phone(boolean has_phone) {
            this.has_phone = has_phone;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setIdcard_status(int idcard_status) {
            this.idcard_status = idcard_status;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setOld_account_uid(String old_account_uid) {
            this.old_account_uid = old_account_uid;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPhone_cc(int phone_cc) {
            this.phone_cc = phone_cc;
        }

        public void setProvince(Object province) {
            this.province = province;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }

        /**
         * Stores the reference given; passing null drops the wallet flags from this user.
         */
        public void setWallet_flag(WalletFlagBean wallet_flag) {
            this.wallet_flag = wallet_flag;
        }
    }

    /**
     * Holds two flags attached to a user; both read false when never set.
     */
    public static class WalletFlagBean extends AccountSdkBaseBean {
        public boolean has_income;
        public boolean has_recharge;

        public boolean getHas_income() {
            return has_income;
        }

        public boolean getHas_recharge() {
            return has_recharge;
        }

        /**
         * Plain assignments; the two flags are independent of each other.
         */
        public void setHas_income(boolean has_income) {
            this.has_income = has_income;
        }

        public void setHas_recharge(boolean has_recharge) {
            this.has_recharge = has_recharge;
        }
    }
}
