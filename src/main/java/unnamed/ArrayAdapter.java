package unnamed;

/**
 * Lets callers create and measure arrays of type T without knowing the concrete array type.
 */
public interface ArrayAdapter<T> {

    int getElementSize();

    /**
     * Returns the length of the given array.
     */
    int getArrayLength(T array);

    String getTag();

    /**
     * Returns a new array of the desired type.
     *
     * @param size The number of objects that this array should hold.
     * @return The new array.
     */
    T newArray(int size);
}
