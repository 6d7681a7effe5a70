package unnamed;

/**
 * Stand-in for an OPPO push tag or alias (not served).
 */
public class PushTag {
    public String tagName;
}
