package unnamed;

/**
 * Stand-in for an OPPO app message (not served).
 */
public class AppMessage {
    public String content;
    public String rule;

    public String getContent() {
        return content;
    }

    public String getRule() {
        return rule;
    }
}
