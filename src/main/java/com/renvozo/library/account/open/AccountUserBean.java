/*
 * Holds one account user's profile as a data object that can be filled from an org.json object,
 * turned back into one, bound by Gson through the key names on its fields, or stored with Java
 * serialization. The constructor copies each known key into its field, and toJsonObject writes the
 * same keys back out. A round trip keeps every value except null strings, which come back as empty
 * strings. Java serialization goes through writeObject and readObject, which move the two
 * JSONObject fields as text after the default fields and must read them back in that same order.
 */
package com.renvozo.library.account.open;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is public and also has a getter and setter, so callers can change state directly;
 * nothing keeps related fields in step, such as hasPhone with phone.
 */
public class AccountUserBean implements Serializable {

    @SerializedName("assoc_phone")
    public String   assocPhone;
    @SerializedName("assoc_phone_cc")
    public int      assocPhoneCc;
    @SerializedName("assoc_uid")
    public int      assocUid;
    @SerializedName("avatar")
    public String   avatar;
    @SerializedName("avatar_https")
    public String   avatarHttps;
    @SerializedName("birthday")
    public String   birthday;
    @SerializedName("blue_v_status")
    public int      blueVStatus;
    @SerializedName("city")
    public int      city;
    @SerializedName("city_name")
    public String   cityName;
    @SerializedName("country")
    public int      country;
    @SerializedName("country_name")
    public String   countryName;
    @SerializedName("created_at")
    public int      createdAt;
    @SerializedName("description")
    public String   description;
    @SerializedName("email")
    public String   email;
    @SerializedName("email_verified")
    public boolean  emailVerified;
    /**
     * Holds only a JSON object; the constructor leaves it null when the key is missing or holds an
     * array, a string or any other non-object value.
     */
    @SerializedName("external_platforms")
    public JSONObject externalPlatforms;
    @SerializedName("gender")
    public String   gender;
    @SerializedName("has_assoc_phone")
    public boolean  hasAssocPhone;
    @SerializedName("has_password")
    public boolean  hasPassword;
    @SerializedName("has_phone")
    public boolean  hasPhone;
    @SerializedName("id")
    public int      id;
    @SerializedName("idcard_status")
    public int      idcardStatus;
    @SerializedName("location")
    public String   location;
    @SerializedName("old_account_uid")
    public String   oldAccountUid;
    @SerializedName("phone")
    public String   phone;
    @SerializedName("phone_cc")
    public int      phoneCc;
    @SerializedName("profile_status")
    public int      profileStatus;
    @SerializedName("province")
    public int      province;
    @SerializedName("province_name")
    public String   provinceName;
    @SerializedName("screen_name")
    public String   screenName;
    /**
     * Like externalPlatforms, this field is left out of serialPersistentFields and is written by
     * writeObject as its toString text.
     */
    @SerializedName("wallet_flag")
    public JSONObject walletFlag;

