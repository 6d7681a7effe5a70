package unnamed;

/**
 * Marker interface with no members of its own beyond LiteMessageOrBuilder.
 */
public interface LiteMessage extends LiteMessageOrBuilder {
}
