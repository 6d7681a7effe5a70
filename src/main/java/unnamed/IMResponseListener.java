/*
 * One callback per IMRequest. req is the request typed as its subclass, so it can be read without
 * a cast.
 */
package unnamed;

/**
 * Answer to one IM request: isSuccess is false when the server never answered or the request
 * could not be sent; resp then carries the error code.
 */
public interface IMResponseListener<Req, Resp> {
    void onResponse(boolean isSuccess, Req req, Resp resp);
}
