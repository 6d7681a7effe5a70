package unnamed;

/**
 * Single-method interface, so a lambda or method reference can implement it.
 */
public interface StringTransformer {

	/**
	 * Transforms the incoming string.
	 *
	 * @param str string to transform
	 *
	 * @return transformed string
	 */
	String transform(String str);
}
