/*
 * Fetches upload tokens for a task from a strategy server. requestTokens builds a signed parameter
 * map with buildPolicyParams and sends it as a GET query through requestPolicy. It then turns the
 * JSON array reply into token records. Each record holds upload commands with their keys, tokens,
 * expiry times, upload endpoints, sizes and timeouts. HTTP errors, error bodies and parse failures
 * are logged and surface as exceptions, so callers get either a list or an exception.
 */
package unnamed;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.error.HttpException;
import com.renvozo.secret.SigEntity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通过策略服务器请求上传 Token
 */
public class StrategyTokenFetcher extends PuffTokenInterceptor {

    public final Proxy selectProxy(String url, PuffConfig config) {
        // Uses the first proxy the default ProxySelector offers for the URL, or a direct
        // connection when it offers none.
        final List<Proxy> proxies = ProxySelector.getDefault().select(URI.create(url));
        if (proxies != null && proxies.size() > 0) {
            return proxies.get(0);
        }
        return Proxy.NO_PROXY;
    }

    @Override
    public List<PuffTokenDao.TokenRecord> requestTokens(PuffTask task, int count) throws Exception {
        final HashMap<String, String> param = buildPolicyParams(task, count);
        final String jsonResult = requestPolicy(param, task);
        final ArrayList<PuffTokenDao.TokenRecord> records = new ArrayList<>();
        try {
            // The reply must be a JSON array. Each element lists its command keys, in order, under
            // "order", and holds one object per key.
            final JSONArray root = new JSONArray(jsonResult);
            for (int i = 0; i < root.length(); i++) {
                final JSONObject jp = root.getJSONObject(i);
                final JSONArray orderArray = jp.optJSONArray("order");
                // Elements without an "order" array produce no record.
                if (orderArray != null) {
                    final ArrayList<PuffApi.Command> commands = new ArrayList<>();

                    for (int j = 0; j < orderArray.length(); j++) {
                        final String key = orderArray.optString(j);
                        final JSONObject jt = jp.optJSONObject(key);
                        // Keys with no matching object are skipped. An object that lacks key, ttl,
                        // url, backup_url, connect_timeout or socket_timeout throws, which aborts
                        // the whole call.
                        if (jt != null) {
                            final PuffApi.Command command = new PuffApi.Command();
                            command.key = jt.getString("key");
                            command.token = jt.optString("token", null);
                            // ttl is in seconds, so a ttl of 3600 gives an expiry 3,600,000 ms
                            // after now.
                            command.expireTimeMillis = System.currentTimeMillis() + (jt.getLong("ttl") * 1000L);
                            final String uploadUrl = jt.getString("url");
                            final String uploadBackupUrl = jt.getString("backup_url");
                            final PuffApi.Config apiConfig = new PuffApi.Config(key, uploadUrl, uploadBackupUrl);
                            // The optional sizes and thread count default to 0 when absent.
                            final long chunkSize = jt.optInt("chunk_size", 0);
                            final int thresholdSize = jt.optInt("threshold_size", 0);
                            final int blockSize = jt.optInt("block_size", 0);
                            final int threadNum = jt.optInt("thread_num", 0);
                            apiConfig.setSizes(chunkSize, thresholdSize, blockSize);
                            apiConfig.setThreadCount(threadNum);
                            // Timeouts also arrive in seconds, so 10 becomes 10,000 ms.
                            apiConfig.setTimeouts(jt.getLong("connect_timeout") * 1000L, jt.getLong("socket_timeout") * 1000L);
                            command.config = apiConfig;
                            commands.add(command);
                        }

                    }
                    final PuffApi.Command[] tokens = commands.toArray(new PuffApi.Command[commands.size()]);
                    PuffLog.debugf("请求得到 token : %s", Arrays.toString(tokens));
                    final PuffTokenDao.TokenRecord tokenRecord = new PuffTokenDao.TokenRecord(tokens);
                    final PuffConfig config = task.getConfig();
                    // Records from the default strategy host are not test records.
                    tokenRecord.isTest = false;
                    records.add(tokenRecord);
                }
            }
        } catch (Throwable e) {
            PuffLog.error(e);
            // The error is rethrown after logging, so no partial list is returned.
            throw e;
        }
        PuffLog.debugf("请求获得token 数量: %d", records.size());
        return records;
    }

