package unnamed;

/**
 * Supplies the type a computation yields.
 */
public interface TypedProvider {
    KotlinType getResultType();
}
