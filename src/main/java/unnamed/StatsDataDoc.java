/*
 * A File subclass with no added behaviour; it names a file inside a directory.
 */
package unnamed;

import java.io.File;

/**
 * A data file of the SDK in the teemo folder.
 */
public class StatsDataDoc extends File {
    public StatsDataDoc(File directory, String name) {
        super(directory, name);
    }
}