    public HashMap<String, String> buildPolicyParams(PuffTask task, int count) {
        final PuffBean bean = task.getBean();
        // A LinkedHashMap keeps insertion order, so the query string lists app, type, count and
        // suffix, then the signature fields.
        final LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("app", bean.getModule());
        param.put("type", bean.getFileType().getName());
        param.put("count", String.valueOf(count));

        String suffix = bean.getFileExtension();
        // A null suffix becomes an empty string, so both the signature and URLEncoder receive a
        // string.
        if (suffix == null) {
            suffix = "";
        }
        param.put("suffix", suffix);
        //requestPolicy需要进行GET请求 需作签名
        final String path = "upload/policy";
        // Signing adds sig, sigTime and sigVersion to this same map, so the signed values must be
        // in it first.
        signRequest(path, param, task);
        return param;
    }

    public String requestPolicy(Map<String, String> params, PuffTask task) throws Exception {
        HttpURLConnection conn = null;
        String reqUrl = null;
        BufferedReader reader = null;
        final PuffConfig config = task.getConfig();
        final String accessToken = (String) task.getBean().getPuffOption().getExtra("accessToken");
        try {
            // The hilight.puff.url property can override the default strategy host.
            final StringBuilder urlBuilder = new StringBuilder(System.getProperty("hilight.puff.url", "https://strategy.upload.example/"));
            urlBuilder.append("upload/policy");
            if (params != null && !params.isEmpty()) {
                urlBuilder.append("?");
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.append(entry.getKey());
                    urlBuilder.append("=");
                    // Only the values are URL-encoded as UTF-8; keys are written as they are.
                    urlBuilder.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                    urlBuilder.append("&");
                }
                // Removes the trailing "&" left by the loop.
                urlBuilder.deleteCharAt(urlBuilder.length() - 1);

            }
            reqUrl = urlBuilder.toString();

            PuffLog.debugf("strategy url : %s", reqUrl);
            final URL url = new URL(reqUrl);
            final Proxy proxy = selectProxy(reqUrl, config);
            conn = (HttpURLConnection) url.openConnection(proxy);
            conn.setRequestMethod("GET");
            // The access token that the signature covers is also sent as the Access-Token header.
            conn.addRequestProperty("Access-Token", accessToken);
            conn.setConnectTimeout((int) config.connectTimeoutMillis);
            conn.setReadTimeout((int) config.readTimeoutMillis);
            conn.setDoOutput(false);
            conn.connect();
            InputStream inputStream;
            try {
                // HttpURLConnection throws here for error statuses. Reading the error stream
                // instead keeps the server's body for the exception below, and the original error
                // is rethrown only when there is no such body.
                inputStream = conn.getInputStream();
            } catch (Throwable t) {
                PuffLog.debugf("请求token 的时候发生读取流异常! error: %s", t.toString());
                final InputStream es = conn.getErrorStream();
                if (es == null) {
                    throw t;
                }
                inputStream = es;
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined without separators, which is enough for a JSON body.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            String result = sb.toString();
            // Any status other than 200 fails with that status, and a 200 body containing
            // "err_msg" fails with code -102.
            if (conn.getResponseCode() != 200) {
                PuffLog.warn("Puff token response code: " + conn.getResponseCode());
                throw new HttpException(reqUrl, conn.getResponseCode(), result);
            } else if (result.contains("err_msg")) {
                throw new HttpException(reqUrl, -102, result);
            }
            return result;
        } catch (Throwable t) {
            PuffLog.debug(t);
            final int errorCode = CancelledResult.getErrorCode(t);
            // A throwable that CancelledResult maps to -999 is rethrown as an HttpException with
            // code -1; all others propagate unchanged.
            if (errorCode == -999)
                throw new HttpException(reqUrl, -1, t.toString());
            throw t;
        } finally {
            // Closing and disconnecting run on both success and failure, and errors while closing
            // are only logged so they do not hide the result.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Throwable t) {
                PuffLog.error(t);
            }
        }
    }

    public void signRequest(String uri, Map<String, String> params, PuffTask task) {
        final String accessToken = String.valueOf(task.getBean().getPuffOption().getExtra("accessToken"));
        // Signs app, type, count, access token and suffix in this fixed order. The access token is
        // signed but, unlike the others, is not put into the query.
        SigEntity entity = SigEntity.generatorSig(uri,
                new String[]{params.get("app"), params.get("type"),
                        params.get("count"), accessToken, params.get("suffix")},
                "YOUR_SIG_APP_ID");

        params.put("sig", entity.sig);
        params.put("sigTime", entity.sigTime);
        params.put("sigVersion", entity.sigVersion);
    }

}
