// Stand-in for the apm JNI libraries (libopticomn, libapm), which can't be had here. Under
// Robolectric it takes the place of DataProcessor's native methods (robolectric.properties registers
// it): compressFile writes a zip with the file as its one entry, nativeProcess packs a report as one
// JSON object (the real library also encrypts it; this one does not).
package com.renvozo.stub.optimus;

import com.renvozo.library.optimus.apm.DataProcessor;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DataProcessor.class)
public class ShadowDataProcessor {

    @Implementation
    protected static boolean compressFile(String source, String target, String entryName) {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
            zip.putNextEntry(new ZipEntry(entryName));
            zip.write(Files.readAllBytes(new File(source).toPath()));
            zip.closeEntry();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Implementation
    protected static byte[] nativeProcess(String appKey, String deviceId, String channel, int osType, int version,
                                          String clientInfo, byte[] data, String extraInfo) throws Exception {
        // new JSONObject(clientInfo) throws on text that is not a JSON object, and that exception
        // leaves the method, unlike compressFile, which turns every failure into false.
        JSONObject report = new JSONObject()
                .put("appKey", appKey)
                .put("deviceId", deviceId)
                .put("channel", channel)
                .put("osType", osType)
                .put("version", version)
                .put("clientInfo", new JSONObject(clientInfo))
                .put("data", new String(data, StandardCharsets.UTF_8))
                .put("extraInfo", extraInfo);
        return report.toString().getBytes(StandardCharsets.UTF_8);
    }
}
