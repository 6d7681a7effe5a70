/*
 * A BaseRequest typed to RequestBody that forwards id, path and body unchanged.
 */
package unnamed;

public class ProtocolRequest extends BaseRequest<RequestBody> {
    public ProtocolRequest(int id, String path, RequestBody body) {
        super(id, path, body);
    }
}
