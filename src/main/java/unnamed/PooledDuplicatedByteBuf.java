/*
 * A pooled duplicate view of a buffer, taken from and returned to a Netty Recycler instead of
 * allocated each time. newInstance takes an object from the pool, initializes it over a backing
 * buffer with the given reader and writer indices and that buffer's maxCapacity, and marks both
 * indices. Almost every data accessor forwards straight to unwrap() and returns this, so reads and
 * writes use the backing buffer's storage at the same absolute indices. The retained variants
 * build further pooled views over unwrap(), while duplicate builds a plain one.
 */
package unnamed;

import io.netty.util.Recycler;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;

public final class PooledDuplicatedByteBuf extends PooledDerivedBufferContent {
    /**
     * Pool shared by all instances, and newObject runs only when the pool has none free. Each new
     * object gets its Recycler handle so it can later be returned to this pool.
     */
    public static final Recycler<PooledDuplicatedByteBuf> RECYCLER = new Recycler<PooledDuplicatedByteBuf>() {
        @Override
        public PooledDuplicatedByteBuf newObject(Recycler.Handle<PooledDuplicatedByteBuf> handle) {
            return new PooledDuplicatedByteBuf(handle);
        }
    };

    public PooledDuplicatedByteBuf(Recycler.Handle<PooledDuplicatedByteBuf> handle) {
        super(handle);
    }

    /**
     * buffer supplies the storage and maxCapacity, and leakedBuffer is passed through to init
     * alongside it. The object may come from the pool, so init must reset every piece of state it
     * used before.
     */
    public static PooledDuplicatedByteBuf newInstance(AbstractBufferContent buffer, BufferContent leakedBuffer, int readerIndex, int writerIndex) {
        PooledDuplicatedByteBuf duplicate = RECYCLER.get();
        duplicate.init(buffer, leakedBuffer, readerIndex, writerIndex, buffer.maxCapacity());
        // Marking both indices right after init makes a later reset go back to the starting reader
        // and writer indices, not to marks left from the object's earlier use.
        duplicate.markReaderIndex();
        duplicate.markWriterIndex();
        return duplicate;
    }

    @Override
    public BufferContent retainedSlice(int index, int length) {
        // The slice is built over unwrap() rather than over this, with this passed as the second
        // argument, the same buffer and leakedBuffer pair newInstance takes.
        return PooledSlicedBufferContent.newInstance(unwrap(), this, index, length);
    }

    @Override
    public BufferContent retainedDuplicate() {
        // Copies the current reader and writer indices into a new pooled duplicate over the same
        // backing buffer.
        return newInstance(unwrap(), this, readerIndex(), writerIndex());
    }

    @Override
    public BufferContent duplicate() {
        // Non-retained counterpart: duplicate0 builds the view and setIndex copies this view's
        // current indices onto it.
        return duplicate0().setIndex(readerIndex(), writerIndex());
    }

    @Override
    public byte getByte(int index) {
        return unwrap().getByte(index);
    }

    @Override
    public BufferContent setByte(int index, int value) {
        // Writes go to the shared storage, so every other view over the same backing buffer sees
        // them.
        unwrap().setByte(index, value);
        return this;
    }

    @Override
    public BufferContent getBytes(int index, BufferContent dst, int dstIndex, int length) {
        unwrap().getBytes(index, dst, dstIndex, length);
        return this;
    }

    @Override
    public BufferContent getBytes(int index, byte[] dst, int dstIndex, int length) {
        unwrap().getBytes(index, dst, dstIndex, length);
        return this;
    }

    @Override
    public BufferContent getBytes(int index, ByteBuffer dst) {
        unwrap().getBytes(index, dst);
        return this;
    }

    @Override
    public int getBytes(int index, GatheringByteChannel out, int length) throws IOException {
        // Returns the byte count from the backing buffer's call unchanged, and moves none of this
        // view's indices.
        return unwrap().getBytes(index, out, length);
    }

