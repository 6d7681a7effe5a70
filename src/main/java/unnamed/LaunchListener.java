/*
 * Both calls take a time, page info and caller-filled ContentValues; only the start call also gets
 * session flags and a launch source.
 */
package unnamed;

import android.content.ContentValues;

/**
 * Stores the app_start and app_end events; each call answers the stored row id.
 */
public interface LaunchListener {
    long trackAppStart(boolean created, boolean newSession, long time, String pageInfo, String launchSource, ContentValues values);

    long trackAppEnd(boolean destroyed, long time, String pageInfo, ContentValues values);
}
