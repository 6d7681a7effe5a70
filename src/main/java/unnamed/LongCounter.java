/*
 * Counter of long values: add an amount, increment by one, read it.
 */
package unnamed;

public interface LongCounter {
    void add(long value);

    void increment();

    long value();
}
