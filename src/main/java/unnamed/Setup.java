package unnamed;

/**
 * Setup of the analytics SDK. Thin for now: it keeps the values the app hands it; the SDK start
 * (init, with, SetupParams, setChannel) is the analytics part's to add.
 */
public class Setup {

    private static boolean agreePrivacy;
    private static String gid;
    private static double longitude;
    private static double latitude;

    public static void setAgreePrivacy(boolean value) {
        agreePrivacy = value;
    }

    public static void setGid(String value) {
        gid = value;
    }

    public static String getGid() {
        return gid;
    }

    public static void setGPS(double lng, double lat) {
        longitude = lng;
        latitude = lat;
    }
}
