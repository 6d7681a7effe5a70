/*
 * Keeps the session state of the A/B experiments and builds the two JSON texts from it. A session
 * runs sessionMillis from lastAccessTime. Once it is expired, refresh resets every response's
 * count, restarts the clock and raises needsRebuild so codes can be rebuilt with buildCodes.
 * needsRefresh and reload only forward to isExpired and refresh.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * A/B experiments the device is in, with the hit counts of the current session. Its codes are two
 * texts: [0] the stored form, {"ab_codes":[{"code","count","status","lr"}],"timeout","last_access"},
 * which listeners get; [1] the ab_info sent with events, {"version","ab_codes":[{"code","count"}]}
 * with the unfinished experiments only.
 */
public class BaseAbConfig {
    public AbTestResponse[] responses;
    /**
     * Session length; 0 means the session never ends.
     */
    public long sessionMillis;
    public long lastAccessTime;
    public boolean needsRebuild;
    public String[] codes = new String[2];

    public boolean isExpired() {
        // With sessionMillis 1800000 and the last access 600000 ms ago, 600000 is not greater than
        // 1800000, so not expired; a length of 0 or below never expires.
        return sessionMillis > 0 && System.currentTimeMillis() - lastAccessTime > sessionMillis;
    }

    /**
     * Starts a new session: the hit counts start again from 0.
     */
    public void refresh() {
        if (responses != null) {
            for (AbTestResponse response : responses) {
                response.reset();
            }
        }
        // The clock restarts only here; nothing in this class moves lastAccessTime on use.
        lastAccessTime = System.currentTimeMillis();
        needsRebuild = true;
    }

    public boolean isValid() {
        return responses != null;
    }

    public boolean needsRefresh() {
        return isExpired();
    }

    public void reload() {
        refresh();
    }

    public synchronized void clear() {
        // Leaves an empty array rather than null, so isValid stays true after clearing.
        responses = new AbTestResponse[0];
        needsRebuild = true;
    }

    /**
     * The config's two code texts; version goes into ab_info, "1" when null.
     */
    public static String[] buildCodes(BaseAbConfig config, String version) {
        // A null array writes empty ab_codes lists rather than failing.
        AbTestResponse[] responses = config.responses == null ? new AbTestResponse[0] : config.responses;
        try {
            JSONStringer stored = new JSONStringer().object().key("ab_codes").array();
            JSONStringer info = new JSONStringer().object().key("version").value(version == null ? "1" : version)
                    .key("ab_codes").array();
            for (AbTestResponse response : responses) {
                response.writeTo(stored);
                // Every experiment goes into the stored text; finished ones are left out of
                // ab_info only.
                if (!response.isFinished()) {
                    info.object().key("code").value(response.getCode()).key("count").value(response.getCount()).endObject();
                }
            }
            stored.endArray().key("timeout").value(config.sessionMillis).key("last_access").value(config.lastAccessTime).endObject();
            info.endArray().endObject();
            return new String[]{stored.toString(), info.toString()};
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error both texts are null, so readers of codes must accept nulls.
            return new String[]{null, null};
        }
    }
}
