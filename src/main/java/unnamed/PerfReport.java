/*
 * A performance report that extends the base report's JSON with code, perfCounts and
 * perfLatencies; the last two stay -1 unless set.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfReport extends BaseReport {

	public int code;
	public long perfCounts = -1;
	public long perfLatencies = -1;

	public static PerfReport create() {
		return new PerfReport();
	}

	@Override
	public JSONObject toJson() {
		try {
			final JSONObject json = super.toJson();
			// toJson returns null when the base JSON is null, or when a JSONException is thrown,
			// which is logged.
			if (json == null) {
				return null;
			}

			json.put("code", code);
			json.put("perfCounts", perfCounts);
			json.put("perfLatencies", perfLatencies);
			return json;
		}catch (JSONException e) {
			AccountLogger.log(e);
		}
		return null;
	}

	@Override
	public String getTag() {
		return super.getTag();
	}
}
