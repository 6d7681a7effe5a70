/*
 * Names its GlThread "MTResourceEngine" and returns the same string as its tag.
 */
package unnamed;

public class ResourceEngine extends GlThread {

    public ResourceEngine() {
        super("MTResourceEngine");
    }

    @Override
    public String getTag() {
        return "MTResourceEngine";
    }
}
