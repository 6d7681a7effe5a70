// Stand-in for China Telecom's one-key login SDK (not served). Pre-login answers for this
// device's SIM with the masked number set in the setting hilight.ctcc.number (for example
// "189****0000"), or with a failure when none is set.
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();
    private String appId;

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret, TraceLogger logger) {
        this.appId = appId;
        if (logger != null) {
            logger.info("CtAuth", "init " + appId);
        }
    }

    /**
     * The setting is never read here, so its timeouts have no effect, whereas the SDK bounds its
     * request by them.
     */
    public void requestPreLogin(CtSetting setting, final ResultListener listener) {
        String number = System.getProperty("hilight.ctcc.number");
        final JSONObject result = new JSONObject();
        try {
            if (number == null || number.isEmpty() || appId == null) {
                result.put("result", -8100).put("msg", "no SIM number");
            } else {
                JSONObject data = new JSONObject();
                data.put("number", number);
                data.put("accessCode", "ctcc-" + appId + "-" + System.currentTimeMillis());
                data.put("gwAuth", appId);
                data.put("expiredTime", 600);
                result.put("result", 0).put("data", data);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result.toString());
            }
        });
    }
}
