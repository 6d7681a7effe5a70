package unnamed;

import java.io.File;

/**
 * A file attached to an APM upload under a name; auto-delete removes it once uploaded.
 */
public class ApmFile {

    public final String name;
    public final File file;
    public boolean autoDelete;

    public ApmFile(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public void setAutoDelete(boolean value) {
        autoDelete = value;
    }
}