    @Override
    public BufferContent setBytes(int index, BufferContent src, int srcIndex, int length) {
        unwrap().setBytes(index, src, srcIndex, length);
        return this;
    }

    @Override
    public BufferContent setBytes(int index, byte[] src, int srcIndex, int length) {
        unwrap().setBytes(index, src, srcIndex, length);
        return this;
    }

    @Override
    public BufferContent setBytes(int index, ByteBuffer src) {
        unwrap().setBytes(index, src);
        return this;
    }

    @Override
    public BufferContent copy(int index, int length) {
        // Returns what unwrap().copy gives for the same absolute range, not a view tied to this
        // object.
        return unwrap().copy(index, length);
    }

    @Override
    public ByteBuffer[] nioBuffers(int index, int length) {
        return unwrap().nioBuffers(index, length);
    }

    @Override
    public ByteBuffer nioBuffer(int index, int length) {
        return unwrap().nioBuffer(index, length);
    }

    @Override
    public long memoryAddress() {
        return unwrap().memoryAddress();
    }

    @Override
    public BufferContent capacity(int newCapacity) {
        // Resizes the backing buffer itself, which changes the capacity seen by every view sharing
        // it.
        unwrap().capacity(newCapacity);
        return this;
    }

    /**
     * The typed getters and setters below index the backing buffer directly, with no offset added,
     * because a duplicate spans the same index range as its source.
     */
    @Override
    public int getInt(int index) {
        return unwrap().getInt(index);
    }

    @Override
    public int getIntLE(int index) {
        return unwrap().getIntLE(index);
    }

    @Override
    public long getLong(int index) {
        return unwrap().getLong(index);
    }

    @Override
    public short getShort(int index) {
        return unwrap().getShort(index);
    }

    @Override
    public short getShortLE(int index) {
        return unwrap().getShortLE(index);
    }

    @Override
    public int getUnsignedMedium(int index) {
        return unwrap().getUnsignedMedium(index);
    }

    @Override
    public BufferContent setInt(int index, int value) {
        unwrap().setInt(index, value);
        return this;
    }

    @Override
    public BufferContent setLong(int index, long value) {
        unwrap().setLong(index, value);
        return this;
    }

    @Override
    public BufferContent setShort(int index, int value) {
        unwrap().setShort(index, value);
        return this;
    }

    /**
     * The underscore-prefixed accessors below forward to the same-named accessors on unwrap() with
     * the index unchanged.
     */
    @Override
    public void _setInt(int index, int value) {
        unwrap()._setInt(index, value);
    }

    @Override
    public void _setShort(int index, int value) {
        unwrap()._setShort(index, value);
    }

    @Override
    public byte _getByte(int index) {
        return unwrap()._getByte(index);
    }

    @Override
    public short _getShort(int index) {
        return unwrap()._getShort(index);
    }

    @Override
    public short _getShortLE(int index) {
        return unwrap()._getShortLE(index);
    }

    @Override
    public int _getUnsignedMedium(int index) {
        return unwrap()._getUnsignedMedium(index);
    }

    @Override
    public int _getInt(int index) {
        return unwrap()._getInt(index);
    }

    @Override
    public int _getIntLE(int index) {
        return unwrap()._getIntLE(index);
    }

    @Override
    public long _getLong(int index) {
        return unwrap()._getLong(index);
    }

    @Override
    public void _setByte(int index, int value) {
        unwrap()._setByte(index, value);
    }

    @Override
    public void _setLong(int index, long value) {
        unwrap()._setLong(index, value);
    }

    @Override
    public int setBytes(int index, ScatteringByteChannel in, int length) throws IOException {
        return unwrap().setBytes(index, in, length);
    }

    @Override
    public int arrayOffset() {
        // No adjustment is made, since index 0 of this view is index 0 of the backing buffer.
        return unwrap().arrayOffset();
    }

    @Override
    public int capacity() {
        // Reports the backing buffer's current capacity, so a resize made through any view shows
        // up here.
        return unwrap().capacity();
    }
}
