/*
 * Holds a set of A/B test responses and the code strings built from them, kept in step with
 * session expiry. Instances come from a UBJSON byte blob through fromBytes, or are updated in
 * place from a snapshot or a server JSON object. Every update sets needsRebuild, so the next
 * getCodes or toString rebuilds codes through buildCodes. Those readers and both update methods
 * are synchronized on the instance, so a rebuild never interleaves with an update, and toBytes
 * writes the first built code string back out.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbCodeConfig extends BaseAbConfig {

    public static AbCodeConfig fromBytes(byte[] ubjsonByte) {
        final AbCodeConfig abS = null;
        // Null input and any parse failure both yield null, so callers must null-check the result.
        if (ubjsonByte == null) {
            return abS;
        }
        try {

            final JSONObject jsonObject = UbjsonParser.parse(new ByteArrayInputStream(ubjsonByte), new UbjsonParser.ParserOptions());
            final AbCodeConfig ab = new AbCodeConfig();
            // A missing "ab_codes" array throws here, and the catch below then makes the method
            // return null.
            final JSONArray codes = jsonObject.getJSONArray("ab_codes");
            final int len = codes.length();
            final ArrayList<AbTestResponse> responses = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                // Entries that parse to null are dropped, so the result can be shorter than the
                // JSON list.
                final AbTestResponse code = AbTestResponse.parse(codes.getJSONObject(i), true);
                if (code != null) {
                    responses.add(code);
                }
            }
            ab.responses = responses.toArray(new AbTestResponse[responses.size()]);
            // "timeout" is stored as read, with no unit conversion, unlike updateFromJson, which
            // multiplies "session" by 1000.
            ab.sessionMillis = jsonObject.optInt("timeout", 0);
            // Without "last_access", the record counts as accessed now.
            ab.lastAccessTime= jsonObject.optLong("last_access",System.currentTimeMillis());
            ab.needsRebuild = true;

            return ab;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return abS;
    }


    public byte[] toBytes() {
        // Goes through getCodes so expiry and rebuild apply first; returns null when the first
        // code is null or is not valid JSON.
        final String s = getCodes()[0];
        if (s == null) {
            return null;
        }
        try {
            final JSONObject jsonObject = new JSONObject(s);
            return JsonCodec.encode(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public synchronized String[] getCodes() {
        // Refresh runs before the rebuild check, so any refreshed state feeds into the rebuilt
        // codes.
        if (isExpired()) {
            refresh();
        }
        if (needsRebuild) {
            needsRebuild = false;
            codes = buildCodes(this, null);
        }
        return codes;
    }

    @Override
    public synchronized String toString() {
        if (isExpired()) {
            refresh();
        }
        if (needsRebuild) {
            needsRebuild = false;
            codes = buildCodes(this, null);
        }
        return codes[0];
    }


    public synchronized void updateFrom(AbCodeSnapshot snapshot) {
        // A null or empty snapshot leaves the current responses and needsRebuild untouched.
        if (snapshot == null || snapshot.responses == null || snapshot.responses.length <= 0) {
            return;
        }
        responses = new AbTestResponse[snapshot.responses.length];
        for (int i = 0; i < responses.length; i++) {
            // Each response is copied into a new AbTestResponse, so later changes to the snapshot
            // do not reach this config.
            responses[i] = new AbTestResponse(snapshot.responses[i].getCode(), snapshot.responses[i].getCount(), snapshot.responses[i].getStatus());
        }
        needsRebuild = true;
    }

    public synchronized void updateFromJson(final JSONObject data, long lastAccessTime) {
        try {
            final JSONArray codes = data.getJSONArray("ab_codes");
            final int len = codes.length();
            final ArrayList<AbTestResponse> responses = new ArrayList<>(len);
            // Merge rule: an incoming code that matches an existing one keeps the existing object
            // and changes only its status. Unknown codes are added, and existing codes absent from
            // the input are dropped. Example: existing [A count 5 status 1] with input [A status
            // 0, B] gives [A count 5 status 0, B].
            for (int i = 0; i < len; i++) {
                final AbTestResponse code = AbTestResponse.parse(codes.getJSONObject(i),false);
                if (code != null) {
                    if (this.responses != null && this.responses.length != 0) {
                        final int count = this.responses.length;
                        boolean flag = false;
                        for (int m = 0; m < count; m++) {
                            if (this.responses[m].getCode() == code.getCode()) {
                                this.responses[m].setStatus(code.getStatus());//只改变状态
                                responses.add(this.responses[m]);
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            responses.add(code);//插入新的实验
                        }
                    } else {
                        responses.add(code);//插入
                    }
                }
            }
            // The field is replaced only after the whole array has parsed. An earlier exception
            // leaves the old array, though statuses already set on kept objects stay changed.
            this.responses = responses.toArray(new AbTestResponse[responses.size()]);
            // "session" is in seconds, so 1800 becomes 1,800,000 ms.
            this.sessionMillis = data.optInt("session", 0) * 1000L;
            this.lastAccessTime=lastAccessTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even after a failure, so the next read rebuilds the codes.
        this.needsRebuild = true;
    }
}
