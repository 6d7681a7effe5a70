/*
 * The token is fixed at construction and never changes, and each subclass supplies getParams.
 */
package unnamed;

import java.util.Map;

/**
 * What a carrier hands back for a one-key login: a token and the request params made from it.
 */
public abstract class BaseRequest2 {
    public final String token;

    public BaseRequest2(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public abstract Map<String, String> getParams();
}
