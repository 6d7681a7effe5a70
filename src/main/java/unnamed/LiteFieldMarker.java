package unnamed;

import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;

/**
 * Marker interface with no members of its own.
 */
public interface LiteFieldMarker extends GeneratedMessageLite.ExtendableMessageOrBuilder {}
