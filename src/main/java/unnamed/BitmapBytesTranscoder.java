package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;

/**
 * Converts {@link Bitmap}s into byte arrays using the given
 * {@link Bitmap.CompressFormat} and quality.
 */
public class BitmapBytesTranscoder implements u5<Bitmap, byte[]> {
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
  public r1<byte[]> a(@NonNull r1<Bitmap> resource,
      @NonNull b0 options) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    resource.get().compress(format, quality, os);
    // Called only after compress has finished reading the bitmap.
    resource.a();
    return new z4(os.toByteArray());
  }
}
