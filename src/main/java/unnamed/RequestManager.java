/*
 * Lazily created instance that forwards every TraceSink call to a static delegate, which
 * TraceFactory.create supplies the first time any RequestManager is constructed; later instances
 * reuse that delegate.
 */
package unnamed;

public class RequestManager implements TraceSink {
    public static volatile RequestManager instance = null;
    public static TraceSink delegate = null;

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }

        return instance;
    }

    public RequestManager() {
        if (delegate == null) {
            delegate = TraceFactory.create();
        }
    }

    @Override
    public void recordBatch(TransferListener listener, HttpRequest... params) {
        delegate.recordBatch(listener, params);
    }

    @Override
    public void record(TransferListener listener, HttpRequest... params) {
        delegate.record(listener, params);
    }

    @Override
    public void setName(String name) {
        delegate.setName(name);
    }
}
