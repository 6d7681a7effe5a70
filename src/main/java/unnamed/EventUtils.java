/*
 * Writes event attributes by updating the eventsparams URI of the SDK's content provider. It also
 * keeps the current BSSID in a static field of EventDatabase.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

/**
 * Sets the attributes that EventContentProvider adds to the device information of new events
 * (channel, uid, location, ab_info ...).
 */
public final class EventUtils {

    public static void putAttribute(Context context, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        putAttributes(context, values);
    }

    public static void putAttributes(Context context, ContentValues values) {
        // Any exception from the provider is printed and swallowed, so a failed update leaves the
        // attributes unchanged and the caller is never told.
        try {
            context.getContentResolver().update(EventDatabase.uri(context, "eventsparams"), values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateBssid(String bssid) {
        EventDatabase.bssid = bssid;
    }
}
