/*
 * Holds no state, because the annotation list is only a constructor parameter and is never stored.
 */
package unnamed

class Annotations(annotations: List<String>)
