/*
 * Turns an ApmRequest into an OkHttp multipart POST and runs it synchronously. It returns the HTTP
 * code and the raw body. The success flag stays false here; ApmResponse.fromBody sets it by
 * reading the body. IOException from the call reaches the caller.
 */
package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts an ApmRequest as multipart form data, each data part a file field of its name.
 */
public class ApmHttpClient {
    public ApmResponse execute(ApmRequest request) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < request.names.size(); i++) {
            // The names and data lists are read by the same index. The part's name is also its
            // filename, so the server sees each part as a file upload.
            body.addFormDataPart(request.names.get(i), request.names.get(i),
                    RequestBody.create(MediaType.parse("application/octet-stream"), request.data.get(i)));
        }
        Request httpRequest = new Request.Builder().url(request.url).post(body.build()).build();
        try (Response response = HttpClient.client.newCall(httpRequest).execute()) {
            ResponseBody responseBody = response.body();
            ApmResponse result = new ApmResponse();
            result.httpCode = response.code();
            result.body = responseBody == null ? null : responseBody.bytes();
            return result;
        }
    }
}
