/*
 * GL thread for the primary EGL engine, using one constant string as both thread name and log tag.
 */
package unnamed;

/**
 * 主 EGL engine
 */
public class PrimaryEglEngine extends GlThread {

    private static final String TAG = "MTPrimaryEglEngine";

    public PrimaryEglEngine() {
        super("MTPrimaryEglEngine");
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
