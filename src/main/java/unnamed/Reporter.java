/*
 * Offers static reporting calls for a default event, a code, a Context and a message, each with an
 * empty body.
 */
package unnamed;

import android.content.Context;

public class Reporter {

    public static void reportDefault() {}

    public static void reportCode(int code) {}

    public static void reportContext(Context context) {}

    public static void reportMessage(String msg) {}
}
