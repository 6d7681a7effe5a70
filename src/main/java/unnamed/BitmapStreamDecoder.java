/*
 * Decodes an InputStream into a pooled Bitmap resource by handing it to a Glide Downsampler, after
 * wrapping it in buffered, exception-capturing and mark-enforcing streams. decode() reuses a
 * caller's RecyclableBufferedInputStream or creates one backed by the ArrayPool. It releases only
 * the streams it created once decoding ends. The nested callback fixes the buffer's mark limit
 * once bounds are read. After decoding, it rethrows any IOException the capturing stream
 * swallowed, returning the bitmap to the pool first.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ExceptionCatchingInputStream;
import com.bumptech.glide.util.MarkEnforcingInputStream;

import java.io.IOException;
import java.io.InputStream;

/** A Downsampler resource decoder for decoding bitmaps from <code>InputStream</code>s. */
public class BitmapStreamDecoder implements ResourceDecoder<InputStream, Bitmap> {
  public final Downsampler downsamplerAdapter;
  public final ArrayPool byteArrayPool;

  public BitmapStreamDecoder(Downsampler downsamplerAdapter, ArrayPool byteArrayPool) {
    this.downsamplerAdapter = downsamplerAdapter;
    this.byteArrayPool = byteArrayPool;
  }

  @Override
  public boolean handles(@NonNull InputStream source, @NonNull Options options) {
    return downsamplerAdapter.handles(source);
  }

  @Override
  public Resource<Bitmap> decode(
      @NonNull InputStream source, int width, int height, @NonNull Options options)
      throws IOException {
    RecyclableBufferedInputStream bufferedStream;
    boolean ownsBufferedStream;
    // A stream that is already buffered is owned by the caller, so it is used as is and not
    // released here; only a buffer created below is released in the finally block.
    if (source instanceof RecyclableBufferedInputStream) {
      bufferedStream = (RecyclableBufferedInputStream) source;
      ownsBufferedStream = false;
    } else {
      bufferedStream = new RecyclableBufferedInputStream(source, byteArrayPool);
      ownsBufferedStream = true;
    }

    // The capturing stream records read failures instead of throwing them mid-decode, and the
    // mark-enforcing wrapper keeps reads within the marked region, so the Downsampler can reset
    // and reread the header.
    ExceptionCatchingInputStream exceptionCatcher = ExceptionCatchingInputStream.obtain(bufferedStream);
    MarkEnforcingInputStream icReader = new MarkEnforcingInputStream(exceptionCatcher);
    RecyclableStreamCallback streamCallback =
        new RecyclableStreamCallback(bufferedStream, exceptionCatcher);
    try {
      return downsamplerAdapter.decode(icReader, width, height, options, streamCallback);
    } finally {
      // Runs on success and on failure, so pooled buffers are returned even when decode throws.
      exceptionCatcher.release();
      if (ownsBufferedStream) {
        bufferedStream.release();
      }
    }
  }

  public static class RecyclableStreamCallback implements Downsampler.DecodeCallbacks {
    public final RecyclableBufferedInputStream bufferedStream;
    public final ExceptionCatchingInputStream exceptionCatcher;

    public RecyclableStreamCallback(
        RecyclableBufferedInputStream bufferedStream, ExceptionCatchingInputStream exceptionCatcher) {
      this.bufferedStream = bufferedStream;
      this.exceptionCatcher = exceptionCatcher;
    }

    @Override
    public void onObtainBounds() {
      // Called once the image bounds are known; freezing the mark limit stops the buffer from
      // growing further for the pixel decode.
      bufferedStream.fixMarkLimit();
    }

    @Override
    public void onDecodeComplete(BitmapPool bitmapPool, Bitmap downsampled)
        throws IOException {
      // A read failure swallowed during decoding surfaces here, so a truncated stream fails
      // instead of yielding a partial image.
      IOException exception = exceptionCatcher.getException();
      if (exception != null) {
        // The decoded bitmap is handed back to the pool before the throw, so its memory is reused
        // rather than leaked with the failed result.
        if (downsampled != null) {
          bitmapPool.put(downsampled);
        }
        throw exception;
      }
    }
  }
}
