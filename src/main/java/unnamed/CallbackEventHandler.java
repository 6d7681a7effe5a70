/*
 * Treats a JSON object as handled when it carries a non-empty "callbackEvent" string, and
 * broadcasts that string wrapped in a StringTag on the default EventBus.
 */
package unnamed;

import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Process JSON object which contains callbackEvent instruction
 *
 *
 */
public class CallbackEventHandler extends JsonPredicate {

  @Override
  public boolean matches(JSONObject jsonObject) {
    String callbackEvent;
    if (jsonObject == null) {
      return false;
    }
    callbackEvent = jsonObject.optString("callbackEvent");
    if (TextUtils.isEmpty(callbackEvent)) {
      return false;
    }
    // The event is posted before returning true, so each match emits exactly one event.
    postEvent(callbackEvent);
    return true;
  }

  public final void postEvent(String callbackEvent) {
    EventBus.getDefault().post(new StringTag(callbackEvent));
  }
}
