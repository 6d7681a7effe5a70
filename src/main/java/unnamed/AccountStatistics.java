/*
 * Writes account events to the debug log only when logging is on; the level is checked first, so
 * no message is built otherwise.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.Arrays;

/**
 * Statistics of the account screens: page, action and label codes (such as "C2A1L1") with the
 * scene they happened in. They are written to the account log.
 */
public class AccountStatistics {

    public static void onEvent(@Nullable SceneType scene, String page, String action, String label, String... extra) {
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            // A null scene prints as empty, and extra prints as a list: "a" and "b" give [a, b].
            AccountSdkLog.logDebug("event scene=" + (scene == null ? "" : scene.getType()) + " page=" + page
                    + " action=" + action + " label=" + label + " extra=" + Arrays.toString(extra));
        }
    }

    public static void onSwitchForeground() {
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("event app switched to foreground");
        }
    }
}
