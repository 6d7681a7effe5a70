/*
 * Plain holder of a name and a parameter map. The no-argument constructor leaves both null.
 */
package unnamed;

import java.util.HashMap;

public class RequestParams {
    public String name;
    public HashMap<String, Object> params;

    public RequestParams() {
        this(null, null);
    }

    public RequestParams(String name, HashMap<String, Object> params) {
        this.name = name;
        this.params = params;
    }
}
