package unnamed;

import java.util.List;

/**
 * Represents a generic container class that can hold an ordered list of {@link StringReadable}.
 *
 * @see StringList
 */
public interface Container extends StringList {

    /**
     * Gets the {@link StringReadable} list of this container.
     *
     * @return the list of {@link StringReadable}
     */
    List<?> getChildren();

    /**
     * Gets the {@link StringReadable} child of this container.
     *
     * @param i the index of the {@link StringReadable} in
     * the list
     *
     * @return the {@link StringReadable}
     */
    StringReadable getChild(int i);

    /**
     * Adds a {@link StringReadable} child to this container.
     *
     * @param child the {@link StringReadable} to add
     */
    void addChild(StringReadable child);

    /**
     * Returns a copy of this {@link Container}.
     *
     * @return a copy of this {@link Container}.
     */
    Container copy();

}
