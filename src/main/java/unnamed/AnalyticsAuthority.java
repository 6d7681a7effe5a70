/*
 * Builds content URIs whose authority is the app package name plus a fixed suffix; the authority
 * is cached in a public static field after the first lookup.
 */
package unnamed;

import android.content.Context;

public final class AnalyticsAuthority {

    public static String authority = null;

    public static String getAuthority(Context context) {
        if (authority != null)
            return authority;

        String pkg = context.getPackageName();
        authority = pkg + ".analytics.activityTaskProvider";
        return authority;
    }

    public static String buildContentUri(Context context, String path) {
        return String.format("content://%s/%s", getAuthority(context), path);
    }
}
