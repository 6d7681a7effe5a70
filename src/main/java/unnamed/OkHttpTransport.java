/*
 * Implements POST and GET on an HTTP client, sending POST bodies as application/octet-stream, and
 * reduces each call to a Result holding the connection flag, HTTP code, an error code and the body
 * bytes.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class OkHttpTransport extends HttpResponse2 {

	public static final ContentMediaType OCTET_STREAM = ContentMediaType.parse("application/octet-stream");

	public HttpClient2 client;

	public OkHttpTransport(HttpClient2 client) {
		this.client = client;
	}

	@Override
	public Result post(@NonNull String url, @Nullable byte[] obtain) {
		// A null payload is sent as an empty body rather than a request with no body.
		if (obtain == null) obtain = new byte[0];
		HttpRequest2.HttpRequestBuilder post = new HttpRequest2.HttpRequestBuilder();
		post.url(url);
		post.post(FormRequestBody.create(OCTET_STREAM, obtain));
		return execute2(post.build());
	}

	@Override
	public Result get(@NonNull String url) {
		HttpRequest2.HttpRequestBuilder get = new HttpRequest2.HttpRequestBuilder();
		get.url(url);
		get.get();
		return execute2(get.build());
	}

	public final Result execute2(HttpRequest2 request) {
		Result res = new Result();
		// httpCode stays -1 unless a response arrives; errorCode is 0 on success, 3 for
		// ConnectException, 4 for SocketTimeoutException and 2 for anything else.
		res.httpCode = -1;
		try {
			HttpResponse response = client.newCall(request).execute();
			res.connected = true;
			res.httpCode = response.code();
			res.errorCode = 0;
			// If reading the body throws after the code was set, connected stays true and httpCode
			// is kept, but errorCode becomes 2.
			res.body = response.body().bytes();
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof ConnectException) {
				// Only connection failures set connected to false explicitly; other failures leave
				// the flag at its initial Result value.
				res.connected = false;
				res.errorCode = 3;
			} else if (e instanceof SocketTimeoutException) {
				res.errorCode = 4;
			} else {
				res.errorCode = 2;
			}
		}
		return res;
	}

}
