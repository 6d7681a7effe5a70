package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for a Meizu push status (not served): its code and message.
 */
public class PushSwitchStatus {
    public String code;
    public String message;

    public String getCode() {
        return code;
    }
}
