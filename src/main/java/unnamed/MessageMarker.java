package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Marker interface with no members of its own beyond MessageLiteOrBuilder.
 */
public interface MessageMarker extends MessageLiteOrBuilder {
}
