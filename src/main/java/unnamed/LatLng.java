/*
 * Immutable latitude and longitude pair with a "lat:lng" text form.
 */
package unnamed;

public class LatLng {

    public final double latitude;

    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public static LatLng parse(String str) {
        // Anything other than exactly two parts gives null: "1.5:2.5" parses, but "1.5" does not.
        // A non-numeric part throws NumberFormatException from Double.valueOf.
        String[] s = str.split(":");
        if (s.length != 2) {
            return null;
        }
        return new LatLng(Double.valueOf(s[0]), Double.valueOf(s[1]));
    }

    public static String format(double latitude, double longitude) {
        // Inverse of parse: format(1.5, 2.5) gives "1.5:2.5".
        return String.valueOf(latitude) + ":" + String.valueOf(longitude);
    }
}
