package unnamed;

import java.util.List;

/**
 * A {@link List} of {@link String} elements.
 */
public interface StringList extends List<String> {}
