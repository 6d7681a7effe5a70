/*
 * Holds a session id and the page sessions under it; toString prints both, with pages in the
 * list's own format.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PageGroup {
    public String sessionId;
    public List<PageSession> pages = new ArrayList<>();

    @Override
    public String toString() {
        return "{" +
                "session_id='" + sessionId + '\'' +
                ", pages=" + pages +
                '}';
    }
}
