package unnamed;

/**
 * Only the release URL uses HTTPS, and both share the /apm/stat path.
 */
public class StatUrls {
    // true selects the pre-release endpoint
    public static String getStatUrl(boolean z) {
        if (z) {
            return "http://pre.stat.analytics.example/apm/stat";
        }
        return "https://stat.analytics.example/apm/stat";
    }
}
