/*
 * Turns a message's MethodCall2 into a map with "sql" and "arguments" entries, or null when the
 * message has no config.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class SqlLogMapper {
    public static Map<String, Object> toMap(KeyValueStore2 message) {
        MethodCall2 methodCall = message.getConfig();
        if (methodCall != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("sql", methodCall.getSql());
            map.put("arguments", methodCall.getArguments());
            return map;
        }
        return null;
    }
}
