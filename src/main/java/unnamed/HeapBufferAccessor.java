/*
 * Reads and writes short, int and long values in a HeapBuffer's backing array by handing the array
 * and a translated index to Netty's PlatformDependent helpers. Each method first turns the
 * buffer-relative index into an array index with arrayIndex, so buffers that share an array at
 * different offsets reach their own bytes.
 */
package unnamed;

import io.netty.util.internal.PlatformDependent;

public final class HeapBufferAccessor extends BufferAccessor {
    public HeapBufferAccessor(HeapBuffer heapBuffer) {
        super(heapBuffer);
    }

    /**
     * Adds the content's arrayOffset: index 4 in content starting at offset 16 of its array maps
     * to array index 20.
     */
    public static int arrayIndex(BufferContent bufferContent, int index) {
        return bufferContent.arrayOffset() + index;
    }

    @Override
    public long getLong(HeapBuffer heapBuffer, int index) {
        // The cast requires each HeapBuffer passed in to also be a BufferContent, otherwise a
        // ClassCastException is thrown; the same holds for every method below.
        return PlatformDependent.d(heapBuffer.array(), arrayIndex((BufferContent) heapBuffer, index));
    }

    @Override
    public short getShort(HeapBuffer heapBuffer, int index) {
        return PlatformDependent.f(heapBuffer.array(), arrayIndex((BufferContent) heapBuffer, index));
    }

    @Override
    public int getInt(HeapBuffer heapBuffer, int index) {
        return PlatformDependent.b(heapBuffer.array(), arrayIndex((BufferContent) heapBuffer, index));
    }

    @Override
    public void setShort(HeapBuffer heapBuffer, int index, short value) {
        PlatformDependent.a(heapBuffer.array(), arrayIndex((BufferContent) heapBuffer, index), value);
    }

    @Override
    public void setInt(HeapBuffer heapBuffer, int index, int value) {
        PlatformDependent.c(heapBuffer.array(), arrayIndex((BufferContent) heapBuffer, index), value);
    }

    @Override
    public void setLong(HeapBuffer heapBuffer, int index, long value) {
        PlatformDependent.a(heapBuffer.array(), arrayIndex((BufferContent) heapBuffer, index), value);
    }
}
