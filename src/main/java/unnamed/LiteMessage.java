package unnamed;

import kotlin.reflect.jvm.internal.impl.protobuf.MessageLiteOrBuilder;

/**
 * Marker interface with no members of its own beyond MessageLiteOrBuilder.
 */
public interface LiteMessage extends MessageLiteOrBuilder {
}
