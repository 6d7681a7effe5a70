// Stand-in for the QQ open SDK (not served). A login or share starts the QQ app
// (com.tencent.mobileqq) for a result with the request in the intent; QQ's answer comes back
// through the host's onActivityResult and handleActivityResult: OK completes with the answer's
// extras as JSON, canceled cancels, anything else is an error.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class QqSession {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION = "com.tencent.mobileqq.OPEN_API";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_SHARE = 10103;
    public static final int REQUEST_QZONE = 10104;

    public final String appId;
    public String accessToken;
    public String openId;
    public long expiresAt;

    public QqSession(String appId) {
        this.appId = appId;
    }

    /**
     * @param expiresIn seconds from now that the token stays valid
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        try {
            this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        } catch (NumberFormatException e) {
            this.expiresAt = 0;
        }
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && !accessToken.isEmpty() && System.currentTimeMillis() < expiresAt;
    }

    /**
     * The activity is ignored in this stub, unlike the QQ SDK's Tencent.createInstance, which
     * keeps the context it is given.
     */
    public static QqSession create(String appId, Activity activity) {
        return new QqSession(appId);
    }

    public void login(Activity activity, String scope, TencentListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("scope", scope);
        start(activity, "login", bundle, REQUEST_LOGIN);
    }

    public void shareToQQ(Activity activity, Bundle bundle, TencentListener listener) {
        start(activity, "shareToQQ", bundle, REQUEST_SHARE);
    }

    public void shareWebToQQ(Activity activity, Bundle bundle, TencentListener listener) {
        start(activity, "shareToQQ", bundle, REQUEST_SHARE);
    }

    public void shareToQZone(Activity activity, Bundle bundle, TencentListener listener) {
        start(activity, "shareToQzone", bundle, REQUEST_QZONE);
    }

    public void start(Activity activity, String action, Bundle bundle, int requestCode) {
        Intent intent = new Intent(ACTION).setPackage(QQ_PACKAGE);
        intent.putExtras(bundle);
        intent.putExtra("appId", appId);
        intent.putExtra("action", action);
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data, TencentListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_SHARE && requestCode != REQUEST_QZONE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_OK) {
            JSONObject answer = new JSONObject();
            Bundle extras = data == null ? null : data.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    try {
                        answer.put(key, extras.get(key));
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            listener.onComplete((Object) answer);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new ErrorInfo(resultCode, "QQ answered " + resultCode, "QqSession"));
        }
        return true;
    }
}
