/*
 * Holds one process-wide processor count that is fixed on first use: either set explicitly once,
 * or resolved lazily from the io.netty.availableProcessors system property, with the JVM's runtime
 * processor count as the default.
 */
package unnamed;

import io.netty.util.internal.SystemPropertyUtil;
import java.util.Locale;

public final class AvailableProcessors {
    public static final ProcessorCountConfig config = new ProcessorCountConfig();

    public static int availableProcessors2() {
        return config.getAvailableProcessors();
    }

    public static class ProcessorCountConfig {
        public int availableProcessors;

        /**
         * Zero marks the value as unset, so only the first call stores it. For example, set(4)
         * then set(8) throws "already set to [4], rejecting [8]", and so does any set after a get
         * has resolved the value.
         */
        public synchronized void setAvailableProcessors(int availableProcessors) {
            Preconditions2.requirePositive(availableProcessors, "availableProcessors");
            if (this.availableProcessors != 0) {
                String message = String.format(Locale.ROOT, "availableProcessors is already set to [%d], rejecting [%d]", new Object[]{Integer.valueOf(this.availableProcessors), Integer.valueOf(availableProcessors)});
                throw new IllegalStateException(message);
            } else {
                this.availableProcessors = availableProcessors;
            }
        }

        public synchronized int getAvailableProcessors() {
            if (this.availableProcessors == 0) {
                int availableProcessors = SystemPropertyUtil.getInt("io.netty.availableProcessors", Runtime.getRuntime().availableProcessors());
                this.setAvailableProcessors(availableProcessors);
            }

            return this.availableProcessors;
        }
    }
}
