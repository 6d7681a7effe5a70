package unnamed;

/**
 * A camera event adapter: CameraCallbackAdapter, whose hooks all do nothing.
 */
public abstract class CameraEventAdapter extends CameraCallbackAdapter {
}
