/*
 * Turns an incoming push Intent into messages: it decodes the intent's type extra to an int,
 * offers that type and the intent to every registered parser from PushManager, and collects each
 * non-null result in order.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.PushManager;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageParser implements PushParser {
    public static List<BaseMessage> parseMessages(Context context, Intent intent) {
        int type;
        if (intent == null) {
            // A null intent gives null, whereas an intent no parser accepts gives an empty list.
            return null;
        }
        try {
            type = Integer.parseInt(PushStringCodec.decode(intent.getStringExtra("type")));
        } catch (Exception e) {
            PushLog.error("MessageParser--getMessageByIntent--Exception:" + e.getMessage());
            // Any exception from decoding or parsing the extra falls back to type 4096, and
            // parsers are still consulted.
            type = 4096;
        }
        PushLog.debug("MessageParser--getMessageByIntent--type:" + type);
        List<BaseMessage> messages = new ArrayList<>();
        for (PushParser parser : PushManager.getInstance().getParsers()) {
            if (parser != null) {
                BaseMessage message = parser.parse(context, type, intent);
                if (message != null) {
                    messages.add(message);
                }
            }
        }
        return messages;
    }
}
