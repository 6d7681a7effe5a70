// Stand-in for the QQ open SDK (not served): the listener of a QQ login or share. A share hears
// onComplete(Object); a login reads the answer as JSON.
package unnamed;

import org.json.JSONObject;

public abstract class TencentListener {
    public void onComplete(Object result) {
        onComplete(result instanceof JSONObject ? (JSONObject) result : null);
    }

    public void onComplete(JSONObject result) {
    }

    public abstract void onCancel();

    public abstract void onError(ErrorInfo errorInfo);
}
