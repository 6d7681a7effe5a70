/*
 * Decodes a Glide InputStream source into a Bitmap on API 28 and above. The whole stream is first
 * read into a ByteBuffer, which is wrapped as an ImageDecoder source. Decoding, with the requested
 * width, height and options, is then handed to Glide's ImageDecoder-based bitmap decoder.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapImageDecoderResourceDecoder;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes {@link Bitmap}s from {@link InputStream}s with {@link ImageDecoder}.
 */
@RequiresApi(api = 28)
public final class InputStreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
  public final BitmapImageDecoderResourceDecoder resourceDecoder =
      new BitmapImageDecoderResourceDecoder();

  @Override
  public boolean handles(@NonNull InputStream source, @NonNull Options options)
      throws IOException {
    // Claims every stream without inspecting it.
    return true;
  }

  @Nullable
  @Override
  public Resource<Bitmap> decode(@NonNull InputStream source, int width, int height,
      @NonNull Options options) throws IOException {
    // The stream is read to its end here before any decoding starts.
    ImageDecoder.Source decodeSource = ImageDecoder.createSource(ByteBufferUtil.fromStream(source));
    return resourceDecoder.decode(decodeSource, width, height, options);
  }
}
