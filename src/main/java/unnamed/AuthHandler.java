package unnamed;

/**
 * Every lifecycle callback defaults to a no-op, so subclasses override only those they need.
 */
public abstract class AuthHandler {
    public void onStart() {
    }

    public void onStop() {
    }

    public void onRelease() {
    }
}
