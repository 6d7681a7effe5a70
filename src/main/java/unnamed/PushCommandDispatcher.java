/*
 * Turns register and unregister responses into push command messages and passes each, with a key
 * taken from the response, to the static listener when one is set. For a register response whose
 * a() returns 0, the ClientEntry held in pendingRegistrations under that key is also updated with
 * e_4 and f_3 and put into PushClient for the given context.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushCommandDispatcher {
    public static class CommandListener {

        /**
         * 注册回执
         */
        public void onRegisterCommand(String token, MiPushCommandMessage message) {
            throw null;
        }

        /**
         * 反注册回执
         */
        public void onUnregisterCommand(String token, MiPushCommandMessage message) {
            throw null;
        }
    }

    public static CommandListener listener;

    // 注册成功后需要更新的条目, 按 key 暂存
    public static Map<String, PushClient.ClientEntry> pendingRegistrations = new HashMap<String, PushClient.ClientEntry>();

    static {
        new HashMap<String, MiPushCommandMessage>();
    }

    public static void dispatchRegister(Context context, com.xiaomi.push.ip response) {
        String key = response.b();

        // The entry is read but not removed from pendingRegistrations, so a later response with
        // the same key updates and stores it again.
        if (response.a() == 0L) {
            PushClient.ClientEntry callback = pendingRegistrations.get(key);
            if (callback != null) {
                callback.update(response.e_4, response.f_3);
                PushClient.getInstance(context).put(key, callback);
            }
        }
        
        // arguments stays null when e_4 is empty; otherwise it holds that single value.
        List<String> arguments = null;
        if (!TextUtils.isEmpty(response.e_4)) {
            arguments = new ArrayList<String>();
            arguments.add(response.e_4);
        }

        // The message is built whatever a() returned, so the listener also receives responses that
        // skipped the update above.
        MiPushCommandMessage message = PushCommandFactory.buildCommand(com.xiaomi.push.fi.COMMAND_REGISTER.a_4, arguments, response.a_6, response.d_4, null);

        if (listener != null) {
            listener.onRegisterCommand(key, message);
        }
    }

    public static void dispatchUnregister(Context context, com.xiaomi.push.iv response) {
        MiPushCommandMessage message = PushCommandFactory.buildCommand(com.xiaomi.push.fi.COMMAND_UNREGISTER.a_4, null, response.a_5, response.d_4, null);
        String key = response.a();

        if (listener != null) {
            listener.onUnregisterCommand(key, message);
        }
    }
    
    
}
