/*
 * Merges reported location values into one JSON object and reads that object back as text.
 */
package unnamed;

import android.content.ContentValues;

import java.util.Map;

/**
 * The last geo location the app reported, as the JSON text stored with each event.
 */
public class GeoLocationHelper {
    public final JsonMap.JsonWrapper location = JsonMap.wrap("{}");

    public String getGeoLocationInfo() {
        return location.toString();
    }

    public void updateLocation(ContentValues values) {
        if (values == null) {
            return;
        }
        // Keys already present are overwritten and the others are kept, so partial updates build
        // up over time; null input changes nothing.
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            location.put(entry.getKey(), entry.getValue());
        }
    }
}
