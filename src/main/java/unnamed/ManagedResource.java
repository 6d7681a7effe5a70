package unnamed;

import java.io.Closeable;
import java.io.Flushable;

/**
 * Holds the transport it manages in a public, mutable field.
 */
public final class ManagedResource implements Closeable, Flushable {
  public MessageTransport resource;
}
