package com.heytap.mcssdk;

/**
 * Stand-in for the OPPO app push service (not served).
 */
public class AppPushService extends PushService {
}
