package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for a Meizu push status (not served): its code and message.
 */
public class UnRegisterStatus {
    public String code;
    public String message;
}
