package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Declares no members beyond MessageLiteOrBuilder.
 */
public interface ChannelBinding extends MessageLiteOrBuilder {
}
