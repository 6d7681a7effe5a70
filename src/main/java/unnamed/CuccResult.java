/*
 * Deprecated request type that passes null to its superclass and supplies no parameters.
 */
package unnamed;

import java.util.Map;

@Deprecated
public class CuccResult extends BaseRequest2 {

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    protected CuccResult() {
        super(null);
    }
}
