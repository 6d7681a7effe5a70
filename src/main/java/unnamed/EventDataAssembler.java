/*
 * Reads stored analytics events from EventDatabase and encodes them into one binary upload payload
 * per buildOnceData call. buildOnceData first deletes the rows sent by the previous call. It then
 * queries all events, highest priority first, and passes the cursor to writeCursorEvents, which
 * encodes up to 127 rows through writeEventModel and length-prefixes each one with appendFrame.
 * writeEventModel writes a fixed sequence of event fields and device fields taken from each row's
 * stored device JSON, and writes privacy-controlled identifiers as absent when their control is
 * off. The static helpers encode optional values as a presence flag followed by the value, and
 * pendingIds and buildCount are instance state carried between calls.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.PrivacyControl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance allows at most 31 payload builds, and the values that stay fixed for the app are
 * captured once in the constructor.
 */
public class EventDataAssembler implements DataBuilder {
	public final AnalyticsManager appConfig;
	/**
	 * Row ids encoded by the most recent build; null before the first build and emptied once those
	 * rows are deleted, so each batch is deleted at most once.
	 */
	public ArrayList<String> pendingIds;
	/**
	 * Counts buildOnceData calls that get past the deletion step; the 32nd and later calls return
	 * null without querying.
	 */
	public int buildCount = 0;
	public final String appKey;
	public final String appSign;
	public final String packageName;
	public final String resolution;

	/**
	 * Looks up the app key, signing info, package name and screen resolution once, so every
	 * encoded event reuses the same values.
	 */
	public EventDataAssembler(long requestId, AnalyticsManager config) {
		this.appConfig = config;

		this.appKey = config.getAppKey();
		Context context = config.getAppContext();
		this.appSign = AppSignUtils.getSign(context);
		this.packageName = context.getPackageName();
		this.resolution = DisplayUtils.getResolution(context);

		Logger.info("EventDataAssembler", "DataAssembler with AppKey[%s] AppSign[%s] Package[%s] Resolution[%s] OSType[%s] SDKType[%s]", appKey, appSign, packageName, resolution, "Android", "Android");
	}

	@Override
	public void clearUploadedEvents() {
		final StringBuilder stringBuilder = new StringBuilder();
		if (pendingIds != null && pendingIds.size() > 0) {
			for (String id : pendingIds) {
				stringBuilder.append(id);
				stringBuilder.append(",");
			}
			// Drops the trailing comma before wrapping the list, e.g. ids 3 and 7 build "3,7," and
			// then the selection _id IN (3,7).
			String selection = "_id IN (" + new StringBuilder(stringBuilder.substring(0, stringBuilder.length() - 1)) + ")";
			EventDatabase.delete(appConfig.getAppContext(), selection, null);
			// Clearing keeps a later call from issuing the same delete again.
			pendingIds.clear();
		}
	}

	@Override
	public byte[] buildOnceData() {
		// The previous batch is deleted before the next one is read, so each call treats the
		// payload returned by the call before it as uploaded.
		clearUploadedEvents();

		// Because of the pre-increment, calls 1 to 31 proceed and call 32 onward stop here,
		// although the delete above still runs on those calls.
		if (++buildCount > 31) {
			Logger.warn("EventDataAssembler", "BuildOnceData count is maximum number of MAX_BUILD_COUNT.");
			return null;
		}

		pendingIds = new ArrayList<>();
		// Returns all rows, highest event_priority first and oldest _id first within a priority;
		// writeCursorEvents caps how many are consumed.
		Cursor cursor = EventDatabase.query(appConfig.getAppContext(), null, null, null, "event_priority DESC,_id ASC");

		if (cursor == null) {
			return null;
		}

		ByteArrayOutputStream rawContent = new ByteArrayOutputStream();
		try {
			byte uploadSize = writeCursorEvents(cursor, rawContent);
			Logger.debug("EventDataAssembler", "Build upload size:" + uploadSize);
			// An empty table yields zero frames and so no payload.
			if (uploadSize == 0) {
				return null;
			}

			// The payload is one count byte followed by the frames, e.g. two events encoding to 10
			// and 20 bytes give 1 + (2+10) + (2+20) = 35 bytes.
			ByteBuffer result = ByteBuffer.wrap(new byte[1 + rawContent.size()]);
			result.put(uploadSize);
			result.put(rawContent.toByteArray());
			return result.array();
		} catch (Exception e) {
			Logger.error("EventDataAssembler", "Failed buildOnceData:" + e.getMessage());
			return null;
		} finally {
			// Runs on every exit after a non-null query, including the empty-result return, so the
			// cursor is closed in each of those cases.
			cursor.close();
			IoUtils.closeQuietly(rawContent);
		}
	}

