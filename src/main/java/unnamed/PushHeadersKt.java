package unnamed;

public class PushHeadersKt
{
    /**
     * Returns a new builder on each call. The caller can add more to it before building.
     */
    public static HttpRequestSpec.HttpRequestBuilder pushHeaderBuilder()
    {
        HttpRequestSpec.HttpRequestBuilder builder = new HttpRequestSpec.HttpRequestBuilder();
        builder.addHeader("X-PUSH-VERSION",
            "V2");
        return builder;
    }
}
