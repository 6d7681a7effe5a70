package unnamed;

/**
 * A listener which delegates method calls to an inner listener that can be swapped out.
 */
public class DelegatingListener implements Notifier.Listener {
    public Notifier.Listener delegate;

    public void setDelegate(Notifier.Listener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onNotify(Notifier event) {
        // Read once into a local so a concurrent setDelegate(null) cannot cause a null dereference
        // between check and call.
        Notifier.Listener delegate = this.delegate;
        if (delegate != null) {
            delegate.onNotify(event);
        }
    }
}
