/*
 * Holds a previously used login account and can print every declared field for debugging. toString
 * checks the AccountSdkLog level first, so field values are dumped only when that level is not
 * NONE.
 */
package com.renvozo.library.account.bean;

import com.renvozo.library.account.util.AccountSdkLog;

import java.lang.reflect.Field;

/**
 * 历史登录账户
 */
public class AccountSdkUserHistoryBean extends AccountSdkBaseBean {

    public String uid;
    public String screen_name;
    public String avatar;
    public String platform;
    public String email;
    public String one_click;
    public String phone;
    public String phone_cc;

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getOne_click() {
        return one_click;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone_cc() {
        return phone_cc;
    }

    public String getPlatform() {
        return platform;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public String getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOne_click(String one_click) {
        this.one_click = one_click;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhone_cc(String phone_cc) {
        this.phone_cc = phone_cc;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }


    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // With the level at NONE it returns the superclass string instead of listing the fields.
        if (AccountSdkLog.getLevel() == AccountSdkLog.DebugLevel.NONE) {
            return super.toString();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("***** AccountSdkUserHistoryBean *****");
            sb.append("\n");
            // getDeclaredFields covers only fields declared in this class, not inherited ones, and
            // the reflection API promises no order.
            Field[] fs = AccountSdkUserHistoryBean.class.getDeclaredFields();
            for (Field f : fs) {
                // A field's accessible flag starts false even when the field is public, so the
                // flag is set before each field is read.
                if (!f.isAccessible())
                    f.setAccessible(true);
                try {
                    // Each field adds name:value; and a newline, with nulls printed as null; for
                    // example, a uid of 42 gives uid:42; followed by a newline.
                    sb.append(f.getName()).append(":").append(
                            String.valueOf(f.get(this))).append(";\n");
                } catch (IllegalAccessException e) {
                    // A failure on one field is printed and skipped, so the loop still lists the
                    // remaining fields.
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }
    }
}
