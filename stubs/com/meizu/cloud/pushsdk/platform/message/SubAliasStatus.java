package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for a Meizu push status (not served): its code and message.
 */
public class SubAliasStatus {
    public String code;
    public String message;
}
