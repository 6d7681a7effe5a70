/*
 * Models a configuration reply as a meta block (status code, message, error, request identifiers)
 * and a response block. The response holds a login-history flag, a collect flag, per-page icon
 * lists and switches for external platforms. EnAndZh keeps each language's string list as one
 * comma-joined string: setZh and setEn join a list, and getZh and getEn split it back, returning
 * null when nothing is stored. All fields are public, so values can be assigned directly or
 * through the setters, and nothing here checks them.
 */
package com.renvozo.library.account.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 请勿混淆
 */
public class AccountSdkConfigBean extends AccountSdkBaseBean {
    public MetaBean meta;
    public Response response;

    public MetaBean getMeta() {
        return meta;
    }

    public Response getResponse() {
        return response;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public static class MetaBean extends AccountSdkBaseBean {
        public String msg;
        public String error;
        public String request_uri;
        public int code;
        public String request_id;
        public String sid;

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


    public static class Response extends AccountSdkBaseBean {
        /**
         * Starts at 1 rather than the int default of 0, so it reads 1 whenever no value is
         * assigned.
         */
        public int open_login_history = 1;
        public int allow_collect;
        public IconInfo page_bottom_icon_config;

        public PlatformsInfo supported_external_platforms;

        public int getAllow_collect() {
            return allow_collect;
        }

        public IconInfo getPage_bottom_icon_config() {
            return page_bottom_icon_config;
        }

        public PlatformsInfo getSupported_external_platforms() {
            return supported_external_platforms;
        }
    }

    public static class IconInfo extends AccountSdkBaseBean {

        /**
         * Each page starts with an EnAndZh holding empty strings, so a page holder is not null
         * unless null is assigned; its getZh and getEn then return null.
         */
        public EnAndZh page_login = new EnAndZh();
        public EnAndZh page_sms = new EnAndZh();
        public EnAndZh page_phone = new EnAndZh();
        public EnAndZh page_email = new EnAndZh();
        public EnAndZh page_safety = new EnAndZh();
        public EnAndZh page_ex_login_history = new EnAndZh();
    }

    public static class PlatformsInfo extends AccountSdkBaseBean {
        public static final int DEFAULT_SUPPORT_STATE = 1;

        public int qq;
        public int weibo;
        public int weixin;
        public int facebook;
        public int google;
        public int cmcc;
        public int cucc;
        public int ctcc;
        public int jiguang;
    }

    /**
     * Lists are stored as comma-separated strings.
     */
    public static class EnAndZh extends AccountSdkBaseBean {

        public String zh = "";
        public String en = "";

        /**
         * Null or empty input clears the value to an empty string; otherwise entries are joined
         * with commas, e.g. [a, b] becomes a,b.
         */
        public void setZh(@Nullable List<String> zh) {
            if (zh == null || zh.isEmpty()) {
                this.zh = "";
            } else {
                StringBuilder s = new StringBuilder();
                for (String url : zh) {
                    s.append(url).append(",");
                }
                // The loop leaves one trailing comma, which is removed here; the list is non-empty
                // in this branch, so the check always passes.
                if (s.length() > 0) {
                    s.deleteCharAt(s.length() - 1);
                }
                this.zh = s.toString();
            }
        }

        @Nullable
        public List<String> getZh() {
            // TextUtils.isEmpty is true for both null and the empty string, and either one makes
            // the method return null.
            if (!TextUtils.isEmpty(zh)) {
                if (zh.contains(",")) {
                    // Arrays.asList gives a fixed-size list, so add or remove on it throw. split
                    // drops trailing empty entries, so a stored a, yields [a], and an entry that
                    // itself contained a comma comes back as two entries.
                    return Arrays.asList(zh.split(","));
                } else {
                    // A value without a comma is wrapped in a resizable one-element list, unlike
                    // the fixed-size list above.
                    List<String> result = new ArrayList<>(1);
                    result.add(zh);
                    return result;
                }
            }
            return null;
        }

        /**
         * Same joining rules as setZh, applied to the English list.
         */
        public void setEn(@Nullable List<String> en) {
            if (en == null || en.isEmpty()) {
                this.en = "";
            } else {
                StringBuilder s = new StringBuilder();
                for (String url : en) {
                    s.append(url).append(",");
                }
                if (s.length() > 0) {
                    s.deleteCharAt(s.length() - 1);
                }
                this.en = s.toString();
            }
        }

        /**
         * Same splitting rules as getZh: null when empty, a fixed-size list when a comma is
         * present, a one-element list otherwise.
         */
        @Nullable
        public List<String> getEn() {
            if (!TextUtils.isEmpty(en)) {
                if (en.contains(",")) {
                    return Arrays.asList(en.split(","));
                } else {
                    List<String> result = new ArrayList<>(1);
                    result.add(en);
                    return result;
                }
            }
            return null;
        }

    }
}
