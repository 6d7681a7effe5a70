/*
 * Abstract test that subclasses implement to accept or reject a JSONObject.
 */
package unnamed;

import org.json.JSONObject;

public abstract class JsonPredicate {
    public abstract boolean matches(JSONObject json);
}
