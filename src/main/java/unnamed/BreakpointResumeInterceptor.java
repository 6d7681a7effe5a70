/*
 * Rewrites outgoing requests that were registered with a local file path so they resume a partial
 * download. intercept matches the chain's request to a registered HttpRequest by URL. If that
 * request carries the RFBP header and no Range, resolveRangeHeader reads the stored file size and
 * written count to build a "bytes=N-" Range. Once a request has been matched, each branch of
 * intercept removes it from the map. The map methods are synchronized on the instance, so
 * registration from other threads and lookups during interception do not interleave. Requests
 * never registered through addRecord pass through unchanged.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class BreakpointResumeInterceptor implements Interceptor2 {
    public static final String TAG = "zg";

    /**
     * Insertion-ordered map from a registered request to its local file path. findRequest walks it
     * in that order, so when two registered requests share a URL the earliest one wins.
     */
    public LinkedHashMap<HttpRequest, String> requestMap = new LinkedHashMap<>();

    /**
     * A later call with an equal key replaces the stored path instead of adding a second entry.
     */
    public synchronized void addRecord(HttpRequest request, String path) {
        this.requestMap.put(request, path);
    }

    public final synchronized void removeRequest(HttpRequest request) {
        this.requestMap.remove(request);
    }

    /**
     * Linear scan comparing the string form of the chain's URL to each key's url(). It returns
     * null when nothing matches, and intercept treats that as an unregistered request.
     */
    public final synchronized HttpRequest findRequest(RequestBuilderHolder requestBuilderHolder) {
        for (Map.Entry<HttpRequest, String> item : requestMap.entrySet()) {
            HttpRequest httpRequest = item.getKey();
            if (requestBuilderHolder.url().toString().equals(httpRequest.url())) {
                return httpRequest;
            }
        }
        return null;
    }

    public final synchronized String getPath(HttpRequest httpRequest) {
        return requestMap.get(httpRequest);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        RequestBuilderHolder requestBuilderHolder = chain.request();
        HttpRequest httpRequest = findRequest(requestBuilderHolder);
        //若map中没有这个request，说明是无效请求 pass
        if (null == httpRequest) {
            DownloadLogger.logger.d(TAG, DownloadLogger.getThreadTag() + "Chain no task in map: " + requestBuilderHolder.url());
            return chain.proceed(requestBuilderHolder);
        }
        //真正判断是否是断点续传，这里不全，外面抛进来的可能是一个真正的range
        String rfbpHeader = requestBuilderHolder.header("RFBP");
        // A registered request without the RFBP marker is sent as-is, and its entry is dropped so
        // a later request with the same URL will not match it.
        if (TextUtils.isEmpty(rfbpHeader)) {
            DownloadLogger.logger.d(TAG, DownloadLogger.getThreadTag() + "Chain arrive a NO-RFBP request : " + requestBuilderHolder.url());
            removeRequest(httpRequest);
            return chain.proceed(requestBuilderHolder);
        }

        String rangeHeader = requestBuilderHolder.header("Range");
        //若Range头有值，说明现在已经是一个真正意义的断点续传，从下载器过来的请求就直接发出去
        if (!TextUtils.isEmpty(rangeHeader)) {
            DownloadLogger.logger.d(TAG, DownloadLogger.getThreadTag() + "Chain arrive a RFBP request but Range has value :" + requestBuilderHolder.url() + "  Range:" + requestBuilderHolder.header("Range"));
            removeRequest(httpRequest);
            return chain.proceed(requestBuilderHolder);
        }
        //尝试给Range赋值
        String newRange = resolveRangeHeader(httpRequest, getPath(httpRequest));
        if (TextUtils.isEmpty(newRange)) {
            DownloadLogger.logger.d(TAG, DownloadLogger.getThreadTag() + "Chain arrive a RFBP request but Range modify nothing :" + requestBuilderHolder.url());
            removeRequest(httpRequest);
            return chain.proceed(requestBuilderHolder);
        }
        // A new builder is used so the marker header is stripped before sending and the computed
        // Range is set in its place.
        RequestBuilderHolder.RequestBuilder requestBuilder = requestBuilderHolder.newBuilder();
        requestBuilder.removeHeader("RFBP");
        requestBuilder.header("Range", newRange);
        removeRequest(httpRequest);
        DownloadLogger.logger.d(TAG, DownloadLogger.getThreadTag() + "Chain a RFBP request success : " + requestBuilderHolder.url());
        return chain.proceed(requestBuilder.build());
    }

    /**
     * Returns an empty string whenever resuming is not possible, and on most of those paths
     * deletes the partial file at fileStorePath so the download restarts from the first byte. The
     * breakpoint record is read from a store opened on requestHelper.getFilePath(), while the file
     * length is checked at fileStorePath.
     */
    public final String resolveRangeHeader(HttpRequest requestHelper, String fileStorePath) {
        if (requestHelper == null || TextUtils.isEmpty(requestHelper.url()) || TextUtils.isEmpty(fileStorePath)) {
            DownloadLogger.logger.d(TAG, DownloadLogger.getThreadTag() + "tryModifyRequestRangeHeader no helper request is not breakpoint resume");
            return "";
        }
        BreakpointStoreImpl breakPointStore = new BreakpointStoreImpl(requestHelper.getFilePath());
        JSONObject info = breakPointStore.queryFileInfo(requestHelper.url());
        // A record lacking either field cannot describe a partial download, so the local file is
        // deleted while the record itself is not removed here.
        if (info == null || !info.has("filesize") || !info.has("write")) {
            FileUtils2.deleteFile(fileStorePath);
            DownloadLogger.logger.d(TAG, DownloadLogger.getThreadTag() + "tryModifyRequestRangeHeader no record request is not breakpoint resume");
            return "";
        }
        long fileSize = info.optLong("filesize", 0);
        long write = info.optLong("write", 0);
        DownloadLogger.logger.d(TAG, DownloadLogger.getThreadTag() + "tryModifyRequestRangeHeader query in record [FileSize/Write][" + fileSize + "/" + write + "]");
        // Resumes only when bytes are still owed and the local file holds exactly the recorded
        // written count. For example, filesize 1000, write 400 and a 400-byte file give
        // "bytes=400-". A 350-byte file, or write equal to filesize, falls to the else branch.
        if (fileSize > write && fileSize > 0 && FileUtils2.getFileLength(fileStorePath) == write) {
            String range = "bytes=" + String.valueOf(write) + "-";
            DownloadLogger.logger.d(TAG, DownloadLogger.getThreadTag() + "tryModifyRequestRangeHeader url : " + requestHelper.url() + " the header is : " + range);
            return range;
        } else {
            // Any mismatch removes both the stored record and the file, so the next attempt has no
            // stale state to compare against.
            breakPointStore.deleteRecord(requestHelper.url());
            FileUtils2.deleteFile(fileStorePath);
            DownloadLogger.logger.e(TAG, DownloadLogger.getThreadTag() + "tryModifyRequestRangeHeader find the record error or file error, delete it : " + requestHelper.url());
        }
        return "";
    }

}
