/*
 * format and parse convert between the two doubles and one comma-joined string; the getters only
 * read the final fields.
 */
package unnamed;

/**
 * A location as the SDK stores it: "latitude,longitude".
 */
public class LocationFormatter {
    public final double latitude;
    public final double longitude;

    public LocationFormatter(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static String format(double latitude, double longitude) {
        // Uses Double's text form, so 1 and 2.5 become "1.0,2.5", which parse reads back.
        return latitude + "," + longitude;
    }

    /**
     * Null for null or unreadable text.
     */
    public static LocationFormatter parse(String text) {
        if (text == null) {
            return null;
        }
        // Exactly two parts are needed: "1,2,3" and "1.5," (split drops the trailing empty part)
        // both give null.
        String[] parts = text.split(",");
        try {
            return parts.length == 2 ? new LocationFormatter(Double.parseDouble(parts[0]), Double.parseDouble(parts[1])) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
