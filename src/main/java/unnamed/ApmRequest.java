/*
 * Keeps the part names and payloads in two lists in the same order, so the same index pairs them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A post to the apm server: its address and the named data parts it carries.
 */
public class ApmRequest {
    public final String url;
    public final List<String> names = new ArrayList<>();
    public final List<byte[]> data = new ArrayList<>();

    public ApmRequest(String url) {
        this.url = url;
    }

    public void addData(String name, byte[] value) {
        names.add(name);
        // A null payload becomes an empty array, so every part has a body.
        data.add(value == null ? new byte[0] : value);
    }
}