	/**
	 * Holds one event row plus derived fields; writeCursorEvents reuses a single instance and
	 * assigns all sixteen fields for every row, so no value carries over from the previous row.
	 */
	public class EventModel {
		public long id;
		public String eventId;
		public int eventType;
		public int eventSource;
		public long time;
		public long duration;
		public String params;
		public String deviceInfo;
		public String session;
		public int logType;
		public long logId;
		public long logOrder;
		public String switchStates;
		public String permissions;
		public String bssid;
		public String geoLocation;

		@Override
		public String toString() {
			// Lists every field, including device info and identifiers, and is the text
			// writeCursorEvents logs for each row.
			return "Model{" +
					"mId=" + id +
					", mEventId='" + eventId + '\'' +
					", mEventType=" + eventType +
					", mEventSource=" + eventSource +
					", mTime=" + time +
					", mDuration=" + duration +
					", mParams='" + params + '\'' +
					", mDeviceInfo='" + deviceInfo + '\'' +
					", mSession='" + session + '\'' +
					", mLogType=" + logType +
					", mSwitchStates='" + switchStates + '\'' +
					", mPermissions='" + permissions + '\'' +
					", mBssid='" + bssid + '\'' +
					", mGeoLocationInfo='" + geoLocation + '\'' +
					", mLogId=" + logId +
					", mLogOrder=" + logOrder +
					'}';
		}
	}

	// 从数据库中读取 event 并编码为 byte 数组写入到输出流 result 中
	public final byte writeCursorEvents(Cursor cursor, ByteArrayOutputStream result) {
		// Restarts the batch list so it matches exactly the rows framed in this pass.
		pendingIds.clear();
		EventModel model = new EventModel();
		byte bytesLength = 0;
		ByteArrayOutputStream frameStream = new ByteArrayOutputStream();
		// The count must fit the single signed count byte, so at most 127 rows are framed;
		// moveToNext runs before the count check, so at 127 one more row is stepped over, but it
		// is neither framed nor recorded and stays in the table for the next build.
		while (cursor.moveToNext() && bytesLength < 127) {
			// Column positions follow the event table's column order; positions 8, 9, 15 and 16
			// are not read.
			model.id = cursor.getLong(0);
			model.eventId = cursor.getString(1);
			model.eventType = cursor.getInt(2);
			model.eventSource = cursor.getInt(3);
			model.time = cursor.getLong(4);
			model.duration = cursor.getLong(5);
			model.params = cursor.getString(6);
			model.deviceInfo = cursor.getString(7);
			model.logId = cursor.getLong(10);
			model.switchStates = cursor.getString(11);
			model.permissions = cursor.getString(12);
			model.bssid = cursor.getString(13);
			model.geoLocation = cursor.getString(14);
			model.session = cursor.getString(17);

			// Recorded before encoding, so the row is deleted on the next build even if its
			// encoding throws.
			pendingIds.add(Long.toString(model.id));

			// This depends only on config, so every event in a batch gets the same log type.
			model.logType = appConfig.isImmediateDebug() || appConfig.isInternalTest() ? 2 : 1;
			model.logOrder = model.id;    // 用数据库 id 作为排序的标识

			Logger.info("EventDataAssembler", "Assembler:%s", model);
			// writeEventModel resets frameStream first, so each frame holds only this row's bytes.
			writeEventModel(frameStream, model);
			appendFrame(result, frameStream);
			++bytesLength;
		}

		IoUtils.closeQuietly(frameStream);

		return bytesLength;
	}

