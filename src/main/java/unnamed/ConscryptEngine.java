/*
 * SSL engine wrapper adding Conscrypt-backed helpers that act on the wrapped delegate engine: a
 * capped size bound for sealed output and a multi-buffer unwrap.
 */
package unnamed;

import io.netty.util.internal.SystemPropertyUtil;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

import org.conscrypt.Conscrypt;

public abstract class ConscryptEngine extends SslEngineWrapper {
    static {
        SystemPropertyUtil.getBoolean("io.netty.handler.ssl.conscrypt.useBufferAllocator", true);
    }

    /**
     * Adds the seal overhead times bufferCount to i in long arithmetic, then caps the sum at
     * Integer.MAX_VALUE. For example, an overhead of 100 with i=1000 and 3 buffers gives 1300.
     */
    public final int maxSealedSize(int i, int bufferCount) {
        return (int) Math.min(2147483647L, i + (((long) Conscrypt.maxSealOverhead(getDelegate())) * bufferCount));
    }

    public final SSLEngineResult unwrapBuffers(ByteBuffer[] srcs, ByteBuffer[] dsts) throws SSLException {
        return Conscrypt.unwrap(getDelegate(), srcs, dsts);
    }
}
