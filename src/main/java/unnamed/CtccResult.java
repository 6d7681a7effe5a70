/*
 * Carries a login answer as request parameters: the token held by the base class goes out as
 * access_code, next to gw_auth.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * China Telecom's one-key login answer: the access code and its gateway auth.
 */
public class CtccResult extends BaseRequest2 {
    public final String gwAuth;

    public CtccResult(String accessCode, String gwAuth) {
        super(accessCode);
        this.gwAuth = gwAuth;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("access_code", getToken());
        params.put("gw_auth", gwAuth);
        return params;
    }
}
