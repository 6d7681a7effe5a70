/*
 * Helpers for upload statistics: reading a file's size and serializing the upload's statistic bean
 * into a JSON string.
 */
package unnamed;

import com.renvozo.mtuploader.bean.MtUploadBean;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticUploadUtil {

    public static long fileLength(File file) {
        // A missing file reports 0, the same as an empty file, after a debug log.
        if (file.exists()) {
            return file.length();
        } else {
            MtUploadLogger.logDebug("MtStatisticUploadUtil", "The file does not exist");
            return 0L;
        }
    }

    public static String toJson(MtUploadBean bean) {
        JSONObject jsonObject = new JSONObject();
        StatisticUploadBean statisticUploadBean = bean.getStatisticUploadBean();
        // Twelve statistic fields are copied into a flat JSON object under fixed snake_case keys.
        // If any put throws JSONException, the partial object is discarded and null is returned,
        // so callers must handle a null result.
        try {
            jsonObject.put("file_size", statisticUploadBean.getFileSize());
            jsonObject.put("chunk_size", statisticUploadBean.getChunkSize());
            jsonObject.put("mode", statisticUploadBean.getMode());
            jsonObject.put("start_time", statisticUploadBean.getStartTime());
            jsonObject.put("end_time", statisticUploadBean.getEndTime());
            jsonObject.put("upload_time", statisticUploadBean.getUploadTime());
            jsonObject.put("result", statisticUploadBean.getResult());
            jsonObject.put("domain", statisticUploadBean.getDomain());
            jsonObject.put("token_app", statisticUploadBean.getTokenApp());
            jsonObject.put("token_time", statisticUploadBean.getTokenTime());
            jsonObject.put("progress", statisticUploadBean.getProgress());
            jsonObject.put("error_code", statisticUploadBean.getErrorCode());
        } catch (JSONException e) {
            MtUploadLogger.logDebug("MtStatisticUploadUtil", e.getMessage());
            return null;
        }
        return jsonObject.toString();
    }
}
