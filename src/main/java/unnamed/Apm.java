/*
 * Base of the apm client. Subclasses supply the byte-level upload and uploadSync. The JSON
 * overloads turn a JSONObject into UTF-8 bytes and pass them on. Builder wires a concrete uploader
 * with the device info, the context, the log server address from LogConfig and a handler that only
 * logs file results.
 */
package unnamed;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;

/**
 * The apm client: sends a named report, its data and files to the apm servers. The files go to
 * the log collection server first; the data, with the files' addresses, goes to the apm server.
 */
public abstract class Apm {
    /**
     * Device details, filled in by Builder.
     */
    public DeviceInfo2 apmContext;
    public Context uploadContext;
    /**
     * Address of the log collection server.
     */
    public String uploadSettings;
    /**
     * Called with the file results before the data is sent.
     */
    public UploadHandler uploadHandler;
    public boolean uploadWithoutFile = true;
    public String tag;
    public final UploadConfig uploadConfig = new UploadConfig();

    public UploadConfig getUploadConfig() {
        return uploadConfig;
    }

    public abstract void upload(String name, byte[] data, List<ApmFile> files, Callback callback);

    public abstract ApmResponse uploadSync(String name, byte[] data, List<ApmFile> files, Callback callback);

    /**
     * Uploads on the calling thread and answers the outcome.
     */
    public ApmResponse upload(String name, JSONObject extras, List<ApmFile> files, Callback callback) {
        // A null extras object gives null bytes, not an empty payload.
        return uploadSync(name, bytesOf(extras), files, callback);
    }

    /**
     * Uploads on a background thread.
     */
    public void report(String name, JSONObject data, List<ApmFile> files, Callback callback) {
        // The void overload is the one that returns at once; this JSON overload returns an
        // ApmResponse.
        upload(name, bytesOf(data), files, callback);
    }

    public static byte[] bytesOf(JSONObject json) {
        // The JSON is sent as UTF-8 bytes.
        return json == null ? null : json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Steps of one upload.
     */
    public interface Callback {
        void onStart();

        void onStartUploadFile(List<ApmFile> files);

        void onUploadFileComplete(int fileCount, int uploadedCount);

        void onResult(boolean success, ApmResponse response);

        void onComplete(boolean success, ApmResponse response);
    }

    /**
     * Told the results of the files sent, before the data goes out.
     */
    public interface UploadHandler {
        void onFileResults(List<JSONObject> fileResults);
    }

    public static class UploadConfig {
        /**
         * False until set, so caching is off by default.
         */
        public boolean cacheEnabled;

        public boolean isCacheEnabled() {
            return cacheEnabled;
        }
    }

    public static class Builder {
        public final Context context;

        public Builder(Context context) {
            // Keeps only the application context, so an activity passed in is not held.
            this.context = context.getApplicationContext();
        }

        public Apm build() {
            Apm apm = new ApmUploader(context);
            apm.apmContext = new DeviceInfo2(context);
            apm.uploadContext = context;
            // Read once at build time, so a later change to LogConfig.uploadUrl does not reach an
            // apm that was already built.
            apm.uploadSettings = LogConfig.uploadUrl;
            apm.uploadHandler = new UploadHandler() {
                @Override
                public void onFileResults(List<JSONObject> fileResults) {
                    // File results show in the log only while ApmDebug is enabled.
                    if (ApmDebug.isEnabled()) {
                        ApmDebug.debug("apm files sent: " + fileResults);
                    }
                }
            };
            return apm;
        }
    }
}
