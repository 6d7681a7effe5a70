package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLite;

/**
 * Maps (containing type, field number) to a generated extension for lite protobuf parsing.
 */
public class ExtensionRegistryLite {

    public final Map<ExtensionKey, GeneratedMessageLite.GeneratedExtension<?, ?>> extensions;

    /**
     * Construct a new, empty instance.
     */
    public static ExtensionRegistryLite newInstance() {
        return new ExtensionRegistryLite();
    }

    /**
     * Get the unmodifiable singleton empty instance.
     */
    public static ExtensionRegistryLite getEmptyRegistry() {
        // EMPTY holds an immutable empty map, so add on it throws.
        return EMPTY;
    }


    /**
     * Find an extension for a protocol buffer message type by full field number. Extensions are
     * matched on both the containing type and the extension field number.
     *
     * <p>This lookup method can only be used with {@link GeneratedMessageLite} type
     * extensions.
     *
     * @param number the field number of the extension
     * @return the extension specification if found, null otherwise.
     */
    @SuppressWarnings("unchecked")
    public <ContainingType extends MessageLite> GeneratedMessageLite.GeneratedExtension<ContainingType, ?>
    findLiteExtensionByNumber(final ContainingType containingType, final int number) {
        return (GeneratedMessageLite.GeneratedExtension<ContainingType, ?>) extensions.get(
                new ExtensionKey(containingType, number));
    }

    /**
     * Add an extension from a lite generated file to this registry.
     */
    public final void add(final GeneratedMessageLite.GeneratedExtension<?, ?> extension) {
            // A second extension with the same containing type and number replaces the first.
            this.extensions.put(new ExtensionKey(
                    extension.getContainingTypeDefaultInstance(), extension.getNumber()), extension);
    }

    public ExtensionRegistryLite() {
        this.extensions
                = new HashMap<ExtensionKey, GeneratedMessageLite.GeneratedExtension<?, ?>>();
    }

    /**
     * The flag is ignored; this constructor always yields the immutable empty registry.
     */
    public ExtensionRegistryLite(boolean empty) {
        this.extensions = Collections.emptyMap();
    }

    public static final ExtensionRegistryLite EMPTY
            = new ExtensionRegistryLite(true);

    /**
     * Stores a reference to an extension by its containing type and its
     * field number.
     */
    public static final class ExtensionKey {

        public final Object containingType;
        public final int number;

        public ExtensionKey(Object containingType, int number) {
            this.containingType = containingType;
            this.number = number;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ExtensionKey)) {
                return false;
            }
            ExtensionKey other = (ExtensionKey) o;
            // Containing types compare by identity, matching the identity hash below; two equal
            // but distinct instances are different keys.
            return containingType == other.containingType
                    && number == other.number;
        }

        @Override
        public int hashCode() {
            // Identity hash times 65535 plus the field number, e.g. hash 2 and number 5 give
            // 131075; overflow simply wraps.
            return System.identityHashCode(containingType) * ((1 << 16) - 1) + number;
        }
    }

}
