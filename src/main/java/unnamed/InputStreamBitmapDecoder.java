package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes {@link Bitmap}s from {@link InputStream}s with {@link ImageDecoder}.
 */
@RequiresApi(api = 28)
public final class InputStreamBitmapDecoder implements c0<InputStream, Bitmap> {
  public final g4 resourceDecoder =
      new g4();

  @Override
  public boolean a(@NonNull InputStream source, @NonNull b0 options)
      throws IOException {
    // Accepts every stream without inspecting it.
    return true;
  }

  @Nullable
  @Override
  public r1<Bitmap> a(@NonNull InputStream source, int width, int height,
      @NonNull b0 options) throws IOException {
    ImageDecoder.Source decodeSource = ImageDecoder.createSource(q7.a(source));
    return resourceDecoder.a(decodeSource, width, height, options);
  }
}
