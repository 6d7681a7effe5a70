package unnamed;

/**
 * Marker interface with no members of its own beyond ProtoMessageOrBuilder.
 */
public interface MessageMarker extends ProtoMessageOrBuilder {
}
