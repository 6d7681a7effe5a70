/*
 * Uploads the sessions stored in the old AnalyticsSdk.db once, then deletes that database.
 * uploadOldData opens the database, builds UploadData only when the INTERNET permission, the
 * config's permission and a network connection are all present, then serializes the data, packs it
 * with the app credentials and posts it. Completion is kept in SharedPreferences. A "T" body marks
 * the upload complete. Any other body on a 200 response raises an error counter, which marks
 * completion at the third failure. Either outcome deletes the database.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

public class OldDataUploader {

    public ConfigSource config;
    public OldDataUploader(ConfigSource config) {
        this.config = config;
    }


    /**
     * Returns an open helper only when the file exists and t_session has rows. An empty table
     * makes it close and delete the database and return null.
     */
    public final AnalyticsDbHelper openOldDatabase() {
        Context appContext = config.getContext();
        File file = appContext.getDatabasePath("AnalyticsSdk.db");
        if (!file.exists()) {
            return null;
        }
        AnalyticsDbHelper dbHelper = new AnalyticsDbHelper(appContext);
        long count = DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), "t_session");
        if (count <= 0) {
            dbHelper.close();
            appContext.deleteDatabase("AnalyticsSdk.db");
            return null;
        }
        return dbHelper;
    }

    public void uploadOldData() {
        AnalyticsDbHelper dbHelper = openOldDatabase();
        if (dbHelper == null) {
            // With no database there is nothing to send, so completion is recorded to stop further
            // attempts.
            log("Don't upload old data, db is null.");
            KeyValueStore store = createPreferences();
            markUploadComplete(store);
            return;
        }

        UploadData entity = this.buildDataEntity(dbHelper);
        if (entity == null) {
            // Flags are left untouched, so a later call retries once the permission, the config's
            // permission and the connection allow it.
            log("Build DataEntity is null");
            return;
        }

        log("Upload start");
        uploadData(entity, dbHelper);
        log("Upload end");
    }

    public final boolean updateErrorCount(KeyValueStore store) {
        boolean successUpload = false;
        SharedPreferences preferences = store.getPreferences();
        // The stored count plus one, so the first failure writes 1.
        int errorCount = preferences.getInt("OldDbUploadErrorCount", 0) + 1;
        SharedPreferences.Editor editor = preferences.edit();
        // The third failure (stored 2 becomes 3) returns true, which makes the caller delete the
        // database. Both branches write the same count.
        if (errorCount >= 3) {
            successUpload = true;
            editor.putInt("OldDbUploadErrorCount", errorCount);
            editor.putBoolean("OldDbUploadComplete", successUpload);
        } else {
            editor.putInt("OldDbUploadErrorCount", errorCount);
            editor.putBoolean("OldDbUploadComplete", successUpload);
        }

        editor.apply();
        return successUpload;
    }

    public final KeyValueStore createPreferences() {
        AnalyticsManager manager = AnalyticsManager.getInstance();
        return new KeyValueStore(manager);
    }

    /**
     * Upload is complete or not
     */
    public static boolean isUploadComplete(KeyValueStore store) {
        SharedPreferences preferences = store.getPreferences();
        // False when the key has never been written.
        return preferences.getBoolean("OldDbUploadComplete", false);
    }

    /**
     * Returns null when any one of the three checks fails. Otherwise the helper loads the session
     * data using this config.
     */
    public final synchronized UploadData buildDataEntity(AnalyticsDbHelper load) {
        Context context = this.config.getContext();
        boolean hasInternet = DeviceUtils2.hasPermission(context, "android.permission.INTERNET");
        if (!hasInternet) {
            return null;
        } else if (!this.config.isAllowed()) {
            return null;
        } else if (!NetworkUtils.isNetworkConnected(this.config.getContext())) {
            return null;
        } else {
            return load.loadSessionData(this.config);
        }
    }

    public final void uploadData(@NonNull UploadData data, AnalyticsDbHelper load) {
        ConfigSource config = this.config;
        AnalyticsManager toolbox = AnalyticsManager.getInstance();
        // Returns without changing any flag, so the upload is tried again later.
        if (toolbox == null) {
            return;
        }
        String appKey = config.getAppKey();
        String appSecret = config.getAppSecret();
        // Narrowed to short before the zero check, so a code of 65536 becomes 0 and is rejected.
        short platformCode = (short) (config.getPlatformCode());
        String sdkVersion = config.getSdkVersion();
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(sdkVersion) || platformCode == 0) {
            return;
        }
        byte[] serializedData = null;

        try {
            serializedData = data.serialize();
        } catch (IOException e) {
            // The IOException is only logged. The null check below then ends the upload.
            log("Failed to process avro data.");
        }
        if (serializedData == null) {
            log("Failed to process avro data.");
            return;
        }

        byte[] finalData = DataPacker.pack(appKey, appSecret, sdkVersion, platformCode, (byte) 9, serializedData);
        if (finalData == null) {
            log("Failed to process final data.");
            return;
        }
        String uploadUrl = config.getUploadUrl();
        HttpResponse2 httpClient = this.config.getHttpClient();
        if (httpClient == null) {
            log("The networkClient is null please init the param");
            return;
        }
        HttpResponse2.Result result = httpClient.post(uploadUrl, finalData);
        int responseCode = result.getCode();
        // A non-200 response returns without raising the error counter. Only 200 responses with a
        // body other than "T" count as failures.
        if (responseCode != 200) {
            return;
        }
        byte[] responseData = result.getBody();
        if (responseData == null) {
            log("Post: http response data is null. code:" + responseCode);
            return;
        }
        // Decoded with the platform's default charset before the comparison with "T".
        String resString = new String(responseData);
        log("Post: http response code:" + responseCode + " result:" + resString);
        KeyValueStore store = createPreferences();
        boolean successUpload = false;
        if (TextUtils.equals("T", resString)) {
            successUpload = true;
            markUploadComplete(store);
        } else {
            successUpload = updateErrorCount(store);
        }
        if (successUpload) {
            // The helper is closed before the database file is deleted.
            load.close();
            Context appContext = toolbox.getAppContext();
            boolean deleted = appContext.deleteDatabase("AnalyticsSdk.db");
            if (deleted) {
                log("Delete database:AnalyticsSdk.db");
            }
        }

    }


    public final void markUploadComplete(KeyValueStore store) {
        SharedPreferences preferences = store.getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        // apply writes in the background, and the new value is visible to readers of these
        // preferences right away.
        editor.putBoolean("OldDbUploadComplete", true);
        editor.apply();
    }

    public static void log(String message) {
        Logger4.log("MigrateDBUploader", message);
    }
}
