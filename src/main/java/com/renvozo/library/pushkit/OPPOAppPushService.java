/*
 * Extends AppPushService and adds or overrides no members.
 */
package com.renvozo.library.pushkit;

import com.heytap.mcssdk.AppPushService;

public class OPPOAppPushService extends AppPushService {
}
