package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for a Meizu push status (not served): its code and message.
 */
public class RegisterStatus implements java.io.Serializable {
    public String code;
    public String message;

    public String pushId;
    public int expireTime;

    public String getPushId() {
        return pushId;
    }

    public int getExpireTime() {
        return expireTime;
    }
}
