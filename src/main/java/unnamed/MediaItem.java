/*
 * Declares accessors for an item's index, typed attributes, offset, length, buffer, flags, enabled
 * and closed state, holder and result.
 */
package unnamed;

public interface MediaItem {
    int getIndex();

    <T> T getAttribute(ItemAttributeKey<T> key);

    <T> boolean trySetAttribute(ItemAttributeKey<T> key, T value);

    int getLength();

    int getOffset();

    ItemBuffer getBuffer();

    boolean isEnabled();

    int getFlags();

    boolean isClosed();

    <T extends ItemHolder> T getHolder();

    ItemResult getResult();
}
