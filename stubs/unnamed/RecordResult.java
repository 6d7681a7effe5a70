// Stand-in for the media library's record result (see SkipTimeEditor): the file a recording wrote.
package unnamed;

import java.io.File;

public class RecordResult {
    public final String filePath;

    public RecordResult(String filePath) {
        this.filePath = filePath;
    }

    public boolean isValid() {
        return filePath != null && new File(filePath).isFile();
    }

    /** Lets go of what the result holds beside its path; this one holds nothing else. */
    public void clear() {
    }
}
