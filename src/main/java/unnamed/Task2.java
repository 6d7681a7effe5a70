/*
 * A Runnable subtype that adds no members beyond run().
 */
package unnamed;

public interface Task2 extends Runnable {
}
