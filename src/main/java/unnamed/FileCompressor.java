/*
 * Walks the upload's files, zips each readable one with DataProcessor and records the zip on the
 * ApmFile so the sender uses it. Missing or non-file entries are skipped. A cancelled task stops
 * the walk, leaving the later files uncompressed.
 */
package unnamed;

import com.renvozo.library.optimus.apm.DataProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses the files of an apm upload, each into a zip of its own in the log cache directory
 * (LogConfig.cacheDir, else next to the file). A file that fails to compress is sent as it is.
 */
public final class FileCompressor {

    /**
     * Answers the compressed copies made, which the caller deletes after the upload; with
     * deleteOld set, copies left by an earlier upload are replaced.
     */
    public static List<File> compress(List<ApmFile> files, boolean deleteOld, ApmCall task) {
        List<File> compressed = new ArrayList<>();
        for (ApmFile apmFile : files) {
            if (task.isCanceled()) {
                break;
            }
            File source = apmFile.file;
            if (source == null || !source.isFile()) {
                continue;
            }
            // For example, a file a/b.log with no cache directory set becomes a/b.log.zip; inside
            // the zip the entry keeps the original name.
            File directory = LogConfig.cacheDir != null ? new File(LogConfig.cacheDir) : source.getParentFile();
            File target = new File(directory, source.getName() + ".zip");
            if (deleteOld && target.exists()) {
                target.delete();
            }
            // On failure compressedFile stays unset, so that file is sent uncompressed and no zip
            // for it is returned for deletion.
            if (DataProcessor.compressFile(source.getAbsolutePath(), target.getAbsolutePath(), source.getName())) {
                apmFile.compressedFile = target;
                compressed.add(target);
            }
        }
        return compressed;
    }
}
