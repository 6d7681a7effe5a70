package unnamed;

import java.io.Closeable;
import java.io.Flushable;

/**
 * Holds the transport it manages in a public, mutable field.
 */
public final class ManagedResource implements Closeable, Flushable {
  public MessageTransport resource;

  @Override
  public void close() {
    // The field has no value until it is set, so an empty holder closes without error.
    if (resource != null) resource.close();
  }

  /**
   * MessageTransport has no flush and this holder buffers nothing, so there is nothing to flush.
   */
  @Override
  public void flush() {
  }
}
