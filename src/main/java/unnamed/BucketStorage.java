/*
 * Joins bucket, key and absolute path with "_._": bucket b, key k and file /d/f give b_._k_._/d/f.
 */
package unnamed;

import java.io.File;

/**
 * Record keys of one bucket: the bucket name, the upload key and the file path, so records of
 * different buckets never mix.
 */
public class BucketStorage implements RecordKeyGenerator {

    public final String bucket;

    public BucketStorage(String bucket) {
        this.bucket = bucket;
    }

    @Override
    public String generate(String key, File file) {
        return bucket + "_._" + key + "_._" + file.getAbsolutePath();
    }
}
