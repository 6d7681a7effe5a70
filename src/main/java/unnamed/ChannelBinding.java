package unnamed;

/**
 * Declares no members beyond ProtoMessageOrBuilder.
 */
public interface ChannelBinding extends ProtoMessageOrBuilder {
}
