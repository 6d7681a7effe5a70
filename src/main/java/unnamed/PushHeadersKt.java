/*
 * Returns a new OkHttp request builder that already carries the X-PUSH-VERSION header set to V2.
 */
package unnamed;

import okhttp3.Request;

public class PushHeadersKt
{
    public static Request.Builder pushHeaderBuilder()
    {
        Request.Builder builder = new Request.Builder();
        builder.addHeader("X-PUSH-VERSION",
            "V2");
        return builder;
    }
}
