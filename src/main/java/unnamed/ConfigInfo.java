/*
 * Read-only view of one configuration entry: its key, value, type, extra data and enabled flag.
 */
package unnamed;

public interface ConfigInfo {

    public String getKey();

    public String getExtra();

    boolean isEnabled();

    String getValue();

    String getType();

}
