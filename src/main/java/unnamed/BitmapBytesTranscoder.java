package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.ByteArrayOutputStream;

/**
 * Converts {@link Bitmap}s into byte arrays using the given
 * {@link Bitmap.CompressFormat} and quality.
 */
public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
  public final Bitmap.CompressFormat format;
  public final int quality;

  /**
   * Constructs a new BitmapBytesTranscoder that uses a quality of 100 and {@link
   * Bitmap.CompressFormat#JPEG}.
   */
  public BitmapBytesTranscoder() {
    this(Bitmap.CompressFormat.JPEG, 100 /*quality*/);
  }

  /**
   * Quality is passed to Bitmap.compress, which takes 0 to 100 and ignores it for lossless
   * formats.
   */
  public BitmapBytesTranscoder(@NonNull Bitmap.CompressFormat compressFormat, int quality) {
    this.format = compressFormat;
    this.quality = quality;
  }

  @Nullable
  @Override
  public Resource<byte[]> transcode(@NonNull Resource<Bitmap> resource,
      @NonNull Options options) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    resource.get().compress(format, quality, os);
    // Called only after compress has finished reading the bitmap.
    resource.recycle();
    return new BytesResource(os.toByteArray());
  }
}
