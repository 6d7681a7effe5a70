/*
 * Upload transport contract: upload takes an API config and an optional finish callback, and
 * execute runs one task and returns its call response.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.renvozo.puff.PuffConfig;

import okhttp3.OkHttpClient;

public interface PuffTransport {

    void upload(PuffApi.Config api, PuffConfig config, @Nullable Callback callback) throws Exception;

    PuffApi.CallResponse execute(PuffTask task) throws Exception;

    interface  Callback {

        void onFinish(PuffTransport interceptor, OkHttpClient client);

    }

}
