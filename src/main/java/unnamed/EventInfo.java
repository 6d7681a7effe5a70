/*
 * Carries one analytics event as an immutable record, built through EventInfoBuilder. The builder
 * collects scalar fields through setters and gathers key/value parameters from single puts,
 * EventProperty arrays or ContentValues into one lazily created JSON object. build serializes that
 * object into the params string, unless params was already non-empty, and copies every field into
 * a new EventInfo.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * When built through EventInfoBuilder, params holds a serialized JSON object or null.
 */
public class EventInfo {

	public final String eventId;

	public final int eventType;

	public final int eventSource;

	public final long time;

	public final long duration;

	public final long usingTime;

	public final long usingDuration;

	public final String params;

	public final String deviceInfo;

	public EventInfo(String eventId, int eventType, int eventSource, long time, long duration, long usingTime, long usingDuration, String params, String deviceInfo) {
		super();
		this.eventId = eventId;
		this.eventType = eventType;
		this.eventSource = eventSource;
		this.time = time;
		this.duration = duration;
		this.usingTime = usingTime;
		this.usingDuration = usingDuration;
		this.params = params;
		this.deviceInfo = deviceInfo;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public long getDuration() {
		return duration;
	}

	public String getEventId() {
		return eventId;
	}

	public int getEventSource() {
		return eventSource;
	}

	public int getEventType() {
		return eventType;
	}

	public String getParams() {
		return params;
	}

	public long getTime() {
		return time;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("EventInfo [eventId=");
		builder.append(eventId);
		builder.append(", eventType=");
		builder.append(eventType);
		builder.append(", eventSource=");
		builder.append(eventSource);
		builder.append(", time=");
		builder.append(time);
		builder.append(", duration=");
		builder.append(duration);
		builder.append(", usingTime=");
		builder.append(usingTime);
		builder.append(", usingDuration=");
		builder.append(usingDuration);
		builder.append(", params=");
		builder.append(params);
		builder.append(", deviceInfo=");
		builder.append(deviceInfo);
		builder.append("]");
		return builder.toString();
	}

	public static final class EventInfoBuilder {

		/**
		 * Created on the first putParam; if no parameter is ever added, it stays null and build
		 * leaves params as it was.
		 */
		public JsonMap.JsonWrapper jsonBuilder;

		/**
		 * The builder has no setter for this field; if it is set directly to a non-empty string,
		 * build keeps it and ignores any collected JSON.
		 */
		public String params;

		public String eventId;

		public int eventType;

		public int eventSource;

		public long time;

		public long duration;

		public long usingTime;

		public long usingDuration;

		public String deviceInfo;

		public EventInfoBuilder setEventId(String eventId) {
			this.eventId = eventId;
			return this;
		}

		public EventInfoBuilder setEventType(int eventType) {
			this.eventType = eventType;
			return this;
		}

		public EventInfoBuilder setUsingDuration(long usingDuration) {
			this.usingDuration = usingDuration;
			return this;
		}

		public EventInfoBuilder setUsingTime(long usingTime) {
			this.usingTime = usingTime;
			return this;
		}

		public EventInfoBuilder setEventSource(int eventSource) {
			this.eventSource = eventSource;
			return this;
		}

		public EventInfoBuilder setTime(long t) {
			this.time = t;
			return this;
		}

		public EventInfoBuilder setDuration(long duration) {
			this.duration = duration;
			return this;
		}

		public EventInfoBuilder putParam(String key, String value) {
			if (jsonBuilder == null) {
				jsonBuilder = JsonMap.wrap(new JSONObject());
			}

			jsonBuilder.put(key, value);
			return this;
		}

		public EventInfoBuilder putParams(AnalyticsEvent.EventProperty[] params) {
			if (params == null || params.length == 0) {
				return this;
			}

			for (AnalyticsEvent.EventProperty pair : params) {
				// Null entries and entries whose key or value is empty are skipped instead of
				// being stored as blanks.
				if (pair == null || TextUtils.isEmpty(pair.key) || TextUtils.isEmpty(pair.value)) {
					continue;
				}
				putParam(pair.key, pair.value);
			}

			return this;
		}

		public EventInfoBuilder putContentValues(ContentValues contentValues) {
			if (contentValues == null || contentValues.size() == 0) {
				return this;
			}

			for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
				String key = entry.getKey();
				// Non-string values are turned into text with toString, so an Integer 5 is stored
				// as "5"; null values are skipped.
				String value = entry.getValue() == null ? null : entry.getValue().toString();
				if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
					continue;
				}

				putParam(key, value);
			}

			return this;
		}

		public EventInfo build() {

			// For example, after putParam("a","1") and putParam("b","2"), params becomes the JSON
			// text of an object holding a and b, unless params was already non-empty.
			if (TextUtils.isEmpty(params) && this.jsonBuilder != null) {
				params = jsonBuilder.get().toString();
			}

			return new EventInfo(eventId, eventType, eventSource, time, duration, usingTime, usingDuration, params, deviceInfo);
		}

	}

}
