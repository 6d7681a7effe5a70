/*
 * Callback interface that receives one ByteBuffer for each accept call.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface ByteBufferConsumer {
    void accept(ByteBuffer byteBuffer);
}
