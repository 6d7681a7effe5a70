/*
 * Callback run either plainly or with the processed and failed batch lists.
 */
package unnamed;

import java.util.List;

public interface BatchCallback {

    void execute();

    void executeWith(List<String> batchesProcessed, List<String> batchesFailed);
}
