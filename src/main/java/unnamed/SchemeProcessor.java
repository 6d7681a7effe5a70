/*
 * Subclasses implement handle; process calls it and ignores its answer, so a false result is never
 * seen by callers of process.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Handles a command that an account web page hands to the app in a broadcast
 * (AccountSdkTokenBroadcastReceiver, AccountSdkCommandData).
 */
public abstract class SchemeProcessor {
    public void process(JSONObject data) {
        handle(data);
    }

    /**
     * @return true when the data held the command's payload
     */
    public abstract boolean handle(JSONObject data);
}
