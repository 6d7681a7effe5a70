/*
 * A strategy that turns an upload key and a file into the name of its resume record.
 */
package unnamed;

import java.io.File;

/**
 * Names the resume record of an upload key and file.
 */
public interface RecordKeyGenerator {
    String generate(String key, File file);
}