    /**
     * Java serialization writes these fields by default; the two JSONObject fields are written
     * as text in writeObject.
     */
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("assocPhone", String.class),
            new ObjectStreamField("assocPhoneCc", int.class),
            new ObjectStreamField("assocUid", int.class),
            new ObjectStreamField("avatar", String.class),
            new ObjectStreamField("avatarHttps", String.class),
            new ObjectStreamField("birthday", String.class),
            new ObjectStreamField("blueVStatus", int.class),
            new ObjectStreamField("city", int.class),
            new ObjectStreamField("cityName", String.class),
            new ObjectStreamField("country", int.class),
            new ObjectStreamField("countryName", String.class),
            new ObjectStreamField("createdAt", int.class),
            new ObjectStreamField("description", String.class),
            new ObjectStreamField("email", String.class),
            new ObjectStreamField("emailVerified", boolean.class),
            new ObjectStreamField("gender", String.class),
            new ObjectStreamField("hasAssocPhone", boolean.class),
            new ObjectStreamField("hasPassword", boolean.class),
            new ObjectStreamField("hasPhone", boolean.class),
            new ObjectStreamField("id", int.class),
            new ObjectStreamField("idcardStatus", int.class),
            new ObjectStreamField("location", String.class),
            new ObjectStreamField("oldAccountUid", String.class),
            new ObjectStreamField("phone", String.class),
            new ObjectStreamField("phoneCc", int.class),
            new ObjectStreamField("profileStatus", int.class),
            new ObjectStreamField("province", int.class),
            new ObjectStreamField("provinceName", String.class),
            new ObjectStreamField("screenName", String.class)
    };

    /**
     * ObjectOutputStream calls this when the bean is serialized; readObject must read back in the
     * same order that this method writes.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Writes only the 29 fields named in serialPersistentFields, so the two JSONObject fields
        // have to follow as separate objects.
        out.defaultWriteObject();
        // A null object is written as a null reference rather than as text, and parseJson turns it
        // back into null; otherwise the compact JSON text is stored, for example {"a":1}.
        out.writeObject(externalPlatforms == null ? null : externalPlatforms.toString());
        out.writeObject(walletFlag == null ? null : walletFlag.toString());
    }

    /**
     * Restores the default fields first, then externalPlatforms, then walletFlag; swapping the two
     * reads would give each JSON field the other's value.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The cast throws ClassCastException if the stream holds anything other than a String or
        // null at this position.
        externalPlatforms = parseJson((String) in.readObject());
        walletFlag = parseJson((String) in.readObject());
    }

    /**
     * Turns stored text back into a JSONObject and returns null for null, so an absent object
     * round-trips as null.
     */
    private static JSONObject parseJson(String text) throws InvalidObjectException {
        if (text == null) {
            return null;
        }
        try {
            // For the text {"a":1} this yields an object with one key, a, mapped to 1.
            return new JSONObject(text);
        } catch (JSONException e) {
            // Bad text becomes an InvalidObjectException, which is an IOException, so
            // deserialization of the whole bean fails instead of quietly setting the field to
            // null.
            throw new InvalidObjectException(e.getMessage());
        }
    }


    /**
     * Fills every field with org.json opt getters, which never throw for a missing or mistyped key
     * but fall back to a default value.
     */
    public AccountUserBean(JSONObject user) {
        // With a null argument every field keeps its Java default: strings and JSON objects null,
        // numbers 0 and flags false. This differs from an empty JSON object, which makes every
        // string empty.
        if (user == null) {
            return;
        }
        // optString gives an empty string for a missing key and the text form of a non-string
        // value, so a number 5 stored under this key becomes "5".
        assocPhone = user.optString("assoc_phone");
        // optInt accepts numbers and numeric strings and truncates fractions, so both 3.9 and "3"
        // yield 3; any other value, or a missing key, yields 0.
        assocPhoneCc = user.optInt("assoc_phone_cc");
        assocUid = user.optInt("assoc_uid");
        avatar = user.optString("avatar");
        avatarHttps = user.optString("avatar_https");
        birthday = user.optString("birthday");
        blueVStatus = user.optInt("blue_v_status");
        city = user.optInt("city");
        cityName = user.optString("city_name");
        country = user.optInt("country");
        countryName = user.optString("country_name");
        createdAt = user.optInt("created_at");
        description = user.optString("description");
        email = user.optString("email");
        // optBoolean also accepts the strings "true" and "false" in any letter case; any other
        // value, or a missing key, gives false.
        emailVerified = user.optBoolean("email_verified");
        // optJSONObject returns null unless the stored value is itself a JSON object.
        externalPlatforms = user.optJSONObject("external_platforms");
        gender = user.optString("gender");
        hasAssocPhone = user.optBoolean("has_assoc_phone");
        hasPassword = user.optBoolean("has_password");
        hasPhone = user.optBoolean("has_phone");
        id = user.optInt("id");
        idcardStatus = user.optInt("idcard_status");
        location = user.optString("location");
        oldAccountUid = user.optString("old_account_uid");
        phone = user.optString("phone");
        phoneCc = user.optInt("phone_cc");
        profileStatus = user.optInt("profile_status");
        province = user.optInt("province");
        provinceName = user.optString("province_name");
        screenName = user.optString("screen_name");
        // Read under the same rule as externalPlatforms, so a non-object value leaves this field
        // null.
        walletFlag = user.optJSONObject("wallet_flag");
    }

    public String getAssocPhone() {
        return assocPhone;
    }

    public int getAssocPhoneCc() {
        return assocPhoneCc;
    }

    public int getAssocUid() {
        return assocUid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarHttps() {
        return avatarHttps;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getBlueVStatus() {
        return blueVStatus;
    }

    public int getCity() {
        return city;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCountry() {
        return country;
    }

    public String getCountryName() {
        return countryName;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /**
     * Returns the field itself, so changes made through the result show up in this bean and in
     * later toJsonObject output.
     */
    public JSONObject getExternalPlatforms() {
        return externalPlatforms;
    }

    public String getGender() {
        return gender;
    }

    public boolean isHasAssocPhone() {
        return hasAssocPhone;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public boolean isHasPhone() {
        return hasPhone;
    }

    public int getId() {
        return id;
    }

    public int getIdcardStatus() {
        return idcardStatus;
    }

    public String getLocation() {
        return location;
    }

    public String getOldAccountUid() {
        return oldAccountUid;
    }

    public String getPhone() {
        return phone;
    }

    public int getPhoneCc() {
        return phoneCc;
    }

    public int getProfileStatus() {
        return profileStatus;
    }

    public int getProvince() {
        return province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getScreenName() {
        return screenName;
    }

    public JSONObject getWalletFlag() {
        return walletFlag;
    }

    /**
     * Setters store values as given, with no checks; a null string set here is left out of
     * toJsonObject.
     */
    public void setAssocPhone(String assocPhone) {
        this.assocPhone = assocPhone;
    }

    public void setAssocPhoneCc(int assocPhoneCc) {
        this.assocPhoneCc = assocPhoneCc;
    }

    public void setAssocUid(int assocUid) {
        this.assocUid = assocUid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarHttps(String avatarHttps) {
        this.avatarHttps = avatarHttps;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBlueVStatus(int blueVStatus) {
        this.blueVStatus = blueVStatus;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    /**
     * Stores the caller's object as given, so later changes the caller makes to it show up in this
     * bean.
     */
    public void setExternalPlatforms(JSONObject externalPlatforms) {
        this.externalPlatforms = externalPlatforms;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHasAssocPhone(boolean hasAssocPhone) {
        this.hasAssocPhone = hasAssocPhone;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public void setHasPhone(boolean hasPhone) {
        this.hasPhone = hasPhone;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdcardStatus(int idcardStatus) {
        this.idcardStatus = idcardStatus;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOldAccountUid(String oldAccountUid) {
        this.oldAccountUid = oldAccountUid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneCc(int phoneCc) {
        this.phoneCc = phoneCc;
    }

    public void setProfileStatus(int profileStatus) {
        this.profileStatus = profileStatus;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setWalletFlag(JSONObject walletFlag) {
        this.walletFlag = walletFlag;
    }

    /**
     * Builds a new JSON object with the keys the constructor reads, so new
     * AccountUserBean(bean.toJsonObject()) restores the same values, except that null strings
     * become empty strings.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so null strings and JSON
            // objects are missing from the result, while numbers and flags are written even when
            // they are 0 or false.
            jsonObject.put("assoc_phone", assocPhone);
            jsonObject.put("assoc_phone_cc", assocPhoneCc);
            jsonObject.put("assoc_uid", assocUid);
            jsonObject.put("avatar", avatar);
            jsonObject.put("avatar_https", avatarHttps);
            jsonObject.put("birthday", birthday);
            jsonObject.put("blue_v_status", blueVStatus);
            jsonObject.put("city", city);
            jsonObject.put("city_name", cityName);
            jsonObject.put("country", country);
            jsonObject.put("country_name", countryName);
            jsonObject.put("created_at", createdAt);
            jsonObject.put("description", description);
            jsonObject.put("email", email);
            jsonObject.put("email_verified", emailVerified);
            // Nests the object under this key as a JSON object, not as a string, unlike Java
            // serialization, which stores it as text.
            jsonObject.put("external_platforms", externalPlatforms);
            jsonObject.put("gender", gender);
            jsonObject.put("has_assoc_phone", hasAssocPhone);
            jsonObject.put("has_password", hasPassword);
            jsonObject.put("has_phone", hasPhone);
            jsonObject.put("id", id);
            jsonObject.put("idcard_status", idcardStatus);
            jsonObject.put("location", location);
            jsonObject.put("old_account_uid", oldAccountUid);
            jsonObject.put("phone", phone);
            jsonObject.put("phone_cc", phoneCc);
            jsonObject.put("profile_status", profileStatus);
            jsonObject.put("province", province);
            jsonObject.put("province_name", provinceName);
            jsonObject.put("screen_name", screenName);
            jsonObject.put("wallet_flag", walletFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
