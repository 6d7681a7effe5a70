/*
 * Records one measured cost with its size, weight, creation time and optional exception class
 * name, and converts it to and from JSON using short keys.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class CostRecord {
    public long cost;
    public String exceptionName;
    public long size;
    public long timestamp;
    public int weight;

    public CostRecord() {
        this(0, 0L, 0L, null);
    }

    public CostRecord(int weight, long cost, long size, Exception exception) {
        this.weight = weight;
        this.cost = cost;
        this.size = size;
        // The no-argument constructor stamps the current time too; fromJson later replaces it.
        this.timestamp = System.currentTimeMillis();
        if (exception != null) {
            this.exceptionName = exception.getClass().getSimpleName();
        }
    }

    public int getWeight() {
        return this.weight;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("cost", this.cost);
        json.put("size", this.size);
        json.put("ts", this.timestamp);
        json.put("wt", this.weight);
        // JSONObject.put with a null value removes the key, so a record without an exception has
        // no "expt" entry.
        json.put("expt", this.exceptionName);
        return json;
    }

    /**
     * Fills this instance and returns it for chaining; a missing "cost", "size", "ts" or "wt"
     * throws JSONException, while a missing "expt" gives an empty string.
     */
    public CostRecord fromJson(JSONObject json) throws JSONException {
        this.cost = json.getLong("cost");
        this.size = json.getLong("size");
        this.timestamp = json.getLong("ts");
        this.weight = json.getInt("wt");
        this.exceptionName = json.optString("expt");
        return this;
    }
}
