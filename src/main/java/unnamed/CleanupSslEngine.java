/*
 * OpenSSL engine that, when finalized, runs the superclass finalizer first and then passes itself
 * to SslEngineCleaner.release.
 */
package unnamed;

import io.netty.handler.ssl.ReferenceCountedOpenSslEngine;

public final class CleanupSslEngine extends ReferenceCountedOpenSslEngine {
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        SslEngineCleaner.release(this);
    }
}
