/*
 * Camera feature that adds two single-string log calls, one for information and one for warnings.
 */
package unnamed;

public interface AudioLogger extends CameraFeature {
    void logInfo(String tag);

    void logWarning(String message);
}