	/**
	 * Prefixes the event bytes with their length as a two-byte big-endian short, ByteBuffer's
	 * default order, e.g. a 300-byte event becomes 0x01 0x2C followed by the 300 bytes.
	 */
	public final void appendFrame(ByteArrayOutputStream result, ByteArrayOutputStream dataStream) {
		byte[] tempBuffer = new byte[2 + dataStream.size()];
		ByteBuffer writeBuffer = ByteBuffer.wrap(tempBuffer);
		writeBuffer.putShort((short) dataStream.size());
		writeBuffer.put(dataStream.toByteArray());
		try {
			result.write(tempBuffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 将 event 编码到输出流 rawStream 中
	public final void writeEventModel(ByteArrayOutputStream rawStream, EventModel model) {
		// ignore exceptions of IOStream
		rawStream.reset();
		BinaryWriter binaryWriter = StreamWriterFactory.getInstance().wrapWriter(rawStream, null);
		try {
			// The order of writes below is the event's byte layout, and every optional slot is
			// written even when empty, which is why each disabled privacy branch still writes an
			// absent marker in place.
			binaryWriter.writeString(model.eventId);
			binaryWriter.writeInt(model.eventType);
			binaryWriter.writeInt(model.eventSource);
			binaryWriter.writeLong(model.time);

			String deviceInfo = model.deviceInfo == null ? "" :model.deviceInfo;
			// Device fields come from the JSON stored with the row, not from the current device;
			// the exceptions are the constructor's cached values and the android id and gid
			// fallbacks below.
			JsonMap.JsonWrapper deviceMap = JsonMap.wrap(deviceInfo);

			// Event parameters are included only for positive event types; other types get an
			// absent marker in the same slot.
			writeGatedJsonMap(binaryWriter, model.eventId, model.eventType,  model.params
			);
			writeNullableString(binaryWriter, model.session);
			writeOptionalLong(binaryWriter, model.duration);

			binaryWriter.writeString(appKey);
			binaryWriter.writeString(deviceMap.getString("app_version", ""));
			binaryWriter.writeString("Android");
			binaryWriter.writeString(deviceMap.getString("sdk_version", ""));
			binaryWriter.writeString(deviceMap.getString("device_model", ""));
			binaryWriter.writeString(resolution);
			binaryWriter.writeString(deviceMap.getString("channel", ""));
			binaryWriter.writeString(deviceMap.getString("carrier", ""));
			binaryWriter.writeString(deviceMap.getString("network", ""));
			binaryWriter.writeString("Android");
			binaryWriter.writeString(deviceMap.getString("os_version", ""));
			binaryWriter.writeString(deviceMap.getString("language", ""));
			binaryWriter.writeInt(deviceMap.getInt("is_root", 2));
			writeNullableString(binaryWriter, deviceMap.getString("uid", null));
			writeNullableString(binaryWriter, deviceMap.getString("timezone", null));
			// With GPS control off, both coordinates are written as absent; since
			// writeOptionalDouble also drops zero, a stored coordinate of 0.0 encodes the same as
			// a disabled one.
			if (appConfig.isPrivacyControlEnabled(PrivacyControl.C_GPS)) {
				writeOptionalDouble(binaryWriter, deviceMap.getDouble("latitude", 0.0));
				writeOptionalDouble(binaryWriter, deviceMap.getDouble("longitude", 0.0));
			} else {
				writeOptionalDouble(binaryWriter, 0.0);
				writeOptionalDouble(binaryWriter, 0.0);
			}
			writeNullableString(binaryWriter, appSign);
			writeNullableString(binaryWriter, packageName);
			// imei
			if (appConfig.isPrivacyControlEnabled(PrivacyControl.C_IMEI)) {
				writeNullableString(binaryWriter, deviceMap.getString("imei", null));
				writeNullableString(binaryWriter, deviceMap.getString("current_imei", null));
			} else {
				writeNullableString(binaryWriter, null);
				writeNullableString(binaryWriter, null);
			}
			// iccid
			if (appConfig.isPrivacyControlEnabled(PrivacyControl.C_ICCID)) {
				writeNullableString(binaryWriter, deviceMap.getString("iccid", null));
				writeNullableString(binaryWriter, deviceMap.getString("current_iccid", null));
			} else {
				writeNullableString(binaryWriter, null);
				writeNullableString(binaryWriter, null);
			}
			// Always absent; removing it would shift every later field.
			writeNullableString(binaryWriter, null);
			// android_id
			if (appConfig.isPrivacyControlEnabled(PrivacyControl.C_ANDROID_ID)) {
				String oldAndroidId = deviceMap.getString("android_id", null);
				String currentAndroidId = deviceMap.getString("current_android_id", null);
				// An empty stored android_id falls back to the first entry from
				// DeviceInfo.getAndroidIdPair, and an empty current id then copies the old id, so
				// the two slots differ only when the row stored its own current id.
				if (oldAndroidId == null || oldAndroidId.length() == 0) {
					oldAndroidId = DeviceInfo.getAndroidIdPair(appConfig)[0];
				}
				if (currentAndroidId == null || currentAndroidId.length() == 0) currentAndroidId = oldAndroidId;
				writeNullableString(binaryWriter, oldAndroidId);
				writeNullableString(binaryWriter, currentAndroidId);
			} else {
				writeNullableString(binaryWriter, null);
				writeNullableString(binaryWriter, null);
			}
			// advertising_id
			if (appConfig.isPrivacyControlEnabled(PrivacyControl.C_ADVERTISING_ID)) {
				writeNullableString(binaryWriter, deviceMap.getString("advertising_id", null));
				writeNullableString(binaryWriter, deviceMap.getString("current_advertising_id", null));
			} else {
				writeNullableString(binaryWriter, null);
				writeNullableString(binaryWriter, null);
			}
			writeNullableString(binaryWriter, deviceMap.getString("pseudo_unique_id", null));

			if (appConfig.isPrivacyControlEnabled(PrivacyControl.C_HARDWARE_SERIAL_NUMBER)) {
				writeNullableString(binaryWriter, deviceMap.getString("hardware_serial_number", null));
			} else {
				writeNullableString(binaryWriter, null);
			}

			if (appConfig.isPrivacyControlEnabled(PrivacyControl.C_GID)) {
				String gid = deviceMap.getString("gid", null);
				// A missing gid is refreshed from the page tracker, and its status is put into
				// deviceMap so that the gid_status slot below reports the refreshed status; this
				// must run before that read.
				if (gid == null || gid.length() == 0) {
					GidInfo info = appConfig.getPageTracker().getGidInfoAndRefresh(appConfig, false);
					gid = info.getId();
					deviceMap.put("gid_status", String.valueOf(info.getStatus()));
				}
				writeNullableString(binaryWriter, gid);
			} else {
				writeNullableString(binaryWriter, null);
			}

			// gid_status
			if (appConfig.isPrivacyControlEnabled(PrivacyControl.C_GID_STATUS)) {
				writeNullableString(binaryWriter, deviceMap.getString("gid_status", null));
			}
			else {
				writeNullableString(binaryWriter, null);
			}

			if (appConfig.isPrivacyControlEnabled(PrivacyControl.C_IMSI)) {
				writeNullableString(binaryWriter, deviceMap.getString("imsi", null));
			} else {
				writeNullableString(binaryWriter, null);
			}

			// ab_codes is read as a bracketed list of numbers and parsed by writeIntArray.
			writeIntArray(binaryWriter, deviceMap.getString("ab_codes", null));
			writeJsonMap(binaryWriter, deviceMap.getString("cpu_info", null));
			writeJsonMap(binaryWriter, deviceMap.getString("ram_info", null));
			writeJsonMap(binaryWriter, deviceMap.getString("rom_info", null));
			writeJsonMap(binaryWriter, deviceMap.getString("sd_card_info", null));
			writeJsonMap(binaryWriter, deviceMap.getString("battery_info",null));
			writeJsonMap(binaryWriter, deviceMap.getString("camera_info",null));
			binaryWriter.writeString(deviceMap.getString("brand", ""));
			// ab_info is a JSON object that writeAbCodes turns into a version plus code and count
			// pairs.
			writeAbCodes(binaryWriter, deviceMap.getString("ab_info", null));
			binaryWriter.writeInt(model.logType);
			writeJsonMap(binaryWriter, deviceMap.getString("app_global_params", null));

			writeJsonMap(binaryWriter, model.switchStates);
			writeJsonMap(binaryWriter, model.permissions);
			// bssid
			if (appConfig.isPrivacyControlEnabled(PrivacyControl.C_BSSID)) {
				writeNullableString(binaryWriter, model.bssid);
			} else {
				writeNullableString(binaryWriter, null);
			}
			// String.valueOf of a long is never empty, so both slots are always present; logOrder
			// equals the row id.
			writeNullableString(binaryWriter, String.valueOf(model.logId));
			writeNullableString(binaryWriter, String.valueOf(model.logOrder));
			if (appConfig.isPrivacyControlEnabled(PrivacyControl.C_GPS)) {
				writeJsonMap(binaryWriter, model.geoLocation);
			} else {
				writeJsonMap(binaryWriter, null);
			}

			//上报字段
			writeNullableString(binaryWriter, deviceMap.getString("g_uuid", null));
			writeNullableString(binaryWriter, deviceMap.getString("oaid", null));
			writeNullableString(binaryWriter, deviceMap.getString("vaid", null));
			writeNullableString(binaryWriter, deviceMap.getString("aaid", null));

			// Flushing before returning means appendFrame reads the full encoding from rawStream.
			binaryWriter.flush();
		} catch (Exception e) {
			// An exception ends this event's encoding without propagating; appendFrame then frames
			// whatever bytes rawStream holds.
			e.printStackTrace();
		}
	}

	/**
	 * null and "" both encode as flag 0, so an empty string cannot be told apart from a missing
	 * one.
	 */
	public static void writeNullableString(BinaryWriter out, String value) throws IOException {
		if (TextUtils.isEmpty(value)) {
			out.writeFlag(0);
		} else {
			out.writeFlag(1);
			out.writeString(value);
		}
	}

	public static void writeGatedJsonMap(BinaryWriter output, String eventId, int eventType, String values) throws IOException {
		if (eventType > 0) {
			writeJsonMap(output, values);
		} else {
			// Non-positive types write only the absent flag, whatever values holds.
			output.writeFlag(0);
		}
	}

	/**
	 * Strips brackets and spaces and splits on commas, e.g. "[1, 2,3]" becomes "1,2,3" and is
	 * written as flag 1, an array of length 3, then 1, 2 and 3 as entries.
	 */
	public static void writeIntArray(BinaryWriter output, String value) throws IOException {
		int[] intArray = null;
		if (!TextUtils.isEmpty(value)) {
			value = value.replace("[", "");
			value = value.replace("]", "");
			value = value.replace(" ", "");
			String[] tokens = value.split(",");
			if (tokens.length > 0) {
				intArray = new int[tokens.length];
				for (int i = 0; i < tokens.length; ++i) {
					try {
						// A token that does not parse leaves its slot at 0 rather than removing
						// it, e.g. "[4,a]" writes 4 and 0.
						intArray[i] = Integer.parseInt(tokens[i]);
					} catch (Exception e) {
					}
				}
			}
		}

		if (intArray == null) {
			output.writeFlag(0);
		} else {
			output.writeFlag(1);
			output.startArray();
			output.writeVarLong(intArray.length);
			for (int item : intArray) {
				output.startEntry();
				output.writeInt(item);
			}
			output.endArray();
		}
	}

	/**
	 * Writes flag 1, then a map with the object's key count and each key followed by its value as
	 * a string; null, empty text or an empty object write only flag 0.
	 */
	public static void writeJsonMap(BinaryWriter output, String value) throws IOException {
		JsonMap.JsonWrapper jsonMap = value == null || value.isEmpty() ? null : JsonMap.wrap(value);
		if (jsonMap != null && jsonMap.getJson().length() > 0) {
			output.writeFlag(1);
			output.startMap();
			output.writeVarLong(jsonMap.getJson().length());

			Iterator<String> keys = jsonMap.getJson().keys();
			while (keys.hasNext()) {
				String key = keys.next();
				output.startEntry();
				output.writeString(key);
				output.writeString(jsonMap.getString(key, ""));
			}
			output.endMap();
		} else {
			output.writeFlag(0);
		}
	}

	/**
	 * Zero is written as absent, so a coordinate of exactly 0 is dropped; negative values are kept.
	 */
	public static void writeOptionalDouble(BinaryWriter output, double value) throws IOException {
		if (value == 0) {
			output.writeFlag(0);
		} else {
			output.writeFlag(1);
			output.writeDouble(value);
		}
	}

	/**
	 * Zero and negative values both encode as absent, so a stored duration of 0 is not sent.
	 */
	public static void writeOptionalLong(BinaryWriter output, long value) throws IOException {
		if (value <= 0) {
			output.writeFlag(0);
		} else {
			output.writeFlag(1);
			output.writeLong(value);
		}
	}

	/**
	 * Expects an object like {"version":"v1","ab_codes":[{"code":5,"count":3}]}, which writes flag
	 * 1, "v1", flag 1, length 1, then 5 and 3.
	 */
	public static void writeAbCodes(BinaryWriter output, String value) throws IOException {
		JsonMap.JsonWrapper jsonMap = TextUtils.isEmpty(value) ? null : JsonMap.wrap(value);
		if (jsonMap != null && jsonMap.getJson().length() > 0) {
			output.writeFlag(1);

			output.writeString(jsonMap.getString("version", ""));

			ArrayList<int[]> valueList = new ArrayList<>();
			try {
				JSONArray jsonArray = jsonMap.getJson().getJSONArray("ab_codes");
				for (int i = 0; i < jsonArray.length(); ++i) {
					// An entry missing code or count is skipped on its own; a missing ab_codes
					// array leaves the list empty, so only the inner flag 0 follows the version.
					try {
						JSONObject item = jsonArray.getJSONObject(i);
						valueList.add(new int[]{item.getInt("code"), item.getInt("count")});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			int size = valueList.size();
			if (size > 0) {
				output.writeFlag(1);
				output.startArray();
				output.writeVarLong(size);
				for (int i = 0; i < size; ++i) {
					int[] value2 = valueList.get(i);
					output.startEntry();
					output.writeInt(value2[0]);
					output.writeInt(value2[1]);
				}
				output.endArray();
			} else {
				output.writeFlag(0);
			}
		} else {
			output.writeFlag(0);
		}
	}
}
