/*
 * Callbacks for relation updates, given either one item or a list of entries.
 */
package unnamed;

import java.util.List;

public interface MessageListener extends BaseListener {
    public void onMessage(RelationItem message);
    public void onMessages(List<RelationEntry> messages);
}
