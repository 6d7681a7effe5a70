package unnamed;

public final class UserAgent {

    /**
     * @return the default user agent of OkHttp.
     */
    public static String getUserAgent() {
        // Fixed string; it is not read from the OkHttp library at runtime.
        return "okhttp/3.12.1";
    }
}
