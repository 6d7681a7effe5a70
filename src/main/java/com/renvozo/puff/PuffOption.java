/*
 * Per-upload options: an enable flag that lets PuffBean take the extension from the path, a user
 * agent, a MIME type, free-form extra data, request params and headers, and an optional callback.
 * The upload wrapper passes the MIME type and callback to the SDK and registers the user agent for
 * each upload. Only the user agent and extra data survive parceling; the other fields return to
 * their defaults.
 */
package com.renvozo.puff;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import com.qiniu.android.http.UserAgent;

public class PuffOption implements Parcelable {
    /**
     * Called through the upload wrapper's net-ready hook; null means no hook is passed to the SDK.
     */
    public Callback callback;

    public interface Callback {
        void onTrigger();
    }

    public boolean enabled;
    public String userAgent;
    public String mimeType;
    /**
     * Final maps: callers change them in place through getParams, getHeaders and putExtra.
     */
    public final HashMap<String, Object> extraData;
    public final HashMap<String, Object> params;
    public final HashMap<String, String> headers;

    public PuffOption() {
        this.mimeType = "application/octet-stream";
        this.enabled = false;
        this.extraData = new HashMap<>();
        this.params = new HashMap<>();
        this.headers = new HashMap<>();
    }

    // Copies through a Parcel, so only the user agent and extra data are carried over besides the callback.
    public PuffOption copy() {
        Parcel obtain = Parcel.obtain();
        writeToParcel(obtain, 0);
        obtain.setDataPosition(0);
        PuffOption puffOption = new PuffOption(obtain);
        obtain.recycle();
        puffOption.callback = this.callback;
        return puffOption;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public Map<String, Object> getParams() {
        return this.params;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public String getUserAgent() {
        if (TextUtils.isEmpty(this.userAgent)) {
            // A null or empty agent is filled once from the Qiniu SDK's default and cached, so
            // later calls return the same value.
            this.userAgent = UserAgent.instance().getUa("");
        }
        return this.userAgent;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void putExtra(String key, Object value) {
        this.extraData.put(key, value);
    }

    public Object getExtra(String key) {
        return this.extraData.get(key);
    }

    public String toString() {
        return "PuffOption{userAgent='" + this.userAgent + "', extraData=" + this.extraData + '}';
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.userAgent);
        // Every extra value must be Serializable, or writing the map fails at runtime.
        parcel.writeSerializable(this.extraData);
    }

    public PuffOption(Parcel parcel) {
        this.mimeType = "application/octet-stream";
        this.enabled = false;
        this.extraData = new HashMap<>();
        this.params = new HashMap<>();
        this.headers = new HashMap<>();
        this.userAgent = parcel.readString();
        // A null map from the parcel leaves extraData empty rather than failing.
        HashMap hashMap = (HashMap) parcel.readSerializable();
        if (hashMap != null) {
            this.extraData.putAll(hashMap);
        }
    }

    public static final Parcelable.Creator<PuffOption> CREATOR = new Parcelable.Creator<PuffOption>() {
        @Override
        public PuffOption createFromParcel(Parcel parcel) {
            return new PuffOption(parcel);
        }

        @Override
        public PuffOption[] newArray(int size) {
            return new PuffOption[size];
        }
    };
}
