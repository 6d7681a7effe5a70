/*
 * Supplies request parameters that hold only the token under external_token. When the token is
 * empty, it clears the map and returns null.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class TokenParams extends BaseRequest2 {
    public final Map<String, String> params = new HashMap<>();

    public TokenParams(String token) {
        super(token);
    }

    @Override
    public Map<String, String> getParams() {
        String token = getToken();
        if (TextUtils.isEmpty(token)) {
            params.clear();
            return null;
        }
        params.put("external_token", token);
        return params;
    }
}
