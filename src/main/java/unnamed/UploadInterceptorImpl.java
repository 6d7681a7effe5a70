/*
 * Supplies one shared finish callback that passes the client to UploadEventHandler.handle with
 * true; listener() returns that same instance every time.
 */
package unnamed;

public class UploadInterceptorImpl extends UploaderRouter {

    public static final PuffTransport.Callback listener = new PuffTransport.Callback() {
        @Override
        public void onFinish(PuffTransport transport, HttpClient2 client) {
            UploadEventHandler.handle(client, true);
        }
    };

    @Override
    public PuffTransport.Callback listener() {
        return listener;
    }
}
