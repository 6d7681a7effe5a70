package unnamed;

/**
 * Only the release URL uses HTTPS, and both share the /apm/stat path.
 */
public class StatUrls {
    // true selects the pre-release endpoint
    public static String getStatUrl(boolean z) {
        if (z) {
            return of("http://pre.stat.analytics.example/apm/stat");
        }
        return of("https://stat.analytics.example/apm/stat");
    }

    /**
     * The analytics, gid, A/B, apm and log servers' address, with scheme and host replaced by the
     * setting hilight.stats.url when it is set.
     */
    public static String of(String url) {
        String base = System.getProperty("hilight.stats.url");
        return base == null ? url : base + url.replaceFirst("^[a-z]+://[^/]+", "");
    }
}
