/*
 * Declares adding an observer, reading one through peek, and counting the queue.
 */
package unnamed;

public interface ObserverQueue<Observer> {
    void add(Observer observer);

    Observer peek();

    int size();
}
