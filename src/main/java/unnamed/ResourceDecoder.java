package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for decoding resources of an arbitrary type into a decoded resource represented as
 * the given type.
 *
 * @param <T> The type of the data the resource will decode.
 * @param <Z> The type of resource that will be decoded.
 */
public interface ResourceDecoder<T, Z> {
  /**
   * Returns true if this decoder can decode the given source.
   *
   * @param source The data that may be decodable.
   * @param options Options that may be used by the decoder.
   */
  boolean handles(@NonNull T source, @NonNull Options options) throws IOException;

  /**
   * Decodes a resource of the given type from the given source, or returns
   * {@code null} if a resource could not be decoded.
   *
   * @param source The source to decode from.
   * @param width The target width.
   * @param height The target height.
   * @param options Options that should be considered while decoding the resource.
   */
  @Nullable
  Resource<Z> decode(@NonNull T source, int width, int height, @NonNull Options options)
      throws IOException;
}
